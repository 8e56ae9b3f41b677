/*
 * Feeds the reply to a selected-packages request into the given LiveData as a
 * SeletedPackagesModel. A 2xx body is printed back to JSON text and decoded with
 * AppController.gson. Codes 500 and 502 give a failure model with an empty message, and 503 and
 * 401 give one with a fixed message. All of these have a null third field. Every path sets the
 * value directly, so this callback must run on the main thread.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.SeletedPackagesModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SeletedPackagesCallback (private val data: MutableLiveData<SeletedPackagesModel>) : Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            data.value = AppController.gson?.fromJson(response.body().toString(), SeletedPackagesModel::class.java)
        } else {
            if (response.code() == 500) {
                data.value = SeletedPackagesModel(false, "", null)
            } else if (response.code() == 502) {
                data.value = SeletedPackagesModel(false, "", null)
            } else if (response.code() == 503) {
                data.value = SeletedPackagesModel(false, "Service Unavailable", null)
            } else if (response.code() == 401) {
                data.value = SeletedPackagesModel(false, "Unauthorized" , null)
            } else {
                // Remaining error codes are decoded from the error body; a missing or non-JSON
                // body posts null, as a failed call does.
                data.value = try {
                    AppController.gson?.fromJson(response.errorBody()!!.string(), SeletedPackagesModel::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // The Throwable is not kept, so observers cannot tell one kind of network failure from
        // another.
        data.value = null
    }
}
