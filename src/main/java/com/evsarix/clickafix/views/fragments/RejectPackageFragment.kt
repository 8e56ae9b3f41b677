/*
 * Shows the screen where a user rejects a booking. On view creation it reads the booking from the
 * fragment arguments, wires the submit button and loads reasons of type "reject" from
 * OptionsViewModel into a single-selection list. The chosen reason's title is kept in strReason.
 * The submit click checks that title before sending the booking id, the stored user id, the reason
 * and the comment text to the reject endpoint. When the reject succeeds, it tracks a "Job
 * Rejected" analytics event, shows the server message and navigates to the new-feed destination.
 */
package com.evsarix.clickafix.views.fragments

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.GetBookingModel
import com.evsarix.clickafix.model.RejectReasonModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.OptionsViewModel
import com.evsarix.clickafix.views.adapters.ReasonsAdapter
import com.segment.analytics.Analytics
import com.segment.analytics.Properties

class RejectPackageFragment : BaseFragment() {

    /**
     * Set only in onViewCreated, and only when the arguments hold "booking_info" as this type. It
     * must be set before the submit click or the reject success handler reads it.
     */
    private lateinit var mBookingInfo: GetBookingModel.Response
    private lateinit var viewModel: OptionsViewModel
    /**
     * Title of the currently picked reason. It stays empty until a row is tapped, and isValid
     * blocks submission while it is empty.
     */
    var strReason : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // ViewModelProvider(this) scopes the model to this fragment. It is created here so that
        // onViewCreated and the observers can use it.
        viewModel = ViewModelProvider(this).get(OptionsViewModel::class.java)

        return inflater.inflate(R.layout.fragment_reject_package, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            if (arguments != null) {
                // If the key is missing or holds another type, the cast throws. The catch below
                // swallows that and leaves mBookingInfo unset.
                mBookingInfo = requireArguments().getParcelable<Parcelable>("booking_info") as GetBookingModel.Response
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The button is wired before the reasons arrive. Any click made before a row is picked is
        // stopped by isValid.
        initListener()

        // The layout manager is attached now. The adapter is only set later, inside the reasons
        // observer.
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(requireActivity(),LinearLayoutManager.VERTICAL, false)
        callGetReasonsEndpoint()
    }

    private fun initListener() {
        // The user id is read from shared prefs with an empty default. The comment text is sent as
        // typed and may be empty.
        requireView().findViewById<MaterialButton>(R.id.btnRejectRequest).setOnClickListener {
            if(isValid()){
                callRejectBookingRequestEndpoint(
                    mBookingInfo._id.toString(),
                    SharedPrefsManager.getInstance().getString("user_id", "")!!,
                    strReason,
                    requireView().findViewById<EditText>(R.id.etComments).text.toString()
                )
            }
        }

    }

    /**
     * Only the reason is required. The comments field is never checked.
     */
    private fun isValid(): Boolean {
        if(strReason.isEmpty()){
            openDialog(resources.getString(R.string.warn_msg_select_reason))
            return false
        }
        return true
    }

    //Endpoint API for GET REASONS
    private fun callGetReasonsEndpoint() {
        // When offline, this shows the network dialog and sends no request.
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility= View.VISIBLE
            viewModel.getReasons("reject")
            // The observer is bound to viewLifecycleOwner, so it stops receiving updates when the
            // view is destroyed.
            viewModel.observableReasons.observe(viewLifecycleOwner, Observer { model ->
                requireView().findViewById<ProgressBar>(R.id.loading).visibility=View.INVISIBLE
                // A null model shows the generic warning. If success is not true or the list is
                // empty, the spinner is hidden and no adapter is set.
                if (model != null) {
                    if (model.success == true) {
                        if (model.response?.isNotEmpty() == true) {
                            // The list is cast to a mutable list so the adapter callback can
                            // change each item's is_selected in place.
                            val list: MutableList<RejectReasonModel.Response> =
                                model.response as MutableList<RejectReasonModel.Response>

                            requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter =
                                ReasonsAdapter(list) { reasons, isSelected ->
                                    for (obj in list) {
                                        // Keeps a single selection: every flag is cleared, then
                                        // only the tapped item gets isSelected. For example,
                                        // tapping B after A leaves A false and B true.
                                        obj.is_selected = false
                                    }
                                    list.find { item -> item._id == reasons._id }?.is_selected =
                                        isSelected

                                    // The tapped item's title is stored whatever the value of
                                    // isSelected.
                                    strReason = reasons.title

                                    // Redraws every row, so the previously selected row shows as
                                    // cleared.
                                    requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
                                }
                        }
                    }
                } else {
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            })
        } else {
            openNetworkCheckDialog()
        }
    }

    //Endpoint API for REJECT BOOKING
    private fun callRejectBookingRequestEndpoint(booking_id:String,login_user_id:String,reason:String,reason_message:String) {
        // When offline, this shows the network dialog and does not send the reject.
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility= View.VISIBLE
            viewModel.rejectBookingRequest(booking_id,login_user_id,reason,reason_message)
            viewModel.observableRejectBookingRequest
                .observe(viewLifecycleOwner, Observer { model ->
                    requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                    if (model != null) {
                        if (model.success) {
                            // The analytics event is sent before the toast and navigation, using
                            // fields of mBookingInfo.
                            SegmentJobRejectEvent(mBookingInfo.name,mBookingInfo.mobile_number,mBookingInfo.title,mBookingInfo.package_name,mBookingInfo.total_price,mBookingInfo.quantity,mBookingInfo)
                            Toast.makeText(requireActivity(),model.message,Toast.LENGTH_LONG).show()
                            findNavController().navigate(R.id.navigation_new_feed)
                        } else {
                            // If the server reports failure, its message is shown in a dialog and
                            // the user stays on this screen.
                            openDialog(model.message)
                        }
                    } else {
                        openDialog(getString(R.string.Warning_something_went_wrong))
                    }
                })
        } else {
            openNetworkCheckDialog()
        }
    }
    /**
     * Builds an address string from the booking, then tracks a "Job Rejected" event. The event
     * carries booking details plus the city, zone, name, id and mobile number read from shared
     * prefs.
     */
    fun SegmentJobRejectEvent(
        name: String?,
        mobileNumber: String?,
        title: String,
        packageName: String?,
        totalPrice: Double,
        quantity: Int,
        bookingDetails: GetBookingModel.Response
    ) {
        // Each non-empty part is appended with ", " in this order: address name, house no,
        // apartment, landmark, area. For example, house_no "12" and area "Central" give "12,
        // Central, ". If every part is empty, the result stays "".
        var fullAddress = ""
        if (!bookingDetails.address_name.isNullOrEmpty()) {
            fullAddress = "${fullAddress}${bookingDetails.address_name}, "
        }

        if (!bookingDetails.house_no.isNullOrEmpty()) {
            fullAddress = "${fullAddress}${bookingDetails.house_no}, "
        }

        if (!bookingDetails.apartment.isNullOrEmpty()) {
            fullAddress = "${fullAddress}${bookingDetails.apartment}, "
        }

        if (!bookingDetails.landmark.isNullOrEmpty()) {
            fullAddress = "${fullAddress}${bookingDetails.landmark}, "
        }

        if (!bookingDetails.area.isNullOrEmpty()) {
            fullAddress = "${fullAddress}${bookingDetails.area}, "
        }
        // City and zone pass through toString, so a null pref value is sent as the text "null".
        // User Id is put as returned, with no default.
        Analytics.with(context)
            .track(
                "Job Rejected",
                Properties()
                    .putValue(
                        "Booking Username",
                        name
                    )
                    .putValue(
                        "Android Version",
                        "1.40"
                    )
                    .putValue(
                        "City",SharedPrefsManager.getInstance().getString(Constant.CITYNAME).toString()
                    )
                    .putValue(
                        "Zone",SharedPrefsManager.getInstance().getString(Constant.ZONENAME).toString()
                    )
                    .putValue(
                        "Booking Mobile Number",
                        mobileNumber
                    )
                    .putValue(
                        "Booking Title",
                        title
                    )
                    .putValue(
                        "Package Name",
                        packageName
                    )
                    .putValue(
                        "Price",
                        totalPrice
                    )
                    .putValue("Quantity", quantity)
                    .putValue("Address", fullAddress)
                    .putValue(
                        "Name", SharedPrefsManager.getInstance().getString("user_name", "").toString())
                    .putValue("User Id", SharedPrefsManager.getInstance().getString("user_id"))
                    .putValue(
                        "Mobile Number", SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER,"").toString()
                    )
            )
    }
}
