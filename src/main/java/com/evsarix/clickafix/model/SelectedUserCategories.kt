package com.evsarix.clickafix.model

/**
 * Holds a success flag, a message and a list of category links; each entry's fields are non-null.
 */
data class SelectedUserCategories(
    val success: Boolean?,
    val message: String?,
    val response: List<Response>?
) {
    data class Response(
        val _id: Int,
        val category_id: Int,
        val created_datetime: String,
        val type: String,
        val updated_datetime: String,
        val user_id: Int
    )
}
