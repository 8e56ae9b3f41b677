/*
 * Models a transaction list response in which every field is nullable, so callers must handle any
 * missing value.
 */
package com.evsarix.clickafix.model

data class TransactionModel(
    val success: Boolean?,
    val message: String?,
    val response: List<Response?>?
){
    data class Response(
        val _id: String?,
        val created_datetime: String?,
        val payment_id: String?,
        val payment_method: String?,
        val total_price: Float?
    )
}
