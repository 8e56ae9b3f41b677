/*
 * Result holding a nullable list of pages, each with name, slug, description, active flag and
 * timestamps.
 */
package com.evsarix.clickafix.model

data class WebPagesModel(
    val success: Boolean?,
    val message: String?,
    val response: List<Response>?
) {
    /**
     * One page entry, where is_active is an Int rather than a Boolean.
     */
    data class Response(
        val __v: Int?,
        val _id: String?,
        val created_datetime: String?,
        val description: String?,
        val is_active: Int?,
        val name: String?,
        val slug: String?,
        val updated_datetime: String?
    )
}
