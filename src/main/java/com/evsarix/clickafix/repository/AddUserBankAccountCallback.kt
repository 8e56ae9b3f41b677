/*
 * Maps a Retrofit JsonObject response for adding a bank account into a CommonResponseModel and
 * posts it to the given LiveData. A successful body is parsed through AppController.gson. Codes
 * 500, 502, 503 and 401 get fixed failure models, and other error codes parse the server's error
 * body. Unlike the appointment callback, an unparseable error body becomes a failure model here,
 * not null.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.CommonResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddUserBankAccountCallback(private val data: MutableLiveData<CommonResponseModel>) : Callback<JsonObject> {

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // A transport failure posts null, so observers must tell it apart from a server refusal,
        // which posts a model.
        data.value = null
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            data.value =
                AppController.gson?.fromJson(response.body().toString(), CommonResponseModel::class.java)
        } else {
            if (response.code() == 500) {
                data.value = CommonResponseModel(false, "")
            } else if (response.code() == 502) {
                data.value = CommonResponseModel(false, "")
            } else if (response.code() == 503) {
                data.value = CommonResponseModel(false, "Service Unavailable")
            } else if (response.code() == 401) {
                data.value = CommonResponseModel(false, "Unauthorized")
            }else {
                // string() reads and consumes the OkHttp error body, so it can be read only once
                // per response.
                val data1: CommonResponseModel? = try {
                AppController.gson?.fromJson(
                    response.errorBody()!!.string(),
                    CommonResponseModel::class.java
                )
                } catch (e: Exception) {
                    // Any exception while reading or parsing becomes a failure model with an empty
                    // message.
                    CommonResponseModel(false, "")
                }
                this.data.value = data1
            }
        }
    }
}
