/*
 * Converts a Retrofit response into a SeletedPackagesModel on the LiveData handed in by the
 * caller. A 2xx body is turned back into JSON text and parsed with the shared AppController Gson.
 * Statuses 500, 502 and 503 post a failure model with an empty message and a null third field, and
 * 401 posts "Unauthorized". Other statuses are parsed from the error body, and a transport failure
 * posts null.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.SeletedPackagesModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Unlike the sibling callbacks, the success parse asserts non-null, so a null gson or unparseable
 * JSON throws there instead of posting null; an unparseable error body posts null.
 */
class AddQualificationCallback(private val liveData: MutableLiveData<SeletedPackagesModel>) :
    Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            // An empty 2xx body becomes the text "null", which Gson parses to null, so the
            // assertion below throws in that case too.
            liveData.value = AppController.gson?.fromJson(
                response.body().toString(),
                SeletedPackagesModel::class.java
            )!!
        } else if (response.code() == 500) {
            liveData.value = SeletedPackagesModel(false, "", null)
        } else if (response.code() == 502) {
            liveData.value = SeletedPackagesModel(false, "", null)
        } else if (response.code() == 503) {
            liveData.value = SeletedPackagesModel(false, "", null)
        } else if (response.code() == 401) {
            liveData.value = SeletedPackagesModel(false, "Unauthorized", null)
        } else {
            liveData.value = try {
                AppController.gson?.fromJson(
                    response.errorBody()!!.string(),
                    SeletedPackagesModel::class.java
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
