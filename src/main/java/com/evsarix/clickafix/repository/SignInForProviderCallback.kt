package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.LoginResponseModel
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Publishes the provider sign-in result into data; every error model uses 0 and "" for the two
 * trailing fields.
 */
class SignInForProviderCallback(val data: MutableLiveData<LoginResponseModel>) : Callback<JsonObject> {

    /**
     * Null signals a transport failure, as distinct from rejected credentials, which arrive
     * through onResponse.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value = null
    }

    override fun onResponse(
            call: Call<JsonObject>,
            response: Response<JsonObject>
    ) {
        // Branch order: success, then 500, 502, 503 and 401, and any other status is parsed into
        // LoginResponseModel by Gson.
        if (response.isSuccessful) {
            // handle request success (non-error response)
            data.value = AppController.gson?.fromJson(response.body().toString(), LoginResponseModel::class.java)
        } else if (response.code() == 500) {
            // handle response http error response (4xx, 5xx)
            data.value = LoginResponseModel(false, "", 0, "")
        } else if (response.code() == 502) {
            // handle response http error response (4xx, 5xx)
            data.value = LoginResponseModel(false, "", 0, "")
        } else if (response.code() == 503) {
            // handle response http error response (4xx, 5xx)
            data.value = LoginResponseModel(false, "Service Unavailable", 0, "")
        } else if (response.code() == 401) {
            // handle response http error response (4xx, 5xx)
            val reader = response.errorBody()?.charStream()
            val out = reader!!.readText()
            // For 401 the server's "message" is shown instead of a fixed text; an error body that
            // is not JSON with that key falls back to the HTTP status message.
            data.value = LoginResponseModel(false,runCatching { JSONObject(out).getString("message") }.getOrDefault(response.message()),0, "")
        } else {
            // handle response http error response (4xx, 5xx)
            data.value = try {
                AppController.gson?.fromJson(response.errorBody()!!.string(), LoginResponseModel::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
