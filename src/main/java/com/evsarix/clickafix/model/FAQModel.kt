/*
 * Every field is nullable, both in the FAQ envelope and in each entry, so each read needs a null
 * check.
 */
package com.evsarix.clickafix.model

data class FAQModel(
    val success: Boolean?,
    val message: String?,
    val response: List<Response>?
) {
    data class Response(
        val __v: Int?,
        val _id: String?,
        val answer: String?,
        val created_datetime: String?,
        val is_active: Int?,
        val question: String?,
        val updated_datetime: String?
    )
}
