/*
 * Here Retrofit converts the body straight to CommonResponseModel, so success posts the body as it
 * is. Every non-2xx code and every transport failure posts null, and nothing marks which of the
 * two happened.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData
import com.evsarix.clickafix.model.CommonResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApiUpdateAdvertismentIdCallback(private val data: MutableLiveData<CommonResponseModel>) :
    Callback<CommonResponseModel> {

    override fun onFailure(call: Call<CommonResponseModel>, t: Throwable) {
        data.value = null
    }

    override fun onResponse(
        call: Call<CommonResponseModel>,
        response: Response<CommonResponseModel>
    ) {
        if (response.isSuccessful) {
            data.value = response.body()
        } else {
            data.value = null
        }
    }
}
