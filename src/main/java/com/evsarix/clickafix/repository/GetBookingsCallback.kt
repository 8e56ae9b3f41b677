/*
 * Posts a bookings response to the given LiveData as a GetBookingModel. A 2xx JsonObject body is
 * parsed through AppController.gson. Codes 500, 502, 503 and 401 get fixed failure models with
 * null as the third argument. Other codes parse the error body, and only a Gson syntax error is
 * turned into a fallback model.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.GetBookingModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetBookingsCallback(private val data: MutableLiveData<GetBookingModel>) :
    Callback<JsonObject> {

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // A transport failure posts null, which differs from the fallback models built for error
        // responses.
        data.value = null
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            // A null gson makes ?. post null even though the request succeeded.
            data.value = AppController.gson?.fromJson(
                response.body().toString(),
                GetBookingModel::class.java
            )
        } else {
            if (response.code() == 500) {
                data.value = GetBookingModel(false, "", null)
            } else if (response.code() == 502) {
                data.value = GetBookingModel(false, "", null)
            } else if (response.code() == 503) {
                data.value = GetBookingModel(false, "Service Unavailable", null)
            } else if (response.code() == 401) {
                data.value = GetBookingModel(false, "Unauthorized", null)
            } else {
                // Covers codes such as 400, 403 and 404, whose error JSON is expected to match
                // GetBookingModel.
                val data1: GetBookingModel? = try {
                    AppController.gson?.fromJson(
                        response.errorBody()!!.string(),
                        GetBookingModel::class.java
                    )
                } catch (e: JsonSyntaxException) {
                    GetBookingModel(false, "", null)
                }
                this.data.value = data1
            }
        }
    }
}
