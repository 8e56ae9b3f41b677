/*
 * Reports the result of a Retrofit call as a CommonResponseModel on a LiveData passed in by the
 * caller. A 2xx JsonObject body is converted to text and parsed with the shared AppController
 * Gson. Statuses 500 and 502 give a failure model with an empty message, 401 gives "Unauthorized",
 * and a transport failure gives null.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.CommonResponseModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddTradeCertificationSecondCallback(
    private val liveData: MutableLiveData<CommonResponseModel>
) :
    Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            liveData.value = AppController.gson?.fromJson(
                response.body().toString(),
                CommonResponseModel::class.java
            )
        } else if (response.code() == 500) {
            liveData.value = CommonResponseModel(false, "")
        } else if (response.code() == 502) {
            liveData.value = CommonResponseModel(false, "")
        }
        else if (response.code() == 401) {
            liveData.value = CommonResponseModel(false, "Unauthorized")
        } else {
            // Any other status, including 503 and 4xx codes, is parsed from the error body, which
            // must have the same JSON shape. A missing or non-JSON body posts null.
            liveData.value = try {
                AppController.gson?.fromJson(
                    response.errorBody()!!.string(),
                    CommonResponseModel::class.java
                )
            } catch (e: Exception) {
                null
            }
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        liveData.value = null
    }

}
