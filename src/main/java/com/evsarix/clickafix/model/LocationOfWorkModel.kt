/*
 * All-nullable wrapper of success flag, message and ResponseLocation list.
 */
package com.evsarix.clickafix.model

data class LocationOfWorkModel(
    val success: Boolean?,
    val message: String?,
    val response: List<ResponseLocation>?
)
