/*
 * Feeds the outcome of a web page request to the caller's LiveData as one WebPagesModel. A
 * successful body is parsed with the shared Gson. 500 and 502 post a failed model with an empty
 * message, and 503 and 401 post a failed model with a fixed message. Other codes are parsed from
 * the error body. onFailure posts null.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.WebPagesModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PagesCallback(private val data: MutableLiveData<WebPagesModel>) :
    Callback<JsonObject> {
    override fun onResponse(
        call: Call<JsonObject>,
        response: Response<JsonObject>
    ) {

        if (response.isSuccessful) {
            // A null body yields the text "null", which Gson parses to null, and that null is
            // posted.
            val model = AppController.gson?.fromJson(
                """${response.body()}""",
                WebPagesModel::class.java
            )
            data.value = model
        } else {

            if (response.code() == 500) {
                data.value =
                    WebPagesModel(false, "", null)
            } else if (response.code() == 502) {
                data.value =
                    WebPagesModel(false, "", null)
            } else if (response.code() == 503) {
                data.value = WebPagesModel(
                    false,
                    "Service Unavailable",
                    null
                )
            } else if (response.code() == 401) {
                data.value =
                    WebPagesModel(false, "Unauthorized", null)
            } else {
                // A missing or non-JSON error body posts null, as a failed call does.
                data.value = try {
                    AppController.gson?.fromJson(
                        response.errorBody()!!.string(),
                        WebPagesModel::class.java
                    )
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {

        // setValue must run on the main thread, which holds only if Retrofit delivers this
        // callback there.
        data.value = null

    }
}
