/*
 * Earnings summary whose fields are all nullable, plus plain functions exposing the message and
 * availability.
 */
package com.evsarix.clickafix.model

data class UserTotalEarningModel(

    val success: Boolean?,
    @get:JvmName("message") val message: String?,
    val total_balance: Float?,
    @get:JvmName("isAvailable") val is_available: Boolean?,
    val total_recieved: Float?,
    val last_job_earning: Float?,
    val previous_pending: Float?



) {
    /**
     * The JvmName on the property getter leaves the JVM name getMessage free for this function, so
     * the two do not clash.
     */
    fun getMessage() = message
    fun is_available() = is_available
}
