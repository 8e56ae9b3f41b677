package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.CategoryModel
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.io.readText

/**
 * Callback for child categories; unlike the others, it reads the server's message on 500 and 502
 * and has no separate 503 branch.
 */
class GetChildCategoriesCallback(private val data: MutableLiveData<CategoryModel>) :
    Callback<JsonObject> {

    /**
     * Posts null when the request fails with no HTTP response.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value = null
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful) {
            data.value = AppController.gson?.fromJson(
                response.body().toString(),
                CategoryModel::class.java
            )
        } else {
            if (response.code() == 500) {
                // Assumes the 500 body is JSON with a "message" key; otherwise JSONObject or
                // getString throws JSONException.
                val jObjError = JSONObject(response.errorBody()!!.charStream().readText())
                data.value = CategoryModel(false, jObjError.getString("message"), null)
            } else if (response.code() == 502) {
                // Same assumption for 502, where gateways often return HTML, in which case this
                // throws.
                val jObjError = JSONObject(response.errorBody()!!.charStream().readText())
                data.value = CategoryModel(false, jObjError.getString("message"), null)
            }else if (response.code() == 401) {
                data.value = CategoryModel(false, "Unauthorized", null)
            }else {
                // Codes without a branch, 503 included, are parsed with Gson from the error body.
                val data1: CategoryModel? =
                    AppController.gson?.fromJson(
                        response.errorBody()!!.string(),
                        CategoryModel::class.java
                    )
                this.data.value = data1
            }
        }
    }
}
