/*
 * Mutable record of one user's location, timestamp, category, toggle status and hour count.
 */
package com.evsarix.clickafix.model

data class UserModel(
    var userid: String,
    var latitude: String,
    var longitude: String,
    var currentdatetime: String,
    var categoryId: String,
    var tooglestatus: String,
    var hourscount: Int,
)
