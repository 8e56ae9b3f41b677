/*
 * Maps a Retrofit response for hourly data onto one HourlyListModel posted to the caller's
 * LiveData. Success bodies go through the shared Gson. 500 and 502 build a failed model whose
 * message is read from the error body, and 401 uses a fixed text. Every other code, 503 included,
 * is parsed whole from the error body into HourlyListModel. A failed call posts null.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.HourlyListModel
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * For 500 and 502 the message comes from the server's error body; a body that is not JSON
 * with a "message" key falls back to the HTTP reason phrase.
 */
class HoursCallback(private val data: MutableLiveData<HourlyListModel>) :
    Callback<JsonObject>{
    override fun onResponse(
        call: Call<JsonObject>,
        response: Response<JsonObject>
    ) {
        if (response.isSuccessful) {
            val model = AppController.gson?.fromJson(
                """${response.body()}""",
                HourlyListModel::class.java
            )

            data.value = model
        } else {
            if (response.code() == 500) {
                // A missing "message" or a non-JSON 500 body falls back to the HTTP reason phrase.
                val message = try {
                    // Reading the char stream consumes the error body. The catch also covers a
                    // missing error body, because the !! throws inside the try.
                    JSONObject(response.errorBody()!!.charStream().readText()).getString("message")
                } catch (e: Exception) {
                    response.message()
                }
                data.value = HourlyListModel(false, message,null)
            } else if (response.code() == 502) {
                val message = try {
                    JSONObject(response.errorBody()!!.charStream().readText()).getString("message")
                } catch (e: Exception) {
                    response.message()
                }
                data.value = HourlyListModel(false, message,null)
            } else if (response.code() == 401) {
                data.value = HourlyListModel(false, "Unauthorized",null)
            } else {
                // An exception from a missing body or malformed JSON is caught here and posts
                // null, so observers cannot tell it from a network failure.
                data.value = try {
                    AppController.gson?.fromJson(
                        response.errorBody()!!.string(),
                        HourlyListModel::class.java
                    )
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value=null
    }
}
