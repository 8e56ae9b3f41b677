/*
 * Delivers the result of an FAQ request as one FAQModel on the caller's MutableLiveData. Success
 * bodies are parsed with the shared Gson from AppController. 500 and 502 post a failed model with
 * an empty message, while 503 and 401 post failed models carrying a fixed text. Other codes are
 * parsed from the error body. A network failure posts null, so observers see either a model or
 * null.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.FAQModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FaqCallback(private val data: MutableLiveData<FAQModel>) :
    Callback<JsonObject> {
    override fun onResponse(
        call: Call<JsonObject>,
        response: Response<JsonObject>
    ) {

        if (response.isSuccessful) {
            // If AppController.gson is null, the safe call yields null and null is posted, the
            // same signal a failed call gives.
            val model = AppController.gson?.fromJson(
                """${response.body()}""",
                FAQModel::class.java
            )
            data.value = model
        } else {

            if (response.code() == 500) {
                // The arguments are positional, so their order must follow FAQModel's constructor.
                data.value = FAQModel(
                    false,
                    "",
                    null
                )
            } else if (response.code() == 502) {
                data.value = FAQModel(
                    false,
                    "",
                    null
                )
            } else if (response.code() == 503) {
                data.value = FAQModel(
                    false,
                    "Service Unavailable",
                    null
                )
            } else if (response.code() == 401) {
                data.value = FAQModel(
                    false,
                    "Unauthorized",
                    null
                )
            } else {
                // Unlisted codes expect the error body to match FAQModel; a missing or non-JSON
                // body posts null, as a failed call does.
                data.value = try {
                    AppController.gson?.fromJson(
                        response.errorBody()!!.string(),
                        FAQModel::class.java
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
