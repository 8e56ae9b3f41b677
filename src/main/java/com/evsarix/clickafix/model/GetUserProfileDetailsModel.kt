/*
 * Holds the reply of a user profile details request: a success flag, a message, a Response payload
 * with profile, schedule, category, hourly charge and package data, and whether the user has a
 * booking. The outer class also offers explicit getter functions next to its properties. Of the
 * nested record types, only UserPackage is Parcelable, writing and reading its six fields in one
 * fixed order.
 */
package com.evsarix.clickafix.model

import android.os.Parcel
import android.os.Parcelable

/**
 * success, message and response are nullable, so an instance can be built without them, while
 * user_has_booking must always be given.
 */
data class GetUserProfileDetailsModel(
    @get:JvmName("success") val success: Boolean?,
    @get:JvmName("message") val message: String?,
    @get:JvmName("response") val response: Response?,
    val user_has_booking:Boolean
) {
    /**
     * Returns the same value as the success property; because the property getter is renamed, Java
     * callers reach getSuccess() through this function.
     */
    fun getSuccess() = success
    fun getMessage() = message
    fun getResponse() = response
    /**
     * Carries the same three top-level fields as the outer class, all non-null, with a Response
     * whose list fields are typed List<Any> rather than concrete record types.
     */
    data class newasa(
        val message: String,
        val response: Response,
        val success: Boolean
    ) {
        data class Response(
            val _id: Int,
            val about_me: String,
            val city_id: Int,
            val created_datetime: String,
            val device_token: String,
            val device_type: String,
            val email: String,
            val end_time: String,
            val experience_level: String,
            val is_active: Int,
            val is_available: Int,
            val is_hourly: Int,
            val is_package: Int,
            val is_rfq: Int,
            val is_verify: Int,
            val mobile_number: String,
            val name: String,
            val nca_certificate: Any,
            val passport_number: Any,
            val passport_picture: Any,
            val password: Any,
            val profile_picture: String,
            val profile_step: Int,
            val role_id: Int,
            val start_date: String,
            val start_time: String,
            val token_2fa: Int,
            val updated_datetime: String,
            val user_categories: List<Any>,
            val user_hourly_charges: List<Any>,
            val user_packages: List<Any>,
            val weekly_working_slots: String,
            val working_type: String,
            val zone_id: Int
        )
    }
    /**
     * The outer response property refers to this payload. Flags such as is_active and is_hourly
     * are Int here, while Profile and HourlyCharge use Boolean. Only email and user_packages are
     * nullable.
     */
    data class Response(
        val _id: Int,
        val about_me: String,
        val city_id: Int,
        val created_datetime: String,
        val device_token: String,
        val device_type: String,
        val email: String?,
        val end_time: String,
        val experience_level: String,
        val is_active: Int,
        val is_available: Int,
        val is_hourly: Int,
        val is_package: Int,
        val is_rfq: Int,
        val is_verify: Int,
        val mobile_number: String,
        val name: String,
        val nca_certificate: Any,
        val passport_number: Any,
        val passport_picture: Any,
        val password: Any,
        val profile_picture: String,
        val profile_step: Int,
        val role_id: Int,
        val start_date: String,
        val start_time: String,
        val token_2fa: Int,
        val updated_datetime: String,
        val user_categories: List<UserCategory>,
        val user_hourly_charges: List<HourlyCharge>,
        val user_packages: List<UserPackage>?,
        val weekly_working_slots: String,
        val working_type: String,
        val zone_id: Int,
        val work_start_year:Int,
        val experience_level_id:String
    ) {

        data class Profile(
            val __v: Int,
            val _id: String?,
            val about_me: String?,
            val end_time: String?,
            val experience_level_id: String?,
            val is_hourly: Boolean,
            val is_package: Boolean,
            val is_rfq: Boolean,
            val start_date: String?,
            val start_time: String?,
            val user_id: String?,
            val weekly_working_slots: String?,
            val working_type: String?
        )

        data class UserCategory(
            val __v: Int,
            val _id: String?,
            val category_id: String?,
            val type: String?,
            val created_datetime: String?,
            val updated_datetime: String?,
            val user_id: String?
        )

        data class HourlyCharge(
            val __v: Int,
            val _id: String?,
            val hours: Int,
            val is_active: Boolean,
            val price: Int,
            val user_id: String?
        )

         data class UserPackage(
            val __v: Int,
            val _id: String?,
            val package_id: String?,
             val is_active: Boolean,
            val price: Int,
            val user_id: String?
        ):Parcelable{
             /**
              * Reads the fields in exactly the order writeToParcel writes them; reordering either
              * side would shift every later value. A stored int counts as true when it is
              * non-zero, so 1 becomes true and 0 becomes false.
              */
             constructor(parcel: Parcel) : this(
                 parcel.readInt(),
                 parcel.readString(),
                 parcel.readString(),
                 parcel.readInt() != 0,
                 parcel.readInt(),
                 parcel.readString()
             )

             override fun writeToParcel(parcel: Parcel, flags: Int) {
                 parcel.writeInt(__v)
                 parcel.writeString(_id)
                 parcel.writeString(package_id)
                 // The flag is written as 1 or 0 and decoded back by the constructor above.
                 parcel.writeInt(if (is_active) 1 else 0)
                 parcel.writeInt(price)
                 parcel.writeString(user_id)
             }

             /**
              * Zero means the parcel holds no file descriptors.
              */
             override fun describeContents(): Int {
                 return 0
             }

             /**
              * Android rebuilds Parcelable objects through a static field named CREATOR; naming
              * the companion CREATOR provides that field.
              */
             companion object CREATOR : Parcelable.Creator<UserPackage> {
                 override fun createFromParcel(parcel: Parcel): UserPackage {
                     return UserPackage(parcel)
                 }

                 /**
                  * Returns an array of nulls of the requested size, ready to be filled.
                  */
                 override fun newArray(size: Int): Array<UserPackage?> {
                     return arrayOfNulls(size)
                 }
             }
         }
    }
}
