/*
 * Holds a step number and integer verification flags, and unlike the other models, none of its
 * fields may be null.
 */
package com.evsarix.clickafix.model

data class ProfileStepModel(
    val success: Boolean,
    val message: String,
    val step: Int,
    val is_personal_verified: Int,
    val is_mcqs_completed: Int,
    val is_qualification_verified: Int,
    val is_trade_verified :Int,
    val is_appointment_added : Int,
)
