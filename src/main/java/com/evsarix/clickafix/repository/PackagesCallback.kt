package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.PackageListModel
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 500 and 502 take their message from the error body's "message" field (falling back to the
 * HTTP status message when the body is not JSON or lacks it); 401 uses a fixed text.
 */
class PackagesCallback(private val data: MutableLiveData<PackageListModel>) :
    Callback<JsonObject> {
    override fun onResponse(
        call: Call<JsonObject>,
        response: Response<JsonObject>
    ) {
        if (response.isSuccessful) {
            val model = AppController.gson?.fromJson(
                """${response.body()}""",
                PackageListModel::class.java
            )

            data.value = model
        } else {

            if (response.code() == 500) {
                // The error body can be read only once, so each branch reads it exactly once;
                // if it is not JSON or lacks "message", the HTTP status message is used.
                val json = try {
                    JSONObject(response.errorBody()!!.charStream().readText())
                } catch (e: JSONException) {
                    null
                }
                data.value = PackageListModel(false, json?.optString("message", response.message()) ?: response.message(),null)
            } else if (response.code() == 502) {
                val json = try {
                    JSONObject(response.errorBody()!!.charStream().readText())
                } catch (e: JSONException) {
                    null
                }
                data.value = PackageListModel(false, json?.optString("message", response.message()) ?: response.message(),null)
            } else if (response.code() == 401) {
                data.value = PackageListModel(false, "Unauthorized",null)
            } else {
                // 503 has no own branch and is parsed here from the error body.
                data.value = try {
                    AppController.gson?.fromJson(
                        response.errorBody()!!.string(),
                        PackageListModel::class.java
                    )
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    /**
     * Observers must handle null as a failed request with no response.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value = null
    }
}
