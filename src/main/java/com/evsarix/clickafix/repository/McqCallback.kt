/*
 * Posts the result of an MCQ request to the caller's LiveData as one McqModel. Success bodies are
 * parsed by the shared Gson from the JsonObject's text. 500 and 502 post a failed model with an
 * empty message, and 503 and 401 add a fixed text. Any other code is parsed from the error body.
 * Transport failures post null.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.McqModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class McqCallback(private val data: MutableLiveData<McqModel>) :
    Callback<JsonObject> {
    override fun onResponse(
        call: Call<JsonObject>,
        response: Response<JsonObject>
    ) {

        if (response.isSuccessful) {
            // The model is null when AppController.gson is null, and that null is posted
            // unchanged.
            val model = AppController.gson?.fromJson(
                """${response.body()}""",
                McqModel::class.java
            )
            data.value = model
        } else {

            if (response.code() == 500) {
                // The failed placeholders pass null for both nullable slots and 0 for the last
                // one, so observers cannot tell this 0 from a 0 the server sent.
                data.value =
                    McqModel(false, "", null, null, 0)
            } else if (response.code() == 502) {
                data.value =
                    McqModel(false, "", null, null, 0)
            } else if (response.code() == 503) {
                data.value = McqModel(
                    false,
                    "Service Unavailable",
                    null,
                    null, 0
                )
            } else if (response.code() == 401) {
                data.value =
                    McqModel(false, "Unauthorized", null, null, 0)
            } else {
                // Unlisted codes rely on the error body having McqModel's shape; a missing or
                // non-JSON body posts null, as a failed call does.
                data.value = try {
                    AppController.gson?.fromJson(
                        response.errorBody()!!.string(),
                        McqModel::class.java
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
