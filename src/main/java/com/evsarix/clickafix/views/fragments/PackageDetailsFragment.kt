/*
 * Shows one booking to the logged-in professional and lets them act on it according to the job
 * status passed in the fragment arguments. onViewCreated reads the "job_status" string and the
 * parcelled booking, asks the child map fragment for its map, and shows or hides buttons and
 * review widgets by status. onMapReady then fills the texts, images, prices, date and map marker
 * from that same booking. The accept and begin buttons both send a status change through
 * BookingViewModel and watch its update observable, and log an analytics event on success.
 * mBookingInfo is lateinit, so every handler relies on the arguments having been read first.
 */
package com.evsarix.clickafix.views.fragments

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textview.MaterialTextView
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.GetBookingModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.BookingViewModel
import com.evsarix.clickafix.views.activities.NavigationActivity
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Locale

class PackageDetailsFragment : BaseFragment(), OnMapReadyCallback {

    /**
     * Booking coordinates, set in onMapReady. They stay 0.0 when the booking has no latitude or
     * longitude.
     */
    private var mLat = 0.0
    private var mLng = 0.0
    /**
     * Assigned only in onMapReady, so it must not be touched before the map callback has run.
     */
    private lateinit var mMap: GoogleMap
    /**
     * Read from the "booking_info" argument in onViewCreated. If the arguments are null or reading
     * them fails, it stays unset, and any later access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBookingInfo: GetBookingModel.Response
    private lateinit var viewModel: BookingViewModel
    val dff = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
    /**
     * Starts as an empty string, so no branch of the status switch matches when the arguments are
     * missing. It becomes null if the key is absent.
     */
    private var mJobStatus: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }





    /**
     * Creates the fragment-scoped ViewModel before inflating, so it already exists when any click
     * handler later calls it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProvider(this).get(BookingViewModel::class.java)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_packages_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any failure here is printed and swallowed: a missing key, a wrong parcel type, a missing
        // map fragment, or a host that is not NavigationActivity. In that case mBookingInfo stays
        // unset.
        try {
            if (arguments != null) {
                mJobStatus = requireArguments().getString("job_status")
                // The !! and the cast make a missing or differently typed booking throw here, and
                // the catch below absorbs it.
                mBookingInfo =
                    requireArguments().getParcelable<Parcelable>("booking_info")!! as GetBookingModel.Response
                // Registers this fragment for onMapReady. Most booking details appear only once
                // the map is ready, because that callback is what fills them in.
                val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
                mapFragment.getMapAsync(this)
                // Only a value of exactly 1 switches the action bar title to the hourly label.
                // Null or any other value keeps the current title.
                if (mBookingInfo.is_hourly() != null && mBookingInfo.is_hourly() == 1) {
                    (activity as NavigationActivity).supportActionBar?.title =
                        getString(R.string.hourly)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // Any status not listed here, null included, keeps the visibilities the layout declares.
        // Upcoming shows the begin button and a yellow status label. Completed reveals the review
        // widgets. Begin_task shows only the begin button. Task_leads shows the accept and reject
        // row.
        when (mJobStatus) {
            "task_upcoming" -> {
                requireView().findViewById<MaterialButton>(R.id.btnBeginTask).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvJobStatus).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvJobStatus).setBackgroundResource(R.drawable.ic_rectangle_yellow_bg)
                requireView().findViewById<TextView>(R.id.tvJobStatus).text = (resources.getString(R.string.upcoming))
                requireView().findViewById<TextView>(R.id.tvJobStatus).setTextColor(ContextCompat.getColor(requireContext(),
                    R.color.colorPrimary))
            }
            "task_completed" -> {
                requireView().findViewById<TextView>(R.id.tvJobStatus).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.imgreview).visibility = View.VISIBLE
                requireView().findViewById<MaterialTextView>(R.id.tvskill).visibility = View.VISIBLE
                requireView().findViewById<MaterialTextView>(R.id.tvcomment).visibility = View.VISIBLE
                requireView().findViewById<RatingBar>(R.id.ratingBar).visibility = View.VISIBLE
                // INVISIBLE rather than GONE, so the payment status still takes up its space in
                // the layout.
                requireView().findViewById<TextView>(R.id.tvPaymentStatus).visibility = View.INVISIBLE
            }
            "begin_task" -> {
                requireView().findViewById<MaterialButton>(R.id.btnBeginTask).visibility = View.VISIBLE
            }
            "task_leads" -> {
                requireView().findViewById<LinearLayout>(R.id.llAcceptRejectContainer).visibility = View.VISIBLE
            }
        }
        // Listeners are attached for every status. A button that stays hidden simply cannot be
        // tapped.
        initListener()
    }

    /**
     * Wires the three action buttons. Begin asks for confirmation first. Accept sends the status
     * change at once. Reject sends nothing and only opens the reject screen with the booking.
     */
    private fun initListener() {
        requireView().findViewById<MaterialButton>(R.id.btnBeginTask).setOnClickListener {
            val dialogBuilder = AlertDialog.Builder(requireContext())
            // Reuses the logout alert layout and replaces its message with the start-task text.
            val customLayout: View = LayoutInflater.from(requireContext()).inflate(R.layout.alert_logout, null)
            dialogBuilder.setView(customLayout)

            customLayout.findViewById<TextView>(R.id.tvLogoutMsg).text =
                resources.getString(R.string.start_task_alert)
            val dialog = dialogBuilder.show()
            // Taps outside do not close the dialog, so it closes only through its buttons or the
            // back key.
            dialog.setCanceledOnTouchOutside(false)
            // The dismiss listener resets the flag to false however the dialog closes, including
            // the back key.
            setDialogShow(true)
            dialog.setOnDismissListener { setDialogShow(false) }
            // A transparent window background lets the custom layout's own shape show through.
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            customLayout.findViewById<MaterialButton>(R.id.btnYes).setOnClickListener {
                // Sends status "arriving" with empty OTP and arriving fields. The user id falls
                // back to an empty string when none is stored.
                callUpdateBookingStartStatusEndpoint(
                    mBookingInfo.get_id().toString(),
                    SharedPrefsManager.getInstance().getString("user_id", "")!!, "arriving", "", "", "", "",mBookingInfo
                )
                // Navigation happens right away, without waiting for the server's answer. That
                // answer is handled by the observer set up in
                // callUpdateBookingStartStatusEndpoint.
                val bundle = bundleOf("booking_info" to mBookingInfo)
                findNavController().navigate(R.id.navigation_map_arriving, bundle)
                setDialogShow(false)
                dialog.dismiss()
            }

            customLayout.findViewById<MaterialButton>(R.id.btnNo).setOnClickListener {
                setDialogShow(false)
                dialog.dismiss()
            }
        }


        // Sends status "confirmed". Moving on to the dashboard waits for a successful answer in
        // callUpdateBookingStatusEndpoint.
        requireView().findViewById<MaterialButton>(R.id.btnAccept).setOnClickListener {
            callUpdateBookingStatusEndpoint(mBookingInfo.get_id().toString(),
                SharedPrefsManager.getInstance().getString("user_id", "")!!, "confirmed", "",
                "",
                "",
                ""
                )
        }

        // Rejecting makes no request here. The booking is handed to the reject screen.
        requireView().findViewById<MaterialButton>(R.id.btnReject).setOnClickListener {
            val bundle = bundleOf("booking_info" to mBookingInfo)
            findNavController().navigate(R.id.navigation_reject_package, bundle)
        }

    }

    /**
     * Fills the details from the booking and places the marker. The whole body sits in one try, so
     * the first failure stops every later step silently. For example, an unparseable date leaves
     * the title, images, map marker and address unset.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        try {
            requireView().findViewById<TextView>(R.id.tvName).text = (mBookingInfo.getName())
            requireView().findViewById<TextView>(R.id.tvPhoneNumber).text = ("${mBookingInfo.getMobile_number()}")
            requireView().findViewById<TextView>(R.id.tvRequirementDetailsDescription).text = (mBookingInfo.getDescription() ?: "")
            //**********************Rating Reviews ****************************************
            Glide.with(requireContext()).load(mBookingInfo.getReview_image()).placeholder(R.drawable.ic_profile).into(
                requireView().findViewById<ImageView>(R.id.imgreview)
            )
            // Review status 0 hides skill, comment and rating. Any other value shows and fills
            // them, which overrides the visibilities chosen by the status switch in onViewCreated.
            if (mBookingInfo.getReview_status() === 0) {
                requireView().findViewById<MaterialTextView>(R.id.tvskill).visibility = View.GONE
                requireView().findViewById<MaterialTextView>(R.id.tvcomment).visibility = View.GONE
                requireView().findViewById<RatingBar>(R.id.ratingBar).visibility = View.GONE
            } else {
                requireView().findViewById<MaterialTextView>(R.id.tvskill).visibility = View.VISIBLE
                requireView().findViewById<MaterialTextView>(R.id.tvcomment).visibility = View.VISIBLE
                requireView().findViewById<RatingBar>(R.id.ratingBar).visibility = View.VISIBLE
                requireView().findViewById<MaterialTextView>(R.id.tvskill).text = mBookingInfo.getReview_skills()
                requireView().findViewById<MaterialTextView>(R.id.tvcomment).text = mBookingInfo.getReview_comment()
                // The rating is converted to Float because RatingBar takes a float value.
                requireView().findViewById<RatingBar>(R.id.ratingBar).rating = mBookingInfo.getRating().toFloat()}
            //****************************package booking********************************
            if(mBookingInfo.is_package()!=null && mBookingInfo.is_package()==1)
            {
                var package_amount=0.0
                package_amount=(dff.format((mBookingInfo.getTotal_price()-mBookingInfo.getExtra_amount())-mBookingInfo.getCommission_amount())).toDouble()
                package_amount=(dff.format((package_amount-(mBookingInfo.getDiscount_value()*mBookingInfo.getSplit_discount_percentage())/100)).toDouble())
            }
            //***************************Hourly booking******************************
            if(mBookingInfo.is_hourly()!=null && mBookingInfo.is_hourly()==1)
            {

                if(mBookingInfo.getHours()!!.toFloat()>1f ) {
                    var booking_amount = ( dff.format((mBookingInfo.getTotal_price() - mBookingInfo.getExtra_amount()) - mBookingInfo.getCommission_amount())).toDouble()
                    booking_amount = ( dff.format(booking_amount-(mBookingInfo.getDiscount_value() * mBookingInfo.getSplit_discount_percentage()) / 100)).toDouble()
                }
                else
                {
                    var booking_amount = dff.format((mBookingInfo.getTotal_price() - mBookingInfo.getDiscount_value())).toString()
                }
            }
            //**********************RFQ******************************************************
            var rfqStatus = mBookingInfo.is_rfq()
            if(rfqStatus==1)
            {
            }
            // ***********Transport charges over Different VAT**************************************************
            val base_price = mBookingInfo.getTransport_charge().toString().toFloat()
            // Takes 20 percent off. For example, 500 becomes 400.0.
            var transportprice= base_price - (base_price * 20f) / 100f
            // Same reduction for the price. For example, 1000 becomes 800.0.
            val base_vat = mBookingInfo.getPrice().toString().toFloat()
            var vat_price=base_vat - (base_vat * 20f) / 100f
            requireView().findViewById<TextView>(R.id.tvTransportPrice).text = "\u20a6 " + transportprice
            requireView().findViewById<TextView>(R.id.tvVatPrice).text = "\u20a6 " + vat_price
            // The shown total is the sum of the two reduced values: 400.0 plus 800.0 gives 1200.0.
            // Float formatting always prints at least one decimal.
            var total_Price = transportprice+vat_price
            requireView().findViewById<TextView>(R.id.tvPrice).text = "\u20a6 " + total_Price

            // The info icon explains when a transport charge applies. The dialog cannot be
            // cancelled and closes only with OK.
            requireView().findViewById<ImageView>(R.id.imageview_query)
                .setOnClickListener(View.OnClickListener {
                    val alertDialog = AlertDialog.Builder(
                        requireActivity()
                    )
                    alertDialog.setCancelable(false)
                            .setMessage("Transport charge is only applicable on bookings where the professional chosen is out of a user's zone")
                            .setPositiveButton(
                                "OK"
                            ) { dialog, which -> dialog.dismiss() }.show()
                })


            //*****************Set Date and Time****************************
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

            // Produces four space-separated parts: day number, short month name, year and weekday
            // name.
            val outputDateFormat = SimpleDateFormat("dd MMM yyyy EEEE")

            // Twelve-hour clock with an AM/PM marker, so 14:30 shows as 02:30 PM.
            val outputTimeFormat = SimpleDateFormat("hh:mm aa")

            // A missing or differently shaped service time throws here, which skips everything
            // after it in this method.
            val date = inputFormat.parse(mBookingInfo.getService_datetime())

            val timeFormatted = outputTimeFormat.format(date)
            val datetimeFormatted = outputDateFormat.format(date)
            // Relies on exactly four parts. A month or weekday name containing a space in the
            // default locale would shift the indices.
            var separatedTimeStamp  = datetimeFormatted.split(" ")
            requireView().findViewById<TextView>(R.id.tvDate).text = separatedTimeStamp[0]
            requireView().findViewById<TextView>(R.id.tvMonthYear).text = separatedTimeStamp[1] + " " + separatedTimeStamp[2]
            requireView().findViewById<TextView>(R.id.tvDay).text = separatedTimeStamp[3]
            requireView().findViewById<TextView>(R.id.tvTime).text = (timeFormatted)
            // The reference number is inserted into a string resource template.
            requireView().findViewById<TextView>(R.id.tvReferenceNo).text =
                resources.getString(R.string.reference_no_value, mBookingInfo.getReference_no())
            requireView().findViewById<TextView>(R.id.tvTitle).text = (mBookingInfo.getTitle())
            /********if normal job all condition***************************************************************/
            if(mBookingInfo.is_package() != 1){
                if (mBookingInfo.getProfile_picture()?.isNotEmpty() == true)
                {
                    // A Glide failure is caught locally, so it does not abort the remaining steps
                    // of the outer try.
                    try {
                    Glide.with(requireContext()).
                        load(mBookingInfo.getProfile_picture())
                        .placeholder(R.drawable.ic_profile)
                        .into(requireView().findViewById<ShapeableImageView>(R.id.imUser))
                    }catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }/********if package job all condition***************************************************************/
            else {
                if (mBookingInfo.getPackage_image().isNotEmpty()) {
                    try {
                        Glide.with(requireContext()).
                        load(mBookingInfo.getPackage_image())
                            .placeholder(R.drawable.ic_profile)
                            .into(requireView().findViewById<ShapeableImageView>(R.id.imUser))
                    }catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // **********************************single job and package job detail*****************************************

            mLat = if (mBookingInfo.getLatitude() != null) mBookingInfo.getLatitude()!!.toDouble() else 0.0
            // A missing coordinate becomes 0.0 rather than skipping the marker.
            mLng = if (mBookingInfo.getLongitude() != null) mBookingInfo.getLongitude()!!.toDouble() else 0.0
            val sydney = LatLng(mLat, mLng)
            // The vector marker drawable is turned into a map icon by CommonUtil.
            mMap.addMarker(MarkerOptions().position(sydney).icon(CommonUtil.bitmapDescriptorFromVector(requireContext(), R.drawable.marker)))
            // Two camera updates: first centre on the marker, then set zoom level 15.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney))
            mMap.moveCamera(CameraUpdateFactory.zoomTo(15.0f))
            // Returning false keeps the map's default marker click behaviour.
            mMap.setOnMarkerClickListener {
                false
            }
            // Joins up to five address parts, skipping null or empty ones. Each part is followed
            // by ", ", so a name "A" and area "B" give "A, B, ". All empty gives an empty string.
            var address = ""

            if (mBookingInfo.getAddress_name()?.isNotEmpty() == true) {
                address += "${mBookingInfo.getAddress_name()}, "
            }
            if (mBookingInfo.getHouse_no()?.isNotEmpty() == true) {
                address += "${mBookingInfo.getHouse_no()}, "
            }
            if (mBookingInfo.getApartment()?.isNotEmpty() == true) {
                address += "${mBookingInfo.getApartment()}, "
            }
            if (mBookingInfo.getLandmark()?.isNotEmpty() == true) {
                address += "${mBookingInfo.getLandmark()}, "
            }
            if (mBookingInfo.getArea()?.isNotEmpty() == true) {
                address += "${mBookingInfo.getArea()}, "
            }
            // Replaces the mobile number written into this view at the start of the method with
            // the joined address.
            requireView().findViewById<TextView>(R.id.tvPhoneNumber).text = address
            requireView().findViewById<TextView>(R.id.tvRequirementDetailsDescription).text =
                mBookingInfo.getDescription() ?: ""

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Offline, this shows the network dialog and sends nothing. Online, it shows the spinner, asks
     * the ViewModel for the update, and observes the result for the view's lifecycle. Every
     * argument is forced with !!, so callers pass empty strings rather than null.
     */
    private fun callUpdateBookingStatusEndpoint(booking_id: String?, login_user_id: String?, status: String?, otp: String?, arriving_hours: String?, arriving_kilometres: String?, arriving_time: String?) {
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            viewModel.updateBookingStatus(booking_id!!, login_user_id!!, status!!, otp!!, arriving_hours!!,arriving_kilometres!!,arriving_time!!,"")
            viewModel.getObservableUpdateBookingStatus().observe(viewLifecycleOwner, androidx.lifecycle.Observer { model ->
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                // A null result shows the generic warning. A failed result shows the server's
                // message. Success logs the accept event and moves to the dashboard.
                if (model != null) {
                    if (model.getSuccess()) {
                        SegmentJobAcceptEvent(
                            mBookingInfo.getName(),
                            mBookingInfo.getMobile_number(),
                            mBookingInfo.getTitle(),
                            mBookingInfo.getPackage_name(),
                            mBookingInfo.getTotal_price(),
                            mBookingInfo.getQuantity(),
                            mBookingInfo)

                        findNavController().navigate(R.id.navigation_dashboard)
                    } else {
                        openDialog(model.getMessage())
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
     * Same request as callUpdateBookingStatusEndpoint, but the booking arrives as a parameter that
     * shadows the field. On success it only logs the started event, since the click handler has
     * already navigated.
     */
    private fun callUpdateBookingStartStatusEndpoint(booking_id: String?,
                                                     login_user_id: String?,
                                                     status: String?,
                                                     otp: String?,
                                                     arriving_hours: String?,
                                                     arriving_kilometres: String?,
                                                     arriving_time: String?,
                                                     mBookingInfo: GetBookingModel.Response) {
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            viewModel.updateBookingStatus(booking_id!!, login_user_id!!, status!!, otp!!, arriving_hours!!,arriving_kilometres!!,arriving_time!!,"")
            // Observed for the activity: the screen navigates on at once and its view is gone
            // before the answer comes.
            viewModel.getObservableUpdateBookingStatus().observe(requireActivity(), androidx.lifecycle.Observer { model ->
                view?.findViewById<ProgressBar>(R.id.loading)?.visibility = View.INVISIBLE
                // A null model falls back to the generic warning from string resources.
                if (model != null) {
                    if (model.getSuccess()) {
                        SegmentJobStartedEvent(
                            mBookingInfo.getName(),
                            mBookingInfo.getMobile_number(),
                            mBookingInfo.getTitle(),
                            mBookingInfo.getPackage_name(),
                            mBookingInfo.getTotal_price(),
                            mBookingInfo.getQuantity(),
                            mBookingInfo)
                    } else {
                        openDialog(model.getMessage())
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
     * Builds the address the same way onMapReady does. It then tracks "Job Accepted" with the
     * booking's name, mobile, title, package, price, quantity and address. City, zone, user name,
     * id and mobile are read from SharedPrefsManager.
     */
    fun SegmentJobAcceptEvent(
            name: String?,
            mobileNumber: String?,
            title: String,
            packageName: String?,
            totalPrice: Double,
            quantity: Int,
            bookingDetails: GetBookingModel.Response
    ) {
        var address = ""

        if (bookingDetails.getAddress_name()?.isNotEmpty() == true) {
            address += "${bookingDetails.getAddress_name()}, "
        }
        if (bookingDetails.getHouse_no()?.isNotEmpty() == true) {
            address += "${bookingDetails.getHouse_no()}, "
        }
        if (bookingDetails.getApartment()?.isNotEmpty() == true) {
            address += "${bookingDetails.getApartment()}, "
        }
        if (bookingDetails.getLandmark()?.isNotEmpty() == true) {
            address += "${bookingDetails.getLandmark()}, "
        }
        if (bookingDetails.getArea()?.isNotEmpty() == true) {
            address += "${bookingDetails.getArea()}, "
        }




        // Each putValue returns the same Properties object, which lets the whole event be built in
        // one chain. The user name goes in through putName.
        Analytics.with(context).track("Job Accepted", Properties()
            .putValue("Android Version", "1.40")
            .putValue("City", SharedPrefsManager.getInstance().getString(Constant.CITYNAME).toString())
            .putValue("Zone", SharedPrefsManager.getInstance().getString(Constant.ZONENAME).toString())
            .putValue("Booking Username", name)
            .putValue("Booking Mobile Number", mobileNumber)
            .putValue("Booking Title", title)
            .putValue("Package Name", packageName)
            .putValue("Price", totalPrice)
            .putValue("Quantity", quantity)
            .putValue("Address", address)
            .putName(SharedPrefsManager.getInstance().getString("user_name", "").toString())
            .putValue("UserId", SharedPrefsManager.getInstance().getString("user_id"))
            .putValue("Mobile Number", SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER, "").toString()))
    }
    /**
     * Mirrors SegmentJobAcceptEvent but tracks "Job Started". It stores the user name under "Name"
     * and the id under "User Id", where the accept event uses putName and "UserId".
     */
    fun SegmentJobStartedEvent(
        name: String?,
        mobileNumber: String?,
        title: String,
        packageName: String?,
        totalPrice: Double,
        quantity: Int,
        bookingDetails: GetBookingModel.Response
    ) {
        // Same address joining as the accept event: non-empty parts in fixed order, each followed
        // by ", ".
        var address = ""

        if (bookingDetails.getAddress_name()?.isNotEmpty() == true) {
            address += "${bookingDetails.getAddress_name()}, "
        }
        if (bookingDetails.getHouse_no()?.isNotEmpty() == true) {
            address += "${bookingDetails.getHouse_no()}, "
        }
        if (bookingDetails.getApartment()?.isNotEmpty() == true) {
            address += "${bookingDetails.getApartment()}, "
        }
        if (bookingDetails.getLandmark()?.isNotEmpty() == true) {
            address += "${bookingDetails.getLandmark()}, "
        }
        if (bookingDetails.getArea()?.isNotEmpty() == true) {
            address += "${bookingDetails.getArea()}, "
        }




        // City and zone use toString(), so a missing preference is sent as the text "null" rather
        // than being omitted.
        Analytics.with(context).track("Job Started", Properties()
            .putValue("Android Version", "1.40")
            .putValue("City", SharedPrefsManager.getInstance().getString(Constant.CITYNAME).toString())
            .putValue("Zone", SharedPrefsManager.getInstance().getString(Constant.ZONENAME).toString())
            .putValue("Booking Username", name)
            .putValue("Booking Mobile Number", mobileNumber)
            .putValue("Booking Title", title)
            .putValue("Package Name", packageName)
            .putValue("Price", totalPrice)
            .putValue("Quantity", quantity)
            .putValue("Address", address)
            .putValue("Name", SharedPrefsManager.getInstance().getString("user_name", "").toString())
            .putValue("User Id", SharedPrefsManager.getInstance().getString("user_id"))
            .putValue("Mobile Number", SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER, "").toString()))
    }

}
