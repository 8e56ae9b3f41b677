/*
 * Describes one zone of a city, with coordinates kept as strings.
 */
package com.evsarix.clickafix.model

/**
 * Every parameter has a default, so ResponseZone() needs no arguments.
 */
data class ResponseZone(
    val __v: Int = 0,
    val _id: String = "",
    val city_id: String = "",
    val created_datetime: String = "",
    val is_active: Int? = 0,
    var title: String = "",
    val updated_datetime: String = "",
    val latitude:String = "",
    val longitude :String = ""
)
