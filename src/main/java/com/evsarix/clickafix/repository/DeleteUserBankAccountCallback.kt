/*
 * Reports the result of deleting a bank account to the given LiveData as a CommonResponseModel. A
 * 2xx JsonObject body is parsed through AppController.gson. Codes 500, 502, 503 and 401 map to
 * fixed failure models, and any other error code parses the error body. A failed call and an
 * unparseable error body both post null.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.CommonResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeleteUserBankAccountCallback(private val data: MutableLiveData<CommonResponseModel>) :
    Callback<JsonObject> {

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // A transport failure posts null, which matches the unparseable error body case below.
        data.value = null
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        // The body is turned back into a string so Gson can map it onto CommonResponseModel.
        if (response.isSuccessful) {
            data.value = AppController.gson?.fromJson(
                response.body().toString(),
                CommonResponseModel::class.java
            )
        } else {
            if (response.code() == 500) {
                data.value = CommonResponseModel(false, "")
            } else if (response.code() == 502) {
                data.value = CommonResponseModel(false, "")
            } else if (response.code() == 503) {
                data.value = CommonResponseModel(false, "Service Unavailable")
            } else if (response.code() == 401) {
                data.value = CommonResponseModel(false, "Unauthorized")
            } else {
                // Codes such as 400, 403 or 404 arrive here, and their error JSON must match
                // CommonResponseModel to give a model.
                val data1: CommonResponseModel? = try {
                    AppController.gson?.fromJson(
                        response.errorBody()!!.string(),
                        CommonResponseModel::class.java
                    )
                } catch (e: Exception) {
                    // Any exception while reading or parsing, including a missing error body,
                    // posts null.
                    null
                }
                this.data.value = data1
            }
        }
    }
}
