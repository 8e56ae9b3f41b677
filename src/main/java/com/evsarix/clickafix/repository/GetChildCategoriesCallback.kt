/*
 * Posts a child category response to the given LiveData as a CategoryModel, using two JSON
 * libraries. A 2xx JsonObject body is parsed through AppController.gson. For 500 and 502 the error
 * body is read with org.json only to pull its message string, which falls back to the HTTP status
 * message. 401 gets a fixed model, other codes parse the whole error body with Gson, and a
 * transport failure posts null.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.CategoryModel
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.io.readText

class GetChildCategoriesCallback(private val data: MutableLiveData<CategoryModel>) :
    Callback<JsonObject> {

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // A failed call posts null, the same value as an unparseable error body for uncovered
        // codes.
        data.value = null
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            // The body is turned back into a string and parsed into CategoryModel, so its JSON
            // field names must match.
            data.value = AppController.gson?.fromJson(
                response.body().toString(),
                CategoryModel::class.java
            )
        } else {
            if (response.code() == 500) {
                // Reads "message" from a JSON 500 body; a body that is not JSON or has no such key
                // falls back to the HTTP status message.
                data.value = try {
                    // readText reads the whole error stream into a string, and the JSONObject
                    // constructor throws JSONException unless the text is a JSON object.
                    val jObjError = JSONObject(response.errorBody()!!.charStream().readText())
                    // A JSON body such as {"message":"Server error"} gives CategoryModel(false,
                    // "Server error", null), with the third argument always null here.
                    CategoryModel(false, jObjError.getString("message"), null)
                } catch (e: JSONException) {
                    CategoryModel(false, response.message(), null)
                }
            } else if (response.code() == 502) {
                // Same handling for 502, where gateways often return HTML, in which case the
                // HTTP status message is used.
                data.value = try {
                    // Reading the error body consumes it, so each branch reads it once at most.
                    val jObjError = JSONObject(response.errorBody()!!.charStream().readText())
                    CategoryModel(false, jObjError.getString("message"), null)
                } catch (e: JSONException) {
                    CategoryModel(false, response.message(), null)
                }
            }else if (response.code() == 401) {
                // 401 ignores the error body and always uses a fixed message.
                data.value = CategoryModel(false, "Unauthorized", null)
            }else {
                // A 503 has no branch of its own here, so it lands in this Gson parse together
                // with client error codes.
                val data1: CategoryModel? = try {
                    AppController.gson?.fromJson(
                        response.errorBody()!!.string(),
                        CategoryModel::class.java
                    )
                } catch (e: Exception) {
                    // Any exception from reading or parsing posts null rather than a failure
                    // model.
                    null
                }
                this.data.value = data1
            }
        }
    }
}
