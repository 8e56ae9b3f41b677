/*
 * Converts the JsonObject result of a document request into a DocumentModel posted to the given
 * LiveData. Success is parsed through AppController.gson. Codes 500, 502, 503 and 401 build
 * failure models whose third argument is null. Other codes parse the error body, falling back to
 * an empty-message failure model, and a transport failure posts null.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.DocumentModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApiDocumentCallback(private val data: MutableLiveData<DocumentModel>) : Callback<JsonObject> {

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        data.value = null
    }

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        // The body is serialized back to a string and parsed into DocumentModel, so its shape must
        // match the model's fields.
        if (response.isSuccessful) {
            data.value =
                AppController.gson?.fromJson(response.body().toString(), DocumentModel::class.java)
        } else {
            if (response.code() == 500) {
                // Fixed failure models carry null as the third argument, so observers must check
                // for null there before using it.
                data.value = DocumentModel(false, "", null)
            } else if (response.code() == 502) {
                data.value = DocumentModel(false, "", null)
            } else if (response.code() == 503) {
                data.value = DocumentModel(false, "Service Unavailable", null)
            } else if (response.code() == 401) {
                data.value = DocumentModel(false, "Unauthorized", null)
            }else {
                val data1: DocumentModel? = try {
                AppController.gson?.fromJson(
                    response.errorBody()!!.string(),
                    DocumentModel::class.java
                )
                } catch (e: Exception) {
                    // Any exception while reading or parsing the error body yields the same empty
                    // failure model as a 500.
                    DocumentModel(false, "", null)
                }
                this.data.value = data1
            }
        }
    }
}
