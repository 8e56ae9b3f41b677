/*
 * Holds a list of reject reasons, and its defaults make an empty instance report success false
 * with no items.
 */
package com.evsarix.clickafix.model

data class RejectReasonModel(val success: Boolean? = false,
                             val message:String? ="",
                             val `response`: List<Response>?= emptyList()) {
    /**
     * is_selected is a var, so a reason can be toggled in place.
     */
    data class Response(
        val __v: Int = 0,
        val _id: String = "",
        val created_datetime: String = "",
        val is_active: Int = 0,
        val title: String = "",
        val type: String = "",
        val updated_datetime: String = "",
        var is_selected: Boolean = false
    )
}
