package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.AppointmentStatusModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Custom callback that uses AppController.gson while handling various response codes.
 */
class AppointmentStatusCallback(private val data: MutableLiveData<AppointmentStatusModel>) : Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            // Re-serializes the parsed body and parses it again as the model; a 2xx reply with no
            // body becomes the string "null", which Gson turns into a null value.
            data.value = AppController.gson?.fromJson(response.body().toString(), AppointmentStatusModel::class.java)
        } else {
            if (response.code() == 500) {
                data.value = AppointmentStatusModel(false, "", null,false)
            } else if (response.code() == 502) {
                data.value = AppointmentStatusModel(false, "", null,false)
            } else if (response.code() == 503) {
                data.value = AppointmentStatusModel(false, "Service Unavailable", null,false)
            } else if (response.code() == 401) {
                data.value = AppointmentStatusModel(false, "Unauthorized", null,false)
            } else {
                // Any other non-2xx code is expected to carry a JSON error body of the same shape
                // as the model; a missing or non-JSON error body posts null, as a failed call does.
                data.value = try {
                    AppController.gson?.fromJson(response.errorBody()!!.string(), AppointmentStatusModel::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // A null value, unlike the placeholder models above, tells observers that no usable HTTP
        // reply arrived.
        data.value = null
    }
}
