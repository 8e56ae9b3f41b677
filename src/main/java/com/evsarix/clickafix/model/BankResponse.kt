/*
 * Every field has a default, so this bank record can be built with no arguments.
 */
package com.evsarix.clickafix.model

data class BankResponse(
    var _id: Int=0,
    var created_datetime: String="",
    var is_active: Int=0,
    var name: String=""
)
