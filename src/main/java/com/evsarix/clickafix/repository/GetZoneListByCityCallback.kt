package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.ZoneAreaModel
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Publishes the zone list for a city into data, or an error ZoneAreaModel whose message comes from
 * the server where one is readable.
 */
class GetZoneListByCityCallback (val data: MutableLiveData<ZoneAreaModel>) :
        Callback<JsonObject> {

    /**
     * Null marks a transport failure, as distinct from an error status.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value = null
    }

    override fun onResponse(
            call: Call<JsonObject>,
            response: Response<JsonObject>
    ) {
        // Unlike the other callbacks there is no 503 branch, so a 503 falls through to Gson
        // parsing of the error body.
        if (response.isSuccessful) {
            // handle request success (non-error response)
            data.value = AppController.gson?.fromJson(response.body().toString(), ZoneAreaModel::class.java)
        } else if (response.code() == 500) {
            // handle response http error response (4xx, 5xx)
            val reader = response.errorBody()?.charStream()
            val out = reader!!.readText()
            // For 500 the error body should be a JSON object with a "message" string; if it is not,
            // the HTTP status message is posted instead.
            data.value = ZoneAreaModel(false, runCatching { JSONObject(out).getString("message") }.getOrDefault(response.message()),null)
        } else if (response.code() == 502) {
            // handle response http error response (4xx, 5xx)
            val reader = response.errorBody()?.charStream()
            val out = reader!!.readText()
            // Same parsing as the 500 case, so a 502 without a JSON "message" field also falls
            // back to the HTTP status message.
            data.value = ZoneAreaModel(false, runCatching { JSONObject(out).getString("message") }.getOrDefault(response.message()),null)
        }  else if (response.code() == 401) {
            // handle response http error response (4xx, 5xx)
            data.value = ZoneAreaModel(false, "Unauthorized",null)
        } else {
            // handle response http error response (4xx, 5xx)
            data.value = try {
                AppController.gson?.fromJson(response.errorBody()!!.string(), ZoneAreaModel::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
