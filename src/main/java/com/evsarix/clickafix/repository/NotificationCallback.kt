package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.NotificationModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationCallback (private val data: MutableLiveData<NotificationModel>) : Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            // Gson reparses the body's string form; a 2xx reply without a body posts null, the
            // same as a network failure below.
            data.value = AppController.gson?.fromJson(response.body().toString(), NotificationModel::class.java)
        } else {
            if (response.code() == 500) {
                data.value = NotificationModel(false, "", null)
            } else if (response.code() == 502) {
                data.value = NotificationModel(false, "", null)
            } else if (response.code() == 503) {
                data.value = NotificationModel(false, "Service Unavailable", null)
            } else if (response.code() == 401) {
                data.value = NotificationModel(false, "Unauthorized" , null)
            } else {
                // For codes other than those above the error body must be JSON of this model's
                // shape; if it is absent or not JSON this posts null, as a failed call does.
                data.value = try {
                    AppController.gson?.fromJson(response.errorBody()!!.string(), NotificationModel::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // Observers see null only for a failed call or an empty success body, never for the listed
        // error codes.
        data.value = null
    }
}
