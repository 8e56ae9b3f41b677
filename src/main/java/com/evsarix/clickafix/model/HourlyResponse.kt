/*
 * Holds an hours-based priced option plus mutable checked and edited-price fields.
 */
package com.evsarix.clickafix.model

data class HourlyResponse(
    val _id: Int,
    val created_datetime: String,
    val hours: String,
    val is_active: Int,
    val price: Int?,
    var isChecked: Boolean=false,
    var editPackagePrice: String?
)
