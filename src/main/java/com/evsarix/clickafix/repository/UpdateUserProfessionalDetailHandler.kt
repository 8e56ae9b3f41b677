/*
 * Posts a CommonResponseModel for a Retrofit JsonObject call onto the given LiveData. It posts
 * null on transport failure, the reparsed body on success, false models for 500, 502 and 401, and
 * the parsed error body otherwise.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.CommonResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateUserProfessionalDetailHandler(val data: MutableLiveData<CommonResponseModel>) : Callback<JsonObject> {

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value = null
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            data.value = AppController.gson?.fromJson(response.body().toString(), CommonResponseModel::class.java)
        } else if (response.code() == 500) {
            data.value = CommonResponseModel(false,"")
        } else if (response.code() == 502) {
            data.value = CommonResponseModel(false,"")
        } else if (response.code() == 401) {
            // No branch handles 503 here, so a 503 falls to the error-body parse below and may
            // post null.
            data.value = CommonResponseModel(false,"Unauthorized")
        } else {
            data.value = try {
                AppController.gson?.fromJson(response.errorBody()!!.string(), CommonResponseModel::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

}
