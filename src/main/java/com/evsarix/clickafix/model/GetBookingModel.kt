package com.evsarix.clickafix.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Envelope of getBookings: one page of bookings (leads or the provider's jobs). Callers read each
 * field both as a property (x.total_price, x.is_rfq) and through its getter (x.getTotal_price(),
 * x.is_rfq()), so each property read both ways has its getter function; the property names are
 * the JSON keys Gson fills.
 */
data class GetBookingModel(
    @get:JvmName("success") val success: Boolean?,
    @get:JvmName("message") val message: String?,
    @get:JvmName("response") val response: List<Response>?
) {
    fun getSuccess() = success
    fun getMessage() = message
    fun getResponse() = response

    /**
     * One booking as the server sends it. The is_* flags are 0/1; the money fields are amounts in
     * the app's currency. Passed between screens as a Parcelable under "booking_info". The fields
     * the screens use as plain values are non-null (a number the server leaves out reads as 0);
     * the others may be null.
     */
    @Parcelize
    data class Response(
        @get:JvmName("_id") val _id: Int,
        @get:JvmName("reference_no") val reference_no: String?,
        @get:JvmName("title") val title: String,
        @get:JvmName("description") val description: String?,
        @get:JvmName("name") val name: String?,
        @get:JvmName("mobile_number") val mobile_number: String?,
        @get:JvmName("profile_picture") val profile_picture: String?,
        @get:JvmName("address_name") val address_name: String?,
        @get:JvmName("house_no") val house_no: String?,
        @get:JvmName("apartment") val apartment: String?,
        @get:JvmName("landmark") val landmark: String?,
        @get:JvmName("area") val area: String?,
        @get:JvmName("latitude") val latitude: String?,
        @get:JvmName("longitude") val longitude: String?,
        @get:JvmName("service_datetime") val service_datetime: String?,
        val service_enddate: String?,
        val service_start_time: String?,
        @get:JvmName("isPackage") val is_package: Int?,
        @get:JvmName("isHourly") val is_hourly: Int?,
        @get:JvmName("isRfq") val is_rfq: Int?,
        @get:JvmName("package_name") val package_name: String?,
        @get:JvmName("package_image") val package_image: String,
        @get:JvmName("quantity") val quantity: Int,
        @get:JvmName("hours") val hours: Int?,
        @get:JvmName("price") val price: Double?,
        @get:JvmName("transport_charge") val transport_charge: Double?,
        val vat_amount: Double?,
        @get:JvmName("total_price") val total_price: Double,
        @get:JvmName("extra_amount") val extra_amount: Double,
        @get:JvmName("commission_amount") val commission_amount: Double,
        @get:JvmName("discount_value") val discount_value: Double,
        @get:JvmName("split_discount_percentage") val split_discount_percentage: Double,
        val rfq_budget: Double?,
        val enquiry_open_days: Int?,
        @get:JvmName("isRfqDatesFlexible") val is_rfq_dates_flexible: Int?,
        @get:JvmName("isQuoted") val is_quoted: Int?,
        val quote_service_datetime: String,
        val quote_service_enddate: String,
        @get:JvmName("isView") val is_view: Int?,
        @get:JvmName("review_status") val review_status: Int?,
        @get:JvmName("rating") val rating: Double,
        @get:JvmName("review_comment") val review_comment: String?,
        @get:JvmName("review_skills") val review_skills: String?,
        @get:JvmName("review_image") val review_image: String?
    ) : Parcelable {
        // These functions exist beside the renamed getters, so Java can call either name. Dropping
        // a @get:JvmName while its function remains makes the two JVM signatures clash.
        fun get_id() = _id
        fun getReference_no() = reference_no
        fun getTitle() = title
        fun getDescription() = description
        fun getName() = name
        fun getMobile_number() = mobile_number
        fun getProfile_picture() = profile_picture
        fun getAddress_name() = address_name
        fun getHouse_no() = house_no
        fun getApartment() = apartment
        fun getLandmark() = landmark
        fun getArea() = area
        fun getLatitude() = latitude
        fun getLongitude() = longitude
        // service_enddate, service_start_time, vat_amount, rfq_budget, enquiry_open_days and the
        // quote_* fields keep Kotlin's default getters (getService_enddate() and so on). Adding a
        // function of that name here would clash with those getters.
        fun getService_datetime() = service_datetime
        // The is_* functions return the raw 0/1 Int?, not a Boolean. They are null when the server
        // leaves the flag out, so callers must handle null as well as 0.
        fun is_package() = is_package
        fun is_hourly() = is_hourly
        fun is_rfq() = is_rfq
        fun getPackage_name() = package_name
        fun getPackage_image() = package_image
        fun getQuantity() = quantity
        fun getHours() = hours
        fun getPrice() = price
        fun getTransport_charge() = transport_charge
        // The money fields from total_price to split_discount_percentage are non-null Double. An
        // absent value reads as 0.0, so these getters never return null.
        fun getTotal_price() = total_price
        fun getExtra_amount() = extra_amount
        fun getCommission_amount() = commission_amount
        fun getDiscount_value() = discount_value
        fun getSplit_discount_percentage() = split_discount_percentage
        fun is_rfq_dates_flexible() = is_rfq_dates_flexible
        fun is_quoted() = is_quoted
        fun is_view() = is_view
        fun getReview_status() = review_status
        // rating is non-null, so an unreviewed booking gives 0.0 here, not null.
        fun getRating() = rating
        fun getReview_comment() = review_comment
        fun getReview_skills() = review_skills
        fun getReview_image() = review_image
    }
}
