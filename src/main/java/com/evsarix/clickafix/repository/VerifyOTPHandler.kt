/*
 * Feeds the result of a Retrofit call into a LiveData of VerifyOTPModel that this class holds
 * privately, so callers keep their own reference to read it. Failures post null, success reparses
 * the JsonObject, 500, 502, 503 and 401 build fixed models, and any other code parses the error
 * body as VerifyOTPModel.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.VerifyOTPModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VerifyOTPHandler(private val data: MutableLiveData<VerifyOTPModel>) : Callback<JsonObject> {

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value = null
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            data.value = AppController.gson?.fromJson(response.body().toString(), VerifyOTPModel::class.java)
        } else if (response.code() == 500) {
            // 500, 502 and 503 build a false model with empty strings and a null last field.
            data.value = VerifyOTPModel(false,"","",null)
        } else if (response.code() == 502 || response.code() == 503) {
            data.value = VerifyOTPModel(false,"","",null)
        } else if (response.code() == 401) {
            // 401 builds a false model with an Unauthorized message.
            data.value = VerifyOTPModel(false,"Unauthorized","",null)
        } else {
            data.value = try {
                // Unlike the fixed status branches, this path can post null when the error body is
                // missing or is not JSON.
                AppController.gson?.fromJson(response.errorBody()!!.string(), VerifyOTPModel::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
