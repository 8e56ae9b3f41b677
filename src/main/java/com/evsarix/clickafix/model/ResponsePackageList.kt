/*
 * Holds one package record: fixed identifiers, text and timestamps, plus mutable selection,
 * edited-price, quantity and approval fields.
 */
package com.evsarix.clickafix.model

/**
 * Only isChecked has a default (false); each later nullable var must still be passed, even as
 * null.
 */
data class ResponsePackageList(
    val __v: Int,
    val _id: String,
    val category_id: String,
    val unit_id: Int,
    val created_datetime: String,
    val description: String?,
    val image: String,
    val is_active: Int,
    val title: String,
    val unit: String,
    val hours: String,
    val updated_datetime: String,
    var isChecked: Boolean = false,

    var editPackagePrice: String?,
    var editUomPrice: String?,
    var price: Double?,
    var price_per_uom: Int?,
    var min_quantity: String?,
    var can_user_add_qty: Int?,




    var created_by: Int?,
    var approved_by: Int?,
    var is_approved: Int?
)
