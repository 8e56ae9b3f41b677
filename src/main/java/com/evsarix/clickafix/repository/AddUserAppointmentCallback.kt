/*
 * Turns the result of a Retrofit call that returns a raw JSON object into a CommonResponseModel
 * and posts it to the LiveData passed in at construction. A successful body is parsed again
 * through the shared AppController.gson instance. Status codes 500, 502 and 401 get fixed failure
 * models, and other error codes reuse the server's error body. A transport failure posts null, so
 * observers must handle null as well as models built with false.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.CommonResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddUserAppointmentCallback(private val data: MutableLiveData<CommonResponseModel>) : Callback<JsonObject> {

    /**
     * A network or conversion failure has no model to post, so observers get null rather than a
     * failure model.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value = null
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        // isSuccessful means a 2xx code; the JsonObject body is turned back into a string and
        // parsed into the model, so the JSON field names must match the model's, and a null gson
        // makes ?. post null.
        if (response.isSuccessful) {
            data.value =
                AppController.gson?.fromJson(response.body().toString(), CommonResponseModel::class.java)
        } else {
            // No 503 branch exists here, so a 503 falls through to the error-body parse below.
            if (response.code() == 500) {
                data.value = CommonResponseModel(false, "")
            } else if (response.code() == 502) {
                data.value = CommonResponseModel(false, "")
            } else if (response.code() == 401) {
                data.value = CommonResponseModel(false, "Unauthorized")
            }else {
                // Other error codes parse the error body as the model; a body that is not JSON
                // posts null, as a failed call does.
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
