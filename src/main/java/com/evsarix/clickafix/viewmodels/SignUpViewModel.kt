/*
 * Backs provider sign-up and sign-in by exposing WebService results as LiveData: work locations,
 * zones and categories for a city id, registration, login, profile step, appointment status and an
 * advertisement id update. Every fetch method overwrites one lateinit field with the LiveData
 * returned by the WebService singleton, and reading a field before its method has run throws
 * UninitializedPropertyAccessException. Because each call swaps the reference, observers must
 * attach to the field after the call, not before.
 */
package com.evsarix.clickafix.viewmodels

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.evsarix.clickafix.model.AppointmentStatusModel
import com.evsarix.clickafix.model.CategoryModel
import com.evsarix.clickafix.model.CommonResponseModel
import com.evsarix.clickafix.model.LocationOfWorkModel
import com.evsarix.clickafix.model.LoginResponseModel
import com.evsarix.clickafix.model.ProfileStepModel
import com.evsarix.clickafix.model.ZoneAreaModel
import com.evsarix.clickafix.repository.WebService
import okhttp3.RequestBody

class SignUpViewModel : ViewModel() {

    lateinit var observableLocationList: LiveData<LocationOfWorkModel>

    fun getLocationOfWorks() {
        observableLocationList = WebService.getInstance().getLocationOfWorks()
    }


    lateinit var observableZoneList: LiveData<ZoneAreaModel>

    /**
     * Each new cityId yields a new LiveData, and an observer left on the previous one keeps the
     * earlier city's zones.
     */
    fun getZoneListByCity(cityId: String) {
        observableZoneList = WebService.getInstance().getZoneListByCity(cityId)
    }

    lateinit var observableCategoryList: LiveData<CategoryModel>


    fun getCategoryList(cityId: String) {
        observableCategoryList = WebService.getInstance().getCategoryList(cityId)
    }

    lateinit var observableSignup: LiveData<CommonResponseModel>


    /**
     * All nine parts are okhttp3 RequestBody values built by the caller and passed positionally,
     * in this same order, to WebService.signupForProvider, so two swapped arguments would each
     * land in the other's place.
     */
    fun signupForProvider(
        fullname: RequestBody,
        usertype: RequestBody,
        mobile: RequestBody,
        categoryId: RequestBody,
        cityId: RequestBody,
        zoneId: RequestBody,
        profile: RequestBody,
        token: RequestBody,
        adverId: RequestBody
    ) {
        observableSignup =
            WebService.getInstance().signupForProvider(
                fullname,
                usertype,
                mobile,
                categoryId,
                cityId,
                zoneId,
                profile,
                token,
                adverId
            )

    }


    lateinit var observableLogin: LiveData<LoginResponseModel>
    fun signInForProvider(mobile: String, show_popup: Boolean, strToken: String, gaid: String) {
        observableLogin =
            WebService.getInstance().signInForProvider(mobile, show_popup, strToken, gaid)
    }


    lateinit var observableProfileStep: LiveData<ProfileStepModel>

    fun getUserProfileStep(login_user_id: String) {
        observableProfileStep = WebService.getInstance().getUserProfileStep(login_user_id)
    }


    lateinit var observableGetUserAppointment: LiveData<AppointmentStatusModel>

    fun getUserAppointment(login_user_id: String) {
        observableGetUserAppointment = WebService.getInstance().getUserAppointment(login_user_id)
    }


    /**
     * Kept in the ViewModel rather than the screen so it survives configuration changes along with
     * it; it is null until something assigns it.
     */
    var listState: Parcelable? = null


    /*Advertisement Id*/
    lateinit var observableUpdateAdevertisementId: LiveData<CommonResponseModel>
    fun apiUpdateAdvertismentId(adverId: String, userType: String) {
        observableUpdateAdevertisementId =
            WebService.getInstance().apiUpdateAdvertismentId(adverId, userType)
    }
/*Advertisement Id*/
}
