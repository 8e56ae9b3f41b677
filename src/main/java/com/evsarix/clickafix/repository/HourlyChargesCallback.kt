/*
 * Maps the reply to an hourly-prices request onto a SelectedHourlyPricesModel held in the given
 * LiveData. A successful body is printed back to JSON text and decoded with AppController.gson.
 * The codes 500, 502, 503 and 401 produce fallback models that carry an empty list, other error
 * codes decode the error body, and a network failure posts null.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.SelectedHourlyPricesModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HourlyChargesCallback(private val data: MutableLiveData<SelectedHourlyPricesModel>) : Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            data.value = AppController.gson?.fromJson(response.body().toString(), SelectedHourlyPricesModel::class.java)!!
        } else {
            // A new empty list is built for each failed reply. It goes into whichever fallback
            // model is created, so that model holds an empty list rather than null.
            val list : MutableList<SelectedHourlyPricesModel.SelectedHourlyResponse> = mutableListOf<SelectedHourlyPricesModel.SelectedHourlyResponse>()
            if (response.code() == 500) {
                data.value = SelectedHourlyPricesModel("",list,false)
            } else if (response.code() == 502) {
                data.value = SelectedHourlyPricesModel("",list,false)
            } else if (response.code() == 503) {
                // Code 503 gets the same empty-text model as 500 and 502; only 401 carries a
                // message.
                data.value = SelectedHourlyPricesModel("",list,false)
            } else if (response.code() == 401) {
                data.value = SelectedHourlyPricesModel("Unauthorized", list,false)
            } else {
                // Parses the error body for unlisted codes; a missing or non-JSON body posts null,
                // as a failed call does.
                data.value = try {
                    AppController.gson?.fromJson(
                        response.errorBody()!!.string(),
                        SelectedHourlyPricesModel::class.java
                    )
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // Null signals a network-level failure, as it does an error body that is not JSON above.
        data.value = null
    }
}
