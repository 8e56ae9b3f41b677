/*
 * Turns the outcome of a Retrofit call into one CustomerRatingModel posted to the LiveData the
 * caller supplies, so observers get a single value per request. A successful body is parsed with
 * the shared Gson from AppController. 500, 502 and 503 post the same failed model with an empty
 * message, and 401 posts one saying "Unauthorized". Any other code is parsed from the error body.
 * A transport failure posts null, so observers must handle null as well as a failed model.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.CustomerRatingModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomerRatingsCallback(private val data: MutableLiveData<CustomerRatingModel>) :
    Callback<JsonObject> {
    override fun onResponse(
        call: Call<JsonObject>,
        response: Response<JsonObject>
    ) {

        if (response.isSuccessful) {
            // The JsonObject is turned back into text and parsed again. A null body becomes the
            // text "null", which Gson parses to null, so null is posted.
            val model = AppController.gson?.fromJson(
                """${response.body()}""",
                CustomerRatingModel::class.java
            )
            data.value = model
        } else {
            if (response.code() == 500) {
                data.value =
                    CustomerRatingModel(false, "", null)
            } else if (response.code() == 502) {
                data.value =
                    CustomerRatingModel(false, "", null)
            } else if (response.code() == 503) {
                data.value =
                    CustomerRatingModel(false, "", null)
            } else if (response.code() == 401) {
                data.value =
                    CustomerRatingModel(false, "Unauthorized", null)
            } else {
                // Other error codes are parsed from the error body; a body that is absent or not
                // JSON posts null, as a failed call does.
                data.value = try {
                    AppController.gson?.fromJson(
                        response.errorBody()!!.string(),
                        CustomerRatingModel::class.java
                    )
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
