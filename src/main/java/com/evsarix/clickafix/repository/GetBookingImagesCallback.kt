/*
 * Posts the result of a booking images request to the given LiveData as a GetBookingImagesModel. A
 * 2xx JsonObject body is parsed through AppController.gson. Codes 500, 502, 503 and 401 build
 * failure models with null as the third argument. Any other code parses the error body into the
 * model, and a transport failure or an unparseable error body posts null.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.GetBookingImagesModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetBookingImagesCallback(private val data: MutableLiveData<GetBookingImagesModel>) :
    Callback<JsonObject> {

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // onFailure gets no response, so the only signal left for observers is a null value.
        data.value = null
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            // The JsonObject is turned back into a string and parsed into GetBookingImagesModel,
            // so field names in the JSON must match the model.
            data.value = AppController.gson?.fromJson(
                response.body().toString(),
                GetBookingImagesModel::class.java
            )
        } else {
            if (response.code() == 500) {
                // Server-side codes skip reading the error body and post a fixed model with an
                // empty message and null third argument.
                data.value = GetBookingImagesModel(false, "", null)
            } else if (response.code() == 502) {
                data.value = GetBookingImagesModel(false, "", null)
            } else if (response.code() == 503) {
                // 503 gets a readable message, unlike 500 and 502.
                data.value = GetBookingImagesModel(false, "Service Unavailable", null)
            } else if (response.code() == 401) {
                data.value = GetBookingImagesModel(false, "Unauthorized", null)
            } else {
                // Client errors are parsed from the error body, whose JSON must match
                // GetBookingImagesModel; a body that is not JSON posts null, as a failed call does.
                val data1: GetBookingImagesModel? = try {
                    AppController.gson?.fromJson(
                        response.errorBody()!!.string(),
                        GetBookingImagesModel::class.java
                    )
                } catch (e: Exception) {
                    // Any exception here, including one from reading the error body, posts null
                    // instead of a model.
                    null
                }
                this.data.value = data1
            }
        }
    }
}
