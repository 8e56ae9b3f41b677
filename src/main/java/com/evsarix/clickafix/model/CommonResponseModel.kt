package com.evsarix.clickafix.model

/**
 * Both fields are non-null with no defaults, so each must be supplied.
 */
data class CommonResponseModel(
    val success:Boolean,
    val message:String
)
