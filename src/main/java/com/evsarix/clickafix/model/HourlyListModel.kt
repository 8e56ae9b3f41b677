/*
 * Wraps a nullable success flag, message and list of HourlyResponse entries.
 */
package com.evsarix.clickafix.model

data class HourlyListModel(
    val success: Boolean?,
    val message: String?,
    val response: List<HourlyResponse>?
)
