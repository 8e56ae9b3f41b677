/*
 * The envelope fields are nullable, but each image entry holds a non-null string.
 */
package com.evsarix.clickafix.model

data class GetBookingImagesModel(
    val success: Boolean?,
    val message: String?,
    val response: List<BookingImages>?
)
{
    data class BookingImages(

        val image: String
    )
}
