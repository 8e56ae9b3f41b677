package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.CommonResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Publishes the result of setting the default bank account into data, using the same status
 * mapping as LogoutCallback.
 */
class SetDefaultUserBankAccountCallback (val data: MutableLiveData<CommonResponseModel>) : Callback<JsonObject> {

    /**
     * Null is posted when the request produced no HTTP response at all.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value = null
    }

    override fun onResponse(
            call: Call<JsonObject>,
            response: Response<JsonObject>
    ) {
        // 503 maps to "Service Unavailable" and 401 to "Unauthorized"; any other non-2xx status
        // relies on a JSON error body.
        if (response.isSuccessful) {
            // handle request success (non-error response)
            data.value = AppController.gson?.fromJson(response.body().toString(), CommonResponseModel::class.java)
        } else if (response.code() == 500) {
            // handle response http error response (4xx, 5xx)
            data.value = CommonResponseModel(false, "")
        } else if (response.code() == 502) {
            // handle response http error response (4xx, 5xx)
            data.value = CommonResponseModel(false, "")
        } else if (response.code() == 503) {
            // handle response http error response (4xx, 5xx)
            data.value = CommonResponseModel(false, "Service Unavailable")
        } else if (response.code() == 401) {
            // handle response http error response (4xx, 5xx)
            data.value = CommonResponseModel(false, "Unauthorized")
        } else {
            // handle response http error response (4xx, 5xx)
            data.value = try {
                AppController.gson?.fromJson(response.errorBody()!!.string(), CommonResponseModel::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
