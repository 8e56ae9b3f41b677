package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.UserTotalEarningModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserTotalEarningCallback (private val data: MutableLiveData<UserTotalEarningModel>) : Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            // Reparses the body text into the model; an empty 2xx body posts null, the same as a
            // network failure.
            data.value = AppController.gson?.fromJson(response.body().toString(), UserTotalEarningModel::class.java)
        } else {
            if (response.code() == 500) {
                // Fallbacks set every amount to 0F, so a zero earning shown to the user may come
                // from a server error; check the success flag.
                data.value = UserTotalEarningModel(false, "", 0F, false,0F,0F,0F)
            } else if (response.code() == 502) {
                data.value = UserTotalEarningModel(false, "", 0F,false,0F,0F,0F)
            } else if (response.code() == 503) {
                data.value = UserTotalEarningModel(false, "Service Unavailable", 0F,false,0F,0F,0F)
            } else if (response.code() == 401) {
                data.value = UserTotalEarningModel(false, "Unauthorized" , 0F,false,0F,0F,0F)
            } else {
                // Unlisted codes are decoded from the error body, which must be JSON of this
                // model's shape; otherwise this posts null, as a failed call does.
                data.value = try {
                    AppController.gson?.fromJson(response.errorBody()!!.string(), UserTotalEarningModel::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // Null marks a failed call with no usable HTTP response, separate from the zeroed fallback
        // models.
        data.value = null
    }
}
