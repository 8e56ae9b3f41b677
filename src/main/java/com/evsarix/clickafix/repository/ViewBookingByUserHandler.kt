/*
 * Posts a CommonResponseModel to the supplied LiveData for a Retrofit call that returns a
 * JsonObject. Observers get null on transport failure, the reparsed body on 2xx, false models for
 * 500, 502, 503 and 401, and the error body parsed as the model otherwise.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.CommonResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ViewBookingByUserHandler(val data: MutableLiveData<CommonResponseModel>) : Callback<JsonObject> {

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // Null marks a call that never got an HTTP response, as distinct from the false models
        // below.
        data.value = null
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            // Success is checked first, so 2xx codes never reach the status branches.
            data.value = AppController.gson?.fromJson(response.body().toString(), CommonResponseModel::class.java)
        } else if (response.code() == 500) {
            data.value = CommonResponseModel(false, "")
        } else if (response.code() == 502) {
            data.value = CommonResponseModel(false, "")
        }else if (response.code() == 503) {
            data.value = CommonResponseModel(false, "Service Unavailable")
        }  else if (response.code() == 401) {
            data.value = CommonResponseModel(false,"Unauthorized")
        } else {
            // Other unsuccessful codes are parsed from the error body; a non-JSON body posts null.
            data.value = try {
                AppController.gson?.fromJson(response.errorBody()!!.string(), CommonResponseModel::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
