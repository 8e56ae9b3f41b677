package com.evsarix.clickafix.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, so every property type must stay parcelable, including
 * ResponseAppointment.
 */
@Parcelize
data class AppointmentStatusModel(
    val success: Boolean?,
    val message: String?,
    val response: ResponseAppointment? = null,
    var is_verify:Boolean?
) : Parcelable
