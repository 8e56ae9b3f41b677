/*
 * Posts the outcome of a booking-completion request to the given LiveData as a
 * CommonResponseModel. A successful JsonObject body is parsed through AppController.gson. Codes
 * 500, 502, 503 and 401 get fixed failure models, and any other error code has its error body
 * parsed as the model. Both a transport failure and an unparseable error body post null.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.CommonResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CompleteBookingStatusCallback(private val data: MutableLiveData<CommonResponseModel>) :
    Callback<JsonObject> {

    /**
     * onFailure covers a request that never got an HTTP response, such as a lost connection; null
     * is posted.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value = null
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            // A null gson makes this post null even on a 2xx response.
            data.value = AppController.gson?.fromJson(
                response.body().toString(),
                CommonResponseModel::class.java
            )
        } else {
            // 500 and 502 share an empty message, so observers cannot tell them apart.
            if (response.code() == 500) {
                data.value = CommonResponseModel(false, "")
            } else if (response.code() == 502) {
                data.value = CommonResponseModel(false, "")
            } else if (response.code() == 503) {
                // Only 503 and 401 carry a readable message among the fixed failure models.
                data.value = CommonResponseModel(false, "Service Unavailable")
            } else if (response.code() == 401) {
                data.value = CommonResponseModel(false, "Unauthorized")
            } else {
                // For remaining codes the server's error JSON is expected to match
                // CommonResponseModel; a malformed body posts null, as a failed call does.
                val data1: CommonResponseModel? = try {
                    AppController.gson?.fromJson(
                        response.errorBody()!!.string(),
                        CommonResponseModel::class.java
                    )
                } catch (e: Exception) {
                    null
                }
                this.data.value = data1
            }
        }
    }
}
