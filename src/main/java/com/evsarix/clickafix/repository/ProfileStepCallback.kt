/*
 * Converts the reply to a profile-step request into a ProfileStepModel and sets it on the LiveData
 * given to the constructor. A 2xx body is decoded by AppController.gson, and null is posted if
 * that instance is null. The codes 500, 502, 503 and 401 build a model whose six numeric fields
 * are all zero, so observers get numbers rather than null. Only 503 and 401 carry a message. A
 * network failure sets null.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.ProfileStepModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileStepCallback (private val data: MutableLiveData<ProfileStepModel>) : Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            data.value = AppController.gson?.fromJson(response.body().toString(), ProfileStepModel::class.java)
        } else {
            if (response.code() == 500) {
                data.value = ProfileStepModel(false, "", 0,0,0,0,0,0)
            } else if (response.code() == 502) {
                data.value = ProfileStepModel(false, "", 0,0,0,0,0,0)
            } else if (response.code() == 503) {
                data.value = ProfileStepModel(false, "Service Unavailable", 0,0,0,0,0,0)
            } else if (response.code() == 401) {
                data.value = ProfileStepModel(false, "Unauthorized" , 0,0,0,0,0,0)
            } else {
                // Other codes are read from the error body as this model; a missing or non-JSON
                // error body posts null, as a failed call does.
                data.value = try {
                    AppController.gson?.fromJson(response.errorBody()!!.string(), ProfileStepModel::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    /**
     * Observers see null here whenever no HTTP reply arrived, unlike the zeroed models posted for
     * server errors.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value = null
    }
}
