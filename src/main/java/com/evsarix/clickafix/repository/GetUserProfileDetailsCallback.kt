/*
 * Delivers the result of a profile-details request to the given LiveData as a
 * GetUserProfileDetailsModel. Unlike the sibling callbacks, all of onResponse runs inside one try
 * block. Any exception, such as an error body that is missing or not JSON, is printed and nothing
 * is posted, so observers keep their previous value. The known server codes get fixed failure
 * models with user_has_booking false, and a network failure posts null.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.GetUserProfileDetailsModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetUserProfileDetailsCallback(private val data: MutableLiveData<GetUserProfileDetailsModel>) : Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        try {
            if (response.isSuccessful) {
                // If the body's text is empty, nothing is posted. Otherwise the text is decoded by
                // Gson.
                if (response.body().toString().isNotEmpty()) {
                    data.value = AppController.gson?.fromJson(response.body().toString(), GetUserProfileDetailsModel::class.java)
                }
            } else {
                if (response.code() == 500) {
                    data.value = GetUserProfileDetailsModel(success = false, message = "", response = null, user_has_booking = false)
                } else if (response.code() == 502) {
                    data.value = GetUserProfileDetailsModel(success = false, message = "", response = null, user_has_booking = false)
                } else if (response.code() == 503) {
                    data.value = GetUserProfileDetailsModel(success = false, message = "Service Unavailable", response = null, user_has_booking = false)
                } else if (response.code() == 401) {
                    data.value = GetUserProfileDetailsModel(success = false, message = "Unauthorized", response = null, user_has_booking = false)
                } else {
                    // OkHttp can read an error body only once, so its text is passed straight to
                    // Gson and not kept.
                    data.value = AppController.gson?.fromJson( response.errorBody()!!.string(), GetUserProfileDetailsModel::class.java)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value = null
    }
}
