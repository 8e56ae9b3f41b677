package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.CommonResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Publishes the app version update result into data, with the same mapping as
 * SetProviderAvailableCallback.
 */
class SetUpdateAppVersionCallback (val data: MutableLiveData<CommonResponseModel>) : Callback<JsonObject> {

    /**
     * Null means no HTTP response arrived.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value = null
    }

    override fun onResponse(
            call: Call<JsonObject>,
            response: Response<JsonObject>
    ) {
        // A 503 here is parsed from the error body instead of getting a fixed message.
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
