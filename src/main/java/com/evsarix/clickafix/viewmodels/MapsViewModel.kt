/*
 * Sends a new user address through WebService.getInstance() and keeps the returned LiveData in
 * observableAddAddress, which stays uninitialized until addUserAddress runs and is replaced on
 * each call.
 */
package com.evsarix.clickafix.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.evsarix.clickafix.model.CommonResponseModel
import com.evsarix.clickafix.repository.WebService

class MapsViewModel : ViewModel() {

    lateinit var observableAddAddress: LiveData<CommonResponseModel>

    fun addUserAddress(
        login_user_id: String,
        house_no: String,
        apartment: String,
        area: String,
        landmark: String,
        address_name: String,
        latitude: Double,
        longitude: Double,
        is_default: Boolean
    ) {
        // Latitude and longitude stay Double and is_default stays Boolean; arguments are
        // positional, so their order must match the WebService method.
        observableAddAddress = WebService.getInstance().addUserAddress(
            login_user_id,
            house_no,
            apartment,
            area,
            landmark,
            address_name,
            latitude,
            longitude,
            is_default
        )
    }


}
