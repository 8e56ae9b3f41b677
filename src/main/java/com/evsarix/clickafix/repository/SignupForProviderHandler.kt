/*
 * Maps the outcome of a Retrofit call whose body is a raw Gson JsonObject onto a
 * CommonResponseModel, posted to the LiveData given at construction. Transport failures post null,
 * 2xx bodies are reparsed into the model, 503 and 401 get fixed text, and any other code has its
 * error body parsed as the model.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.CommonResponseModel
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignupForProviderHandler(val data: MutableLiveData<CommonResponseModel>) : Callback<JsonObject> {

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value = null
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            // toString() turns the JsonObject back into JSON text for Gson; if AppController.gson
            // is null, the safe call posts null.
            data.value = AppController.gson?.fromJson(response.body().toString(), CommonResponseModel::class.java)
        } else if (response.code() == 500) {
            // Unlike the other status branches, 500 and 502 read the server's JSON and show its
            // "message"; a non-JSON body or missing key falls back to the HTTP status message.
            data.value = CommonResponseModel(false, errorMessage(response))
        } else if (response.code() == 502) {
            data.value = CommonResponseModel(false, errorMessage(response))
        } else if (response.code() == 503) {
            data.value = CommonResponseModel(false, "Service Unavailable")
        } else if (response.code() == 401) {
            data.value = CommonResponseModel(false, "Unauthorized")
        } else {
            data.value = try {
                AppController.gson?.fromJson(response.errorBody()!!.string(), CommonResponseModel::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    private fun errorMessage(response: Response<JsonObject>): String =
        try {
            // With no error body, the empty string makes JSONObject throw, so the HTTP reason
            // phrase is used; an error body {"message":"Email taken"} yields Email taken.
            JSONObject(response.errorBody()?.charStream()?.readText() ?: "").optString("message", response.message())
        } catch (e: JSONException) {
            response.message()
        }
}
