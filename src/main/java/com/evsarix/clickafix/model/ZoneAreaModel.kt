/*
 * Zone list result where both the list and each entry in it may be null.
 */
package com.evsarix.clickafix.model

data class ZoneAreaModel(
    val success: Boolean?,
    val message: String?,
    val response: List<ResponseZone?>?
)
