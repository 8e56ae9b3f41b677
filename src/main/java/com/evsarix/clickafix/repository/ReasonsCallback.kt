/*
 * Turns the response to a request into one RejectReasonModel on the caller's LiveData. Success
 * bodies are parsed with the shared Gson. 500 and 502 post a failed model with an empty message,
 * and 503 and 401 post one with a fixed text. Other codes, such as 404, are parsed from the error
 * body. A failed call posts null.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.RejectReasonModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReasonsCallback(private val data: MutableLiveData<RejectReasonModel>) :
    Callback<JsonObject> {
    override fun onResponse(
        call: Call<JsonObject>,
        response: Response<JsonObject>
    ) {

        if (response.isSuccessful) {
            val model = AppController.gson?.fromJson(
                """${response.body()}""",
                RejectReasonModel::class.java
            )

            data.value = model
        } else {

            if (response.code() == 500) {
                data.value =
                    RejectReasonModel(false, "", null)
            } else if (response.code() == 502) {
                data.value =
                    RejectReasonModel(false, "", null)
            } else if (response.code() == 503) {
                data.value = RejectReasonModel(
                    false,
                    "Service Unavailable",
                    null
                )
            } else if (response.code() == 401) {
                data.value =
                    RejectReasonModel(false, "Unauthorized", null)
            } else {
                // Other codes depend on the error body matching RejectReasonModel; a missing or
                // non-JSON body posts null, as a failed call does.
                data.value = try {
                    // errorBody()!! throws when there is no error body. The catch turns that, and
                    // any JSON parse error, into a posted null.
                    AppController.gson?.fromJson(
                        response.errorBody()!!.string(),
                        RejectReasonModel::class.java
                    )
                } catch (e: Exception) {
                    null
                }
            }
        }

    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // Network errors and cancellations arrive here, and the Throwable is dropped, so observers
        // learn only that no result came.
        data.value = null
    }
}
