/*
 * Holds one appointment's date and time slot and lets it pass through an Android Parcel.
 * createFromParcel must read the fields in exactly the order that writeToParcel writes them.
 */
package com.evsarix.clickafix.model

import android.os.Parcel
import android.os.Parcelable

data class ResponseAppointment(
    val __v: Int?,
    val _id: String?,
    val created_datetime: String?,
    val date: String?,
    val time_slot: String?,
    val updated_datetime: String?,
    val user_id: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A presence flag precedes the optional version number
        if (__v == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(__v)
        }
        // The string fields go straight through writeString, which accepts null, and readString
        // returns that null.
        parcel.writeString(_id)
        parcel.writeString(created_datetime)
        parcel.writeString(date)
        parcel.writeString(time_slot)
        parcel.writeString(updated_datetime)
        parcel.writeString(user_id)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The object is named CREATOR so that Android can find it when unparcelling this type.
     */
    companion object CREATOR : Parcelable.Creator<ResponseAppointment> {
        override fun createFromParcel(parcel: Parcel): ResponseAppointment {
            return ResponseAppointment(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ResponseAppointment?> {
            return arrayOfNulls(size)
        }
    }
}
