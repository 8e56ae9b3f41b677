/*
 * Wraps a nullable success flag, message and list of BankResponse entries.
 */
package com.evsarix.clickafix.model

data class GetBankListModel(
    val success: Boolean?,
    val message: String?,
    val response: List<BankResponse>?
)
