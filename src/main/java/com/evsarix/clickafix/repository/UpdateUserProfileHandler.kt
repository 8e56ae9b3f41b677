/*
 * Reports a Retrofit call's outcome as a CommonResponseModel on the supplied LiveData. It posts
 * null on failure, the reparsed body on 2xx, fixed false models for 500, 502, 503 and 401, and the
 * error body parsed as the model for any other code.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.CommonResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateUserProfileHandler(val data: MutableLiveData<CommonResponseModel>) : Callback<JsonObject> {

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value = null
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            // Gson parses the JSON text of the JsonObject; a null AppController.gson posts null
            // through the safe call.
            data.value = AppController.gson?.fromJson(response.body().toString(), CommonResponseModel::class.java)
        } else if (response.code() == 500) {
            data.value = CommonResponseModel(false,"")
        } else if (response.code() == 502) {
            data.value = CommonResponseModel(false,"")
        } else if (response.code() == 503) {
            data.value = CommonResponseModel(false, "Service Unavailable")
        } else if (response.code() == 401) {
            data.value = CommonResponseModel(false,"Unauthorized")
        } else {
            data.value = try {
                // A missing error body makes !! throw inside the try, which posts null.
                AppController.gson?.fromJson(response.errorBody()!!.string(), CommonResponseModel::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

}
