/*
 * Holds one user record with non-null fields; several are typed Any, so their values must be cast
 * or checked before typed use.
 */
package com.evsarix.clickafix.model

data class OTPResponse(
    val __v: Int,
    val city: String,
    val zone: String,
    val _id: String,
    val city_id: Any,
    val category_id: Int,
    val created_datetime: String,
    val device_token: String,
    val device_type: String,
    val email: String,
    val is_active: Int,
    val is_available: Int,
    val is_verify: Int,
    val mobile_number: Long,
    val name: String,
    val password: Any,
    val profile_picture: Any,
    val role_id: String,
    val salt: Any,
    val token_2fa: Int,
    val updated_datetime: String,
    val zone_id: Any
)
