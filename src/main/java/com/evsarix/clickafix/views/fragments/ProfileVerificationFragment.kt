/*
 * Lets the user choose how documents are verified, either by uploading in the app or by visiting
 * an office, and then moves on to the matching profile step. The two card layouts act as a
 * single-choice toggle: tapping one paints it yellow and the other grey, stores its tag in
 * selectedCard and logs an AppEventsLogger event. initListener preselects the in-app card.
 * Continue then navigates to nav_complete_profile_one or nav_complete_profile_two according to the
 * stored tag.
 */
package com.evsarix.clickafix.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.navigation.fragment.findNavController

import com.facebook.appevents.AppEventsLogger
import com.google.android.material.button.MaterialButton
import com.evsarix.clickafix.R

/**
 * Document Verification
 * */
class ProfileVerificationFragment : BaseFragment() {

    /**
     * Empty means no choice, which makes Continue show a warning dialog; initListener sets it to
     * APP before any listener exists.
     */
    var selectedCard: String = ""
    /**
     * The tags are only compared by equality in the Continue handler, so their differing case has
     * no effect.
     */
    val APP = "App"
    val OFFICE = "office"

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_verification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
    }

    private fun initListener() {
        selectedCard = APP
        // Only the in-app card is painted at start; the office card keeps whatever background the
        // layout gives it.
        requireView().findViewById<LinearLayout>(R.id.llUploadThroughApp).setBackgroundResource(R.drawable.ic_yellow_card)
        requireView().findViewById<LinearLayout>(R.id.llUploadThroughApp).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.llUploadThroughApp).setBackgroundResource(R.drawable.ic_yellow_card)
            requireView().findViewById<LinearLayout>(R.id.llVisitToOffice).setBackgroundResource(R.drawable.ic_grey_card)
            selectedCard = APP
            logAppEvent()
        }
        requireView().findViewById<LinearLayout>(R.id.llVisitToOffice).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.llUploadThroughApp).setBackgroundResource(R.drawable.ic_grey_card)
            requireView().findViewById<LinearLayout>(R.id.llVisitToOffice).setBackgroundResource(R.drawable.ic_yellow_card)
            selectedCard = OFFICE
            logOfficeEvent()
        }
        requireView().findViewById<MaterialButton>(R.id.btnContinue).setOnClickListener {
            // A value other than empty or the two tags matches no branch, and the tap does
            // nothing.
            when {
                selectedCard.isEmpty() -> {
                    val errMsg = getString(R.string.warn_msg_select_one_option_profile_verification)
                    openDialog(errMsg)
                }
                selectedCard == APP -> {
                    findNavController().navigate(R.id.nav_complete_profile_one)
                }
                selectedCard == OFFICE -> {
                    findNavController().navigate(R.id.nav_complete_profile_two)
                }
            }
        }
    }

    /**
     * A new logger is created on each tap, and the event name is fixed.
     */
    fun logAppEvent() {
        AppEventsLogger.newLogger(requireContext()).logEvent("Uploading Document Through App")
    }

    fun logOfficeEvent() {
        AppEventsLogger.newLogger(requireContext()).logEvent("Uploading Document Through Office")
    }
}
