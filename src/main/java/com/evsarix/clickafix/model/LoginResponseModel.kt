/*
 * Non-null success flag, message, numeric otp and string user_id.
 */
package com.evsarix.clickafix.model

data class LoginResponseModel(
    val success: Boolean,
    val message: String,
    val otp: Int,
    val user_id: String
)
