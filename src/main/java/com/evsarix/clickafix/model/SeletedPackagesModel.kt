/*
 * Models a response envelope with a success flag, a message and a list of selected package
 * records, and the list defaults to empty when none is passed. Each record can be flattened into
 * an Android Parcel and rebuilt from one. createFromParcel must read the fields in exactly the
 * order writeToParcel writes them, because the parcel holds no field names.
 */
package com.evsarix.clickafix.model

import android.os.Parcel
import android.os.Parcelable

data class SeletedPackagesModel(
    val success: Boolean?,
    val message: String?,
    val response: List<SeletedPackagesModel.Response?>?=emptyList()
){
    data class Response(
        val _id: Int?,
        val created_datetime: String?,
        val is_active: Int?,
        val package_id: Int?,
        val price: Float?,
        val price_uom: Int?,
        val unit: String?,
        val updated_datetime: String?,
        val user_id: Int?
    ):Parcelable{

        override fun describeContents(): Int {
            return 0
        }

        // Nullable numbers are written as a presence flag (0 or 1) followed by the value
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // For example, _id = 7 writes 1 then 7, while null writes only 0, so the reader must
            // check the flag before reading a value.
            if (_id == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(_id)
            }
            // Strings are written directly because Parcel records a null string itself.
            parcel.writeString(created_datetime)
            if (is_active == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(is_active)
            }
            if (package_id == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(package_id)
            }
            if (price == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // Price is the only float, so createFromParcel must use readFloat at this same
                // position.
                parcel.writeFloat(price)
            }
            if (price_uom == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(price_uom)
            }
            parcel.writeString(unit)
            parcel.writeString(updated_datetime)
            if (user_id == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(user_id)
            }
        }

        /**
         * The companion is named CREATOR, the static field name Android looks up to rebuild this
         * type from a parcel.
         */
        companion object CREATOR : Parcelable.Creator<Response> {
            override fun createFromParcel(parcel: Parcel): Response {
                // Arguments are evaluated left to right, so each flag is read just before its
                // value, matching the write order field by field.
                return Response(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readFloat(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt())
            }

            override fun newArray(size: Int): Array<Response?> {
                return arrayOfNulls(size)
            }
        }
    }
}
