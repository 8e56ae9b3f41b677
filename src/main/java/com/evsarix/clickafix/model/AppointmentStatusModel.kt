/*
 * Carries a success flag, message, optional appointment response and verify flag, and can be
 * passed between Android components as a Parcelable.
 */
package com.evsarix.clickafix.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppointmentStatusModel(
    val success: Boolean?,
    val message: String?,
    val response: ResponseAppointment? = null,
    @get:JvmName("isVerify") var is_verify:Boolean?
) : Parcelable {
    /**
     * Returns the same nullable value as the property getter, which the JVM sees as isVerify.
     */
    fun is_verify() = is_verify
}
