/*
 * Holds a reply with a success flag, message and nullable package list.
 */
package com.evsarix.clickafix.model

data class PackageListModel(
    val success: Boolean?,
    val message: String?,
    val `response`: List<ResponsePackageList>?
)
