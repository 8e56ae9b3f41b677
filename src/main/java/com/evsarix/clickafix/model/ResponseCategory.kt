/*
 * Category record in which every field is nullable with a default, so it can be built with no
 * arguments; only title is mutable.
 */
package com.evsarix.clickafix.model

data class ResponseCategory(
    val _id: Int?=0,
    val created_datetime: String?="",
    val image: String?="",
    val is_active: Int?=0,
    val parent_id: String?="",
    var title: String?="",
    val updated_datetime: String?=""
)
