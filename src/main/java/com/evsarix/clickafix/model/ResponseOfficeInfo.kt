/*
 * Office details record with no defaults, so every field must be given; coordinates and time slots
 * are strings.
 */
package com.evsarix.clickafix.model

data class ResponseOfficeInfo(
    val __v: Int,
    val _id: String,
    val address: String,
    val contact_number: Long,
    val contact_person_email: String,
    val evening_time_slots: String,
    val latitude: String,
    val logo: String,
    val longitude: String,
    val morning_time_slots: String,
    val name: String
)
