/*
 * Shows the RFQ success layout and copies the optional "job_status" and "booking_info" arguments
 * into fields. Its only action, Check Status, pops the back stack. The view model is scoped to
 * this fragment and created before the layout is inflated.
 */
package com.evsarix.clickafix.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.google.android.material.button.MaterialButton
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.GetBookingModel
import com.evsarix.clickafix.viewmodels.BookingViewModel

/**
 * RFQ success screen
 * */
class RFQSuccessFragment : BaseFragment() {

    private lateinit var viewModel: BookingViewModel
    /**
     * Starts as an empty string and becomes null when the bundle has no "job_status" entry, since
     * getString returns null then.
     */
    private var mJobStatus: String? = ""
    private var mBookingInfo: GetBookingModel.Response? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        viewModel = ViewModelProvider(this)[BookingViewModel::class.java]
        return inflater.inflate(R.layout.fragment_rfq_sucessfull, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            if (arguments != null) {
                mJobStatus = requireArguments().getString("job_status")
                // The !! throws when "booking_info" is absent. The catch below prints the trace,
                // mJobStatus keeps the value already read, mBookingInfo stays null, and
                // initListener still runs.
                mBookingInfo = requireArguments().getParcelable<GetBookingModel.Response>("booking_info")!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        initListener()
    }

    private fun initListener() {
        requireView().findViewById<MaterialButton>(R.id.btnCheckStatus).setOnClickListener {
            // Returns to the previous destination on the back stack rather than to a named screen.
            findNavController().popBackStack()
        }
    }
}
