package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.evsarix.clickafix.AppController
import com.evsarix.clickafix.model.EducationModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Unlike its siblings, this callback throws rather than posting null when gson is null or a
 * success body parses to nothing; an error body that is missing or not JSON posts null.
 */
class EducationCertificatesCallback(private val data: MutableLiveData<EducationModel>) :
    Callback<JsonObject> {
    override fun onResponse(
        call: Call<JsonObject>,
        response: Response<JsonObject>
    ) {

        if (response.isSuccessful) {
            val model = AppController.gson?.fromJson(
                """${response.body()}""",
                EducationModel::class.java
            )

            // The !! throws when gson is null or the body parses to null, so data is never set to
            // null on success.
            data.value = model!!
        } else {

            // 500, 502 and 503 all produce the same blank model, so observers cannot tell them
            // apart.
            if (response.code() == 500) {
                data.value =
                    EducationModel("", ArrayList(), false, "", "", "")
            } else if (response.code() == 502) {
                data.value =
                    EducationModel("", ArrayList(), false, "", "", "")
            } else if (response.code() == 503) {
                data.value =
                    EducationModel("", ArrayList(), false, "", "", "")
            } else if (response.code() == 401) {
                data.value =
                    EducationModel("Unauthorized", ArrayList(), false, "", "", "")
            } else {
                // A missing or non-JSON error body, or a null parse result, posts null, as a
                // failed call does.
                data.value = try {
                    AppController.gson?.fromJson(
                        response.errorBody()!!.string(),
                        EducationModel::class.java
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
