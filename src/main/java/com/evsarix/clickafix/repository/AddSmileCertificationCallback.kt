/*
 * Delivers the outcome of a Retrofit call as a CommonResponseModel on the LiveData the caller
 * supplies. On 2xx the JsonObject body is printed back to JSON text and parsed with the shared
 * AppController Gson. Statuses 500 and 502 post a failure model with an empty message, 401 posts
 * "Unauthorized", and all other statuses fall through to the error-body parse.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.CommonResponseModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddSmileCertificationCallback(private val liveData: MutableLiveData<CommonResponseModel>) :
    Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            liveData.value = AppController.gson?.fromJson(
                response.body().toString(),
                CommonResponseModel::class.java
            )
        } else if (response.code() == 500) {
            liveData.value = CommonResponseModel(false, "")
        } else if (response.code() == 502) {
            liveData.value = CommonResponseModel(false, "")
        }
        else if (response.code() == 401) {
            liveData.value = CommonResponseModel(false, "Unauthorized")
        } else {
            // Error bodies for unlisted statuses must match CommonResponseModel; a missing or
            // non-JSON error body posts null, as a failed call does.
            liveData.value = try {
                AppController.gson?.fromJson(
                    response.errorBody()!!.string(),
                    CommonResponseModel::class.java
                )
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Network errors, timeouts and converter exceptions arrive here, and null is the only signal
     * the observer gets for them.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        liveData.value = null
    }

}
