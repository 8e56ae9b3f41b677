/*
 * Turns the result of a Retrofit call into a ProfilePictureUploadedModel on the LiveData given by
 * the caller. A 2xx JsonObject body is serialised again and parsed with the shared AppController
 * Gson. Statuses 500, 503, 502 and 401 each post a prebuilt failure model. Other statuses are
 * parsed from the error body, and transport failures post null.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.ProfilePictureUploadedModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadUserProfilePictureCallback(private val liveData: MutableLiveData<ProfilePictureUploadedModel>) :
    Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            liveData.value = AppController.gson?.fromJson(
                response.body().toString(),
                ProfilePictureUploadedModel::class.java
            )
        } else if (response.code() == 500) {
            // Statuses 500 and 502 post the same model, with false, an empty message and an empty
            // third field, so observers cannot tell them apart.
            liveData.value = ProfilePictureUploadedModel(false, "", "")
        } else if (response.code() == 503) {
            liveData.value = ProfilePictureUploadedModel(false, "Service Unavailable", "")
        } else if (response.code() == 502) {
            liveData.value = ProfilePictureUploadedModel(false, "", "")
        } else if (response.code() == 503) {
            liveData.value = ProfilePictureUploadedModel(false, "Service Unavailable", null)
        } else if (response.code() == 401) {
            liveData.value = ProfilePictureUploadedModel(false, "Unauthorized", "")
        } else {
            // Other statuses, such as 400, are parsed from the error body; an absent or non-JSON
            // error body posts null, as a failed call does.
            liveData.value= try {
                AppController.gson?.fromJson(
                    response.errorBody()!!.string(),
                    ProfilePictureUploadedModel::class.java
                )
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Called for network errors and for exceptions thrown while converting the response. Posting
     * null is the only failure signal here.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        liveData.value = null
    }

}
