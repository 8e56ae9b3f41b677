/*
 * Converts a Retrofit JsonObject response into a CommonResponseModel on the given LiveData. It
 * posts null for a transport failure, the reparsed body on success, a false model with empty text
 * for 500, 502 and 503, Unauthorized for 401, and the parsed error body for the rest.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.CommonResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateBookingStatusHandler(val data: MutableLiveData<CommonResponseModel>) : Callback<JsonObject> {

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value = null
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            // toString() turns the JsonObject back into JSON text before Gson maps it; a null gson
            // instance posts null.
            data.value = AppController.gson?.fromJson(response.body().toString(), CommonResponseModel::class.java)
        } else if (response.code() == 500) {
            data.value = CommonResponseModel(false, "")
        } else if (response.code() == 502 || response.code() == 503) {
            data.value = CommonResponseModel(false, "")
        } else if (response.code() == 401) {
            // 503 is handled with 502 above, not by parsing the error body.
            data.value = CommonResponseModel(false, "Unauthorized")
        } else {
            // Codes not listed above are parsed from the error body as JSON.
            data.value = try {
                // The !! is inside the try, so a missing error body is caught and posts null.
                AppController.gson?.fromJson(response.errorBody()!!.string(), CommonResponseModel::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
