/*
 * Holds a reply made of a message, a success flag and a list of hourly price entries, all
 * nullable. Only the nested entry type is Parcelable; the outer model is not. Each entry is
 * flattened into an Android Parcel by writeToParcel and rebuilt by CREATOR.createFromParcel, which
 * must read fields in the same order.
 */
package com.evsarix.clickafix.model

import android.os.Parcel
import android.os.Parcelable

data class SelectedHourlyPricesModel(
    val message: String?,
    val response: List<SelectedHourlyResponse>?,
    val success: Boolean?
) {
    data class SelectedHourlyResponse(
        val _id: Int?,
        val created_datetime: String?,
        val hours: Int?,
        val is_active: Int?,
        val price: Float?,
        val updated_datetime: String?,
        val user_id: Int?
    ) : Parcelable {

        // Each nullable number is preceded by a 0/1 flag telling whether a value follows
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The write order here (_id, created_datetime, hours, is_active, price,
            // updated_datetime, user_id) must match the argument order in createFromParcel, or
            // values land in the wrong fields.
            if (_id == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(_id)
            }
            // Strings need no flag because writeString and readString carry null themselves.
            parcel.writeString(created_datetime)
            if (hours == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(hours)
            }
            if (is_active == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(is_active)
            }
            if (price == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The price is written with writeFloat, so the reader must use readFloat; for
                // example, 12.5 is written as 1 followed by 12.5.
                parcel.writeFloat(price)
            }
            parcel.writeString(updated_datetime)
            if (user_id == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(user_id)
            }
        }

        override fun describeContents(): Int {
            // Returns 0 because no file descriptors are written.
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SelectedHourlyResponse> {
            override fun createFromParcel(parcel: Parcel): SelectedHourlyResponse {
                return SelectedHourlyResponse(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readFloat(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<SelectedHourlyResponse?> {
                return arrayOfNulls(size)
            }
        }

    }
}
