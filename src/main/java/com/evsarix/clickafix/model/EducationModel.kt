/*
 * Groups a message, a success flag and nullable batch and academy fields with a list of nested
 * certificate records.
 */
package com.evsarix.clickafix.model

data class EducationModel(
    val message: String,
    val response: List<Response>,
    val success: Boolean,
    val batchID : String?,
    val batch_year : String?,
    val academy_name : String?,
) {
    /**
     * The remark field is typed Any, so callers must check its runtime type before use.
     */
    data class Response(
        val _id: Int,
        val created_datetime: String,
        val file: String,
        val is_verify: Int,
        val name: String,
        val remark: Any,
        val updated_datetime: String,
        val certificate_description: String?,
        val user_id: Int
    )
}
