package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.TransactionModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Publishes the outcome of a transactions request into data; observers see null for a transport
 * failure and a TransactionModel with false for any HTTP error status.
 */
class GetUserTransactionsCallback (val data: MutableLiveData<TransactionModel>) : Callback<JsonObject> {

    /**
     * Null here means no HTTP response arrived at all, which observers can tell apart from a
     * server-side failure.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value = null
    }

    override fun onResponse(
            call: Call<JsonObject>,
            response: Response<JsonObject>
    ) {
        // Branch order matters: any 2xx is parsed as the body, then 500, 502, 503 and 401 get
        // fixed models, and every other status is parsed from the error body.
        if (response.isSuccessful) {
            // handle request success (non-error response)
            data.value = AppController.gson?.fromJson(response.body().toString(), TransactionModel::class.java)!!
        } else if (response.code() == 500) {
            // handle response http error response (4xx, 5xx)
            data.value = TransactionModel(false, "", null)
        } else if (response.code() == 502) {
            // handle response http error response (4xx, 5xx)
            data.value = TransactionModel(false, "", null)
        } else if (response.code() == 503) {
            // handle response http error response (4xx, 5xx)
            data.value = TransactionModel(false, "Service Unavailable", null)
        } else if (response.code() == 401) {
            // handle response http error response (4xx, 5xx)
            data.value = TransactionModel(false, "Unauthorized", null)
        } else {
            // handle response http error response (4xx, 5xx)
            data.value = try {
                AppController.gson?.fromJson(response.errorBody()?.string(), TransactionModel::class.java)
            } catch (e: Exception) {
                null
            } ?: TransactionModel(false, "", null)
        }
    }
}
