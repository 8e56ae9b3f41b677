/*
 * Holds a rating reply: a success flag, a message and a nullable list whose entries may themselves
 * be null, each entry carrying booking, customer and rating fields.
 */
package com.evsarix.clickafix.model

data class CustomerRatingModel(
    val success: Boolean?,
    val message: String?,
    val response: List<Response?>?
) {
    /**
     * Unlike the outer fields, every field here is declared non-null; comment and skills are typed
     * Any, so callers must check their runtime type before use.
     */
    data class Response(
        val _id: Int,
        val booking_id: Int,
        val booking_title: String,
        val booking_total_price: Int,
        val comment: Any,
        val created_by: Int,
        val created_datetime: String,
        val image: String,
        val is_approved: Int,
        val mobile_number: String,
        val name: String,
        val profile_picture: String,
        val rating: Int,
        val skills: Any,
        val updated_datetime: String,
        val user_id: Int,
        val is_package: Int,
        val is_hourly: Int,
        val is_rfq: Int
    ) {

        data class Bookings(
            val booking_requests : List<BookingRequest>?
        ){
            data class BookingRequest(
                val total_price: Int?,
            )
        }
        data class  User(
            val mobile_number: Long?,
            val name: String?
        )

    }
}
