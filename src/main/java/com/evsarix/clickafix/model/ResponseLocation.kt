/*
 * Location record in which every field has a default; title is the only mutable one.
 */
package com.evsarix.clickafix.model

data class ResponseLocation(
    val __v: Int=0,
    val _id: String="",
    val country_id: String="",
    val created_datetime: String="",
    val is_active: Int?=0,
    var title: String="",
    val updated_datetime: String=""
)
