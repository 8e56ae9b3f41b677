/*
 * Holds a reply with a non-null success flag and message.
 */
package com.evsarix.clickafix.model

data class CommonResponseModel(
    @get:JvmName("success") val success:Boolean,
    @get:JvmName("message") val message:String
) {
    /**
     * The JvmName renames above keep these JVM method names free from the property getters.
     */
    fun getSuccess() = success
    fun getMessage() = message
}
