package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.CommonResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Publishes the availability toggle result into data; 503 has no branch of its own and goes to
 * error body parsing.
 */
class SetProviderAvailableCallback(val data: MutableLiveData<CommonResponseModel>) :
        Callback<JsonObject> {

    /**
     * Null tells observers apart a transport failure from an error status.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value = null
    }

    override fun onResponse(
            call: Call<JsonObject>,
            response: Response<JsonObject>
    ) {
        // Only 500, 502 and 401 get fixed models; every other error is read from the server's
        // JSON.
        if (response.isSuccessful) {
            // handle request success (non-error response)
            data.value = AppController.gson?.fromJson(response.body().toString(), CommonResponseModel::class.java)
        } else if (response.code() == 500) {
            // handle response http error response (4xx, 5xx)
            data.value = CommonResponseModel(false, "")
        } else if (response.code() == 502) {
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
