/*
 * Wraps three WebService calls in LiveData fields: questions and rejection reasons, each fetched
 * by a type string, and the rejection of a booking. Each method stores the LiveData it gets from
 * the WebService singleton, so a field must be read only after its method runs.
 */
package com.evsarix.clickafix.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.evsarix.clickafix.model.CommonResponseModel
import com.evsarix.clickafix.model.FAQModel
import com.evsarix.clickafix.model.RejectReasonModel
import com.evsarix.clickafix.repository.WebService

class OptionsViewModel : ViewModel() {
    lateinit var observableFAQ: LiveData<FAQModel>
    fun getFAQ(type: String) {
        observableFAQ = WebService.getInstance().getFAQ(type)
    }


    lateinit var observableReasons: LiveData<RejectReasonModel>
    fun getReasons(type: String) {
        observableReasons = WebService.getInstance().getReasons(type)
    }

    lateinit var observableRejectBookingRequest: LiveData<CommonResponseModel>
    fun rejectBookingRequest(
        booking_id: String,
        login_user_id: String,
        reason: String,
        reason_message: String
    ) {
        // Each call replaces the earlier reference, so an observer attached to a previous
        // rejection's LiveData stays on that old instance.
        observableRejectBookingRequest =
            WebService.getInstance()
                .rejectBookingRequest(booking_id, login_user_id, reason, reason_message)
    }
}
