/*
 * Posts a CommonResponseModel to the supplied LiveData for a Retrofit call that returns a
 * JsonObject. It posts null on transport failure, the parsed body on 2xx, fixed models for 500,
 * 502, 503 and 401, and the parsed error body for other codes.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.CommonResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubmitBookingRequestByProviderHandler(val data: MutableLiveData<CommonResponseModel>) : Callback<JsonObject> {

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // A failed call leaves observers with null instead of a model, so they must check for
        // null.
        data.value = null
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            // Success is tested first, so 2xx codes never reach the status branches below.
            data.value = AppController.gson?.fromJson(response.body().toString(), CommonResponseModel::class.java)
        } else if (response.code() == 500) {
            data.value = CommonResponseModel(false, "")
        } else if (response.code() == 502) {
            data.value = CommonResponseModel(false, "")
        } else if (response.code() == 503) {
            data.value = CommonResponseModel(false, "Service Unavailable")
        } else if (response.code() == 401) {
            data.value = CommonResponseModel(false, "Unauthorized")
        } else {
            // Remaining codes expect a JSON error body shaped like CommonResponseModel; a body
            // that doesn't match leaves fields at Gson defaults, and a non-JSON one posts null.
            data.value = try {
                AppController.gson?.fromJson(response.errorBody()!!.string(), CommonResponseModel::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
