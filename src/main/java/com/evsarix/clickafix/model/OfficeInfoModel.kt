/*
 * Wraps one ResponseOfficeInfo with a success flag and message, all nullable.
 */
package com.evsarix.clickafix.model

data class OfficeInfoModel(
    val success: Boolean?,
    val message: String?,
    val response: ResponseOfficeInfo?
)
