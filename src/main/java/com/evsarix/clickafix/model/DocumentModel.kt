/*
 * Holds a document-list reply whose entries are mutable, with every field nullable and given a
 * default, so an entry can be built without arguments.
 */
package com.evsarix.clickafix.model

data class DocumentModel(
    val success: Boolean?,
    val message: String?,
    val response: List<DocumentResponse>?

) {
    data class DocumentResponse(
        var _id: Int? = 0,
        var title: String? = "",
        var is_active: String? = "",
        var created_datetime: String? = "",
    )
}
