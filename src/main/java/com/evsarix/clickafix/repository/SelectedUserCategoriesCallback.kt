package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.SelectedUserCategories

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SelectedUserCategoriesCallback (private val data: MutableLiveData<SelectedUserCategories>) : Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            // A success reply is reparsed from its string form; an empty 2xx body therefore yields
            // a null value rather than a failure model.
            data.value = AppController.gson?.fromJson(response.body().toString(), SelectedUserCategories::class.java)
        } else {
            if (response.code() == 500) {
                data.value = SelectedUserCategories(false, "", null)
            } else if (response.code() == 502) {
                data.value = SelectedUserCategories(false, "", null)
            } else if (response.code() == 503) {
                data.value = SelectedUserCategories(false, "Service Unavailable", null)
            } else if (response.code() == 401) {
                data.value = SelectedUserCategories(false, "Unauthorized" , null)
            } else {
                // Other error codes rely on the server sending a JSON error body shaped like the
                // model; without one this posts null, as a failed call does.
                data.value = try {
                    AppController.gson?.fromJson(response.errorBody()!!.string(), SelectedUserCategories::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // Null here means the call got no usable HTTP response, distinct from the failure models
        // posted for server errors.
        data.value = null
    }
}
