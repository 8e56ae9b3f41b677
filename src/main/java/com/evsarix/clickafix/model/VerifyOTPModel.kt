/*
 * OTP verification result holding a success flag, message, token and nested OTPResponse, all
 * nullable.
 */
package com.evsarix.clickafix.model

data class VerifyOTPModel(
    val success: Boolean?,
    val message: String?,
    val token: String?,
    val response: OTPResponse?

    )
