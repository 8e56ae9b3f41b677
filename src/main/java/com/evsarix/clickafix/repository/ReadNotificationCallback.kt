/*
 * Reports the response to a notification request as one NotificationModel on the caller's
 * LiveData. Success bodies are parsed by the shared Gson from the JsonObject's text. 500 and 502
 * post a failed model with an empty message, and 503 and 401 post one with a fixed text. Every
 * other code is parsed from the error body. A failed call posts null.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.NotificationModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReadNotificationCallback(private val data: MutableLiveData<NotificationModel>) :
    Callback<JsonObject> {
    override fun onResponse(
        call: Call<JsonObject>,
        response: Response<JsonObject>
    ) {

        if (response.isSuccessful) {
            val model = AppController.gson?.fromJson(
                """${response.body()}""",
                NotificationModel::class.java
            )

            // The model can be null when AppController.gson or the body is null, and that null is
            // posted as is.
            data.value = model
        } else {

            if (response.code() == 500) {
                // 500 and 502 leave the message empty, so observers that display the message show
                // blank text for these codes.
                data.value =
                    NotificationModel(false, "", null)
            } else if (response.code() == 502) {
                data.value =
                    NotificationModel(false, "", null)
            } else if (response.code() == 503) {
                data.value = NotificationModel(
                    false,
                    "Service Unavailable",
                    null
                )
            } else if (response.code() == 401) {
                data.value =
                    NotificationModel(false, "Unauthorized", null)
            } else {
                // Unlisted codes assume a NotificationModel-shaped error body; a missing or
                // non-JSON body posts null, as a failed call does.
                data.value = try {
                    AppController.gson?.fromJson(
                        response.errorBody()!!.string(),
                        NotificationModel::class.java
                    )
                } catch (e: Exception) {
                    null
                }
            }
        }

    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {

        data.value = null

    }
}
