/*
 * Puts the server's answer to a Retrofit call onto the caller's LiveData as a CommonResponseModel.
 * On success the JsonObject is turned back into JSON text and parsed by the shared AppController
 * Gson. Statuses 500 and 502 map to a failure model with an empty message, 401 maps to
 * "Unauthorized", and network or conversion failures map to null.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.CommonResponseModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddUserAddressCallback(private val liveData: MutableLiveData<CommonResponseModel>) :
    Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            // Because of the safe call, the parse yields null rather than throwing when
            // AppController.gson is null.
            liveData.value = AppController.gson?.fromJson(
                response.body().toString(),
                CommonResponseModel::class.java
            )
        } else if (response.code() == 500) {
            liveData.value = CommonResponseModel(false, "")
        } else if (response.code() == 502) {
            liveData.value = CommonResponseModel(false, "")
        } else if (response.code() == 401) {
            liveData.value = CommonResponseModel(false, "Unauthorized")
        } else {
            // Other error statuses are decoded from the error body; a missing or non-JSON body
            // posts null, as a failed call does.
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

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        liveData.value = null
    }

}
