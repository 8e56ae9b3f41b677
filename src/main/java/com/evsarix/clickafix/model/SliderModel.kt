/*
 * Models a slider response: a success flag, a message and an optional list of banner entries, each
 * with a category, title, image, banner type and video URL.
 */
package com.evsarix.clickafix.model

import java.util.ArrayList

data class SliderModel (
    val success: Boolean,
    val message: String,
    val response: ArrayList<Response>?
) {
    data class Response (
        var _id: Int,
        var category_id: Int,
        var title: String,
        var image: String,
        var banner_type: String,
        var video_url: String,
        var is_active: Int,
        var updated_datetime: String,
        var created_datetime: String
    )
}
