/*
 * Wraps a success flag, a message and a nullable list of bank account entries.
 */
package com.evsarix.clickafix.model

data class BankDetailModel(
    val success:Boolean?,
    val message:String,
    val response:List<Response>?
) {
    /**
     * Describes one account: every field may be null, and is_default is an Int rather than a
     * Boolean.
     */
    data class Response(
        val __v: Int?,
        val _id: String?,
        val account_holder_name: String?,
        val account_number: String?,
        val bank_name: String?,
        val created_datetime: String?,
        val is_default: Int?,
        val updated_datetime: String?,
        val user_id: String?
    )
}
