/*
 * Carries a success flag, a message and a nullable list of ResponseCategory entries.
 */
package com.evsarix.clickafix.model

data class CategoryModel(
    val success:Boolean?,
    val message:String?,
    val response:List<ResponseCategory>?)
