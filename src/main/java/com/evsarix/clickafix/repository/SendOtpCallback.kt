package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.CommonResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Publishes the OTP send result into data; a 503 is handled like a 502, without reading its
 * error body.
 */
class SendOtpCallback(val data: MutableLiveData<CommonResponseModel>) : Callback<JsonObject> {

    /**
     * Null stands for a transport failure such as a timeout or no connection.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value = null
    }

    override fun onResponse(
            call: Call<JsonObject>,
            response: Response<JsonObject>
    ) {
        // The first match wins: success, then 500, 502 or 503 and 401, and otherwise the error body is
        // read as a CommonResponseModel.
        if (response.isSuccessful) {
            // handle request success (non-error response)
            data.value = AppController.gson?.fromJson(response.body().toString(), CommonResponseModel::class.java)
        } else if (response.code() == 500) {
            // handle response http error response (4xx, 5xx)
            data.value = CommonResponseModel(false, "")
        } else if (response.code() == 502 || response.code() == 503) {
            // handle response http error response (4xx, 5xx)
            data.value = CommonResponseModel(false, "")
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
