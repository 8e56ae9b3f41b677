/*
 * Holds an upload reply, where every field, including the string response, may be null.
 */
package com.evsarix.clickafix.model

data class ProfilePictureUploadedModel(
	val success: Boolean?,
	val message: String?,
	val `response`: String?
)
