/*
 * Hands a SliderModel already decoded by Retrofit's converter to the caller's LiveData on a 2xx
 * response, and posts null for every other status and for any failure, so observers cannot tell
 * the errors apart.
 */
package com.evsarix.clickafix.repository

import androidx.lifecycle.MutableLiveData

import com.evsarix.clickafix.model.SliderModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetOtpBannerCallback(private val liveData: MutableLiveData<SliderModel>) : Callback<SliderModel> {
    override fun onResponse(call: Call<SliderModel>, response: Response<SliderModel>) {

        if (response.isSuccessful) {
            liveData.value = response.body()
        } else {
            liveData.value = null
        }
    }

    override fun onFailure(call: Call<SliderModel>, t: Throwable) {
        liveData.value = null
    }
}
