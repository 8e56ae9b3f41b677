/*
 * Maps the response of a Retrofit call to an McqModel on the caller's LiveData, which is the only
 * state this callback holds. A 2xx JSON body goes through the shared AppController Gson. Statuses
 * 500, 502, 503 and 401 each post a failure model whose last three arguments are null, null and 0;
 * its message is empty, "Service Unavailable" or "Unauthorized". Any other status is read from the
 * error body.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.McqModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddMcqCallback(private val liveData: MutableLiveData<McqModel>) : Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            // An empty 2xx body becomes the text "null" here, which Gson parses to null, so
            // observers see null just as on a failure.
            liveData.value = AppController.gson?.fromJson(
                response.body().toString(),
                McqModel::class.java
            )
        } else if (response.code() == 500) {
            liveData.value = McqModel(false, "", null, null, 0)
        } else if (response.code() == 502) {
            liveData.value = McqModel(false, "", null, null, 0)
        } else if (response.code() == 503) {
            liveData.value = McqModel(false, "Service Unavailable", null, null, 0)
        } else if (response.code() == 401) {
            liveData.value = McqModel(false, "Unauthorized", null, null, 0)
        } else {
            // Falls back to parsing the error body; the result is null if gson is null or the
            // body is missing or not JSON, as for a failed call.
            liveData.value = try {
                AppController.gson?.fromJson(
                    response.errorBody()!!.string(),
                    McqModel::class.java
                )
            } catch (e: Exception) {
                null
            }
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        liveData.value = null
    }

}
