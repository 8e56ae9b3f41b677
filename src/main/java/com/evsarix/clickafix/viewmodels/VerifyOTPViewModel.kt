/*
 * Serves the one-time-password step: sending and verifying a code for a mobile number, alongside
 * loading the user's profile step, appointment status and a banner. Each method fills one lateinit
 * LiveData field from the WebService singleton, so observers must read a field only after calling
 * its method.
 */
package com.evsarix.clickafix.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.evsarix.clickafix.model.AppointmentStatusModel
import com.evsarix.clickafix.model.CommonResponseModel
import com.evsarix.clickafix.model.ProfileStepModel
import com.evsarix.clickafix.model.SliderModel
import com.evsarix.clickafix.model.VerifyOTPModel
import com.evsarix.clickafix.repository.WebService

class VerifyOTPViewModel : ViewModel() {
    lateinit var observableVerifyOTP: LiveData<VerifyOTPModel>
    fun verifyOTP(otp: String, mobile: String, deviceToken: String) {
        observableVerifyOTP = WebService.getInstance().verifyOTP(otp, mobile, deviceToken)
    }

    lateinit var observableSendOTP: LiveData<CommonResponseModel>
    fun sendOTP(mobile: String, token: String) {
        observableSendOTP = WebService.getInstance().sendOTP(mobile, token)
    }


    /**
     * This is the same lookup as in SignUpViewModel, but in a separate ViewModel instance, so a
     * result fetched in one is not visible in the other.
     */
    lateinit var observableProfileStep: LiveData<ProfileStepModel>

    fun getUserProfileStep(login_user_id: String) {
        observableProfileStep = WebService.getInstance().getUserProfileStep(login_user_id)
    }


    lateinit var observableGetUserAppointment: LiveData<AppointmentStatusModel>

    fun getUserAppointment(login_user_id: String) {
        observableGetUserAppointment = WebService.getInstance().getUserAppointment(login_user_id)
    }


    lateinit var observableBanner: LiveData<SliderModel>
    fun apiGetBanner(bannerfor: String, bannerpackage: String) {
        observableBanner = WebService.getInstance().GetOtpBanner(bannerfor, bannerpackage)
    }
}
