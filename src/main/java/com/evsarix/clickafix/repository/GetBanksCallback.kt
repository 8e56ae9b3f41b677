/*
 * Loads a bank list response into a GetBankListModel and posts it to the given LiveData. A 2xx
 * JsonObject body is parsed through AppController.gson. Codes 500, 502, 503 and 401 post failure
 * models whose third argument, the list slot, is null. Other codes parse the error body, and a
 * transport failure posts null.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.GetBankListModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetBanksCallback(private val data: MutableLiveData<GetBankListModel>) : Callback<JsonObject> {

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // With no HTTP response at all, null is posted instead of a failure model.
        data.value = null
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        // A successful response can still carry a null list if the JSON lacks the matching field,
        // since Gson leaves fields it does not find unset.
        if (response.isSuccessful) {
            data.value =
                AppController.gson?.fromJson(response.body().toString(), GetBankListModel::class.java)
        } else {
            if (response.code() == 500) {
                // Fixed failure models pass null as the third argument, so observers must check it
                // before reading the bank list.
                data.value = GetBankListModel(false, "", null)
            } else if (response.code() == 502) {
                data.value = GetBankListModel(false, "", null)
            } else if (response.code() == 503) {
                // 503 is the only server error given a readable message; 500 and 502 use an empty
                // one.
                data.value = GetBankListModel(false, "Service Unavailable", null)
            } else if (response.code() == 401) {
                data.value = GetBankListModel(false, "Unauthorized", null)
            }else {
                // Other error codes parse the error body; a non-JSON body or a null gson posts
                // null, as a failed call does.
                val data1: GetBankListModel? = try {
                    AppController.gson?.fromJson(
                        response.errorBody()!!.string(),
                        GetBankListModel::class.java
                    )
                } catch (e: Exception) {
                    null
                }
                this.data.value = data1
            }
        }
    }
}
