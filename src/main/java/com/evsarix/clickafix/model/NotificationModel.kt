/*
 * Holds a notification list: a nullable success flag and message wrap an optional list of Response
 * entries.
 */
package com.evsarix.clickafix.model

data class NotificationModel(
    val success: Boolean?,
    val message: String?,
    val response: List<Response>?
) {
    /**
     * Unlike the wrapper, every field of each entry is non-null.
     */
    data class Response(
        val _id: Int,
        val booking_id: Int,
        val booking_title: String,
        val created_datetime: String,
        val from_user_id: Int,
        val is_read: Int,
        val message: String,
        val mobile_number: String,
        val name: String,
        val profile_picture: String,
        val to_user_id: Int,
        val updated_datetime: String
    )
}
