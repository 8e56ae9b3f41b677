/*
 * Holds LiveData handles for booking work: listing, status changes, completion with an optional
 * image, booking images, earnings, availability and app-version reporting. Each method takes a
 * LiveData from WebService.getInstance() and overwrites the matching lateinit field, so callers
 * run the method first and observe the field afterwards. Reading a field first throws
 * UninitializedPropertyAccessException, and observers bound to a replaced LiveData stay on the old
 * one.
 */
package com.evsarix.clickafix.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.evsarix.clickafix.model.CommonResponseModel
import com.evsarix.clickafix.model.GetBookingImagesModel
import com.evsarix.clickafix.model.GetBookingModel
import com.evsarix.clickafix.model.UserTotalEarningModel
import com.evsarix.clickafix.repository.WebService

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Part

class BookingViewModel : ViewModel() {


    lateinit var observableGetBooking: LiveData<GetBookingModel>

    /**
     * page and the three is_ flags go through as Int exactly as given; no paging or flag logic
     * happens here.
     */
    fun getBookings(
        login_user_id: String, type: String, page: Int,
        is_package: Int,
        is_hourly: Int,
        is_rfq: Int
    ) {
        observableGetBooking = WebService.getInstance().getBookings(
            login_user_id,
            type,
            page,
            is_package,
            is_hourly,
            is_rfq
        )
    }


    /**
     * The JVM getter is renamed to observableUpdateBookingStatus because its default name,
     * getObservableUpdateBookingStatus, would clash with the explicit function just below as a
     * duplicate JVM signature.
     */
    @get:JvmName("observableUpdateBookingStatus") lateinit var observableUpdateBookingStatus: LiveData<CommonResponseModel>
    fun getObservableUpdateBookingStatus() = observableUpdateBookingStatus

    fun updateBookingStatus(
        booking_id: String,
        login_user_id: String,
        status: String,
        otp: String,
        arriving_hours: String,
        arriving_kilometres: String,
        arriving_time: String,
        service_start_time: String
    ) {
        // All eight values go through as strings, including otp and the arriving fields, so
        // callers format times and distances themselves.
        observableUpdateBookingStatus = WebService.getInstance().updateBookingStatus(
            booking_id,
            login_user_id,
            status,
            otp,
            arriving_hours,
            arriving_kilometres,
            arriving_time,
            service_start_time
        )
    }


    lateinit var observableProviderAvailable: LiveData<CommonResponseModel>

    fun setProviderAvailable(login_user_id: String) {
        observableProviderAvailable = WebService.getInstance().setProviderAvailable(login_user_id)
    }




    lateinit var observableUserTotalEarning: LiveData<UserTotalEarningModel>

    fun getUserTotalEarning(login_user_id: String) {
        observableUserTotalEarning = WebService.getInstance().getUserTotalEarning(login_user_id)
    }


    lateinit var observableViewBookingByUser: LiveData<CommonResponseModel>

    fun viewBookingByUser(booking_id: String, login_user_id: String) {
        observableViewBookingByUser = WebService.getInstance().viewBookingByUser(booking_id, login_user_id)
    }




    lateinit var observableCompleteBooking: LiveData<CommonResponseModel>


    /**
     * Takes ready-made RequestBody parts, unlike the String-based methods, so callers build the
     * multipart form; image may be null and is forwarded as null.
     */
    fun completeBookingStatus(booking_id: RequestBody, login_user_id: RequestBody, rating: RequestBody, otp: RequestBody, @Part image: MultipartBody.Part?){
        observableCompleteBooking = WebService.getInstance().completeBookingStatus(booking_id,login_user_id,rating,otp,image)
    }





    lateinit var observableBookingImages: LiveData<GetBookingImagesModel>


    fun getBookingImages(booking_id: String){
        observableBookingImages = WebService.getInstance().getBookingImages(booking_id)
    }


    lateinit var observableAppVersion: LiveData<CommonResponseModel>


    fun setUpdateAppVersion(login_user_id: String, app_version: String){
        observableAppVersion = WebService.getInstance().setUpdateAppVersion(login_user_id,app_version)
    }


}
