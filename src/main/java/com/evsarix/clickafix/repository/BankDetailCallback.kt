/*
 * Decodes the reply to a bank-detail request into a BankDetailModel and sets it on the LiveData
 * given to the constructor, so observers get one value per finished call. A 2xx body is decoded,
 * the codes 500, 502, 503 and 401 get built failure models, and a network failure posts null.
 * Every path assigns the value directly, which LiveData allows only on the main thread.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.BankDetailModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BankDetailCallback (private val data: MutableLiveData<BankDetailModel>) : Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            // The JsonObject body is printed back to JSON text and decoded again as the model; if
            // AppController.gson is null, this posts null.
            data.value = AppController.gson?.fromJson(response.body().toString(), BankDetailModel::class.java)
        } else {
            if (response.code() == 500) {
                // Codes 500 and 502 give the same model with an empty message and a null third
                // field; only 503 and 401 carry text.
                data.value = BankDetailModel(false, "", null)
            } else if (response.code() == 502) {
                data.value = BankDetailModel(false, "", null)
            } else if (response.code() == 503) {
                data.value = BankDetailModel(false, "Service Unavailable", null)
            } else if (response.code() == 401) {
                data.value = BankDetailModel(false, "Unauthorized" , null)
            } else {
                // Codes not listed above are parsed from the error body; an absent or non-JSON
                // error body posts null, as a failed call does.
                data.value = try {
                    AppController.gson?.fromJson(response.errorBody()!!.string(), BankDetailModel::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value = null
    }
}
