package com.evsarix.clickafix.views.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.button.MaterialButton
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.GetBookingModel
import com.evsarix.clickafix.service.Location_Tracker
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.BookingViewModel
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * On the way to the customer, after "Begin task": the customer's place on the map, name, address
 * and a dial button. "I have arrived" sends the status "arriving" with the trip (kilometres from
 * where the provider set off, hours on the way, arrival time) and then opens the start code screen
 * with the same "booking_info".
 */
class MapArrivingFragment : BaseFragment(), OnMapReadyCallback {

    private lateinit var viewModel: BookingViewModel
    /**
     * Set only from the arguments in onViewCreated; both button listeners and onMapReady read it.
     */
    private lateinit var mBookingInfo: GetBookingModel.Response
    // Where and when the provider set off: the tracker's latest fix when this screen opened.
    private var mStartLocation: Location? = null
    /**
     * Wall-clock milliseconds at view creation; the arrival hours are measured from it.
     */
    private var mStartTime = 0L

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProvider(this).get(BookingViewModel::class.java)
        return inflater.inflate(R.layout.fragment_map_arriving, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both start values are taken each time the view is created, so they reset whenever this
        // view is rebuilt.
        mStartLocation = Location_Tracker.lastLocation
        mStartTime = System.currentTimeMillis()
        try {
            if (arguments != null) {
                // A missing or null parcelable throws here and is caught below, leaving the map
                // unrequested and the texts as the layout has them.
                mBookingInfo = requireArguments().getParcelable("booking_info")!!
                requireView().findViewById<TextView>(R.id.tvName).text = mBookingInfo.name
                requireView().findViewById<TextView>(R.id.tvAddress).text = address(mBookingInfo)
                // The map is a child fragment of this layout; getMapAsync calls onMapReady later,
                // once the map can be used.
                val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
                mapFragment.getMapAsync(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Listeners are attached even when there are no arguments.
        initListener()
    }

    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.imPhone).setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call; a
            // device without a dialer raises ActivityNotFoundException, handled below.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mBookingInfo.mobile_number))
            try {
                startActivity(intent)
            } catch (se: SecurityException) {
                Toast.makeText(context, "An error occurred", Toast.LENGTH_LONG).show()
            } catch (ae: ActivityNotFoundException) {
                Toast.makeText(context, "An error occurred", Toast.LENGTH_LONG).show()
            }
        }

        requireView().findViewById<MaterialButton>(R.id.btnArrived).setOnClickListener {
            // Kilometres in a straight line from the starting fix to the customer; "" without a fix.
            var arriving_kilometres = ""
            // Copied into a local so the null check allows the smart cast of this mutable
            // property.
            val start = mStartLocation
            if (start != null && mBookingInfo.latitude != null && mBookingInfo.longitude != null) {
                val results = FloatArray(1)
                // distanceBetween writes the straight-line distance in metres into results[0].
                Location.distanceBetween(start.latitude, start.longitude,
                    mBookingInfo.latitude!!.toDouble(), mBookingInfo.longitude!!.toDouble(), results)
                // Metres to kilometres with two decimals, in the default locale: 2345.6 m becomes
                // "2.35".
                arriving_kilometres = String.format("%.2f", results[0] / 1000f)
            }
            // Elapsed milliseconds over 3,600,000 per hour: 27 minutes (1,620,000 ms) gives
            // "0.45".
            val arriving_hours = String.format("%.2f", (System.currentTimeMillis() - mStartTime) / 3600000.0)
            // Device time in the default time zone, formatted as "yyyy-MM-dd HH:mm:ss".
            val arriving_time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().time)
            callUpdateBookingStatusEndpoint(
                mBookingInfo._id.toString(),
                SharedPrefsManager.getInstance().getString("user_id", "")!!,
                arriving_hours, arriving_kilometres, arriving_time
            )
        }
    }

    /**
     * Puts one marker on the customer's place, as the package details screen does.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        try {
            // A missing coordinate falls back to 0.0, so the marker is placed at 0,0 rather than
            // skipped.
            val lat = if (mBookingInfo.latitude != null) mBookingInfo.latitude!!.toDouble() else 0.0
            val lng = if (mBookingInfo.longitude != null) mBookingInfo.longitude!!.toDouble() else 0.0
            val customer = LatLng(lat, lng)
            googleMap.addMarker(MarkerOptions().position(customer).icon(CommonUtil.bitmapDescriptorFromVector(requireContext(), R.drawable.marker)))
            // Centres first, then zooms to level 15 as a second update; moveCamera jumps without
            // animating.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(customer))
            googleMap.moveCamera(CameraUpdateFactory.zoomTo(15.0f))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun callUpdateBookingStatusEndpoint(
        booking_id: String,
        login_user_id: String,
        arriving_hours: String,
        arriving_kilometres: String,
        arriving_time: String
    ) {
        // When offline nothing is sent and the network dialog is shown instead.
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            // The status is fixed as "arriving"; the two "" arguments leave the call's other
            // fields empty.
            viewModel.updateBookingStatus(booking_id, login_user_id, "arriving", "", arriving_hours, arriving_kilometres, arriving_time, "")
            // Bound to the view's lifecycle, so the observer is removed when this view is
            // destroyed.
            viewModel.observableUpdateBookingStatus.observe(viewLifecycleOwner) { model ->
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                if (model != null) {
                    if (model.success) {
                        // The same booking goes on under the same key, so the start code screen
                        // reads it the way this screen did.
                        val bundle = bundleOf("booking_info" to mBookingInfo)
                        findNavController().navigate(R.id.action_navigation_map_arriving_to_navigation_otp_start_task, bundle)
                    } else if (model.message == "Unauthorized") {
                        logoutOnTokenExpire()
                    } else {
                        openDialog(model.message)
                    }
                } else {
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            }
        } else {
            openNetworkCheckDialog()
        }
    }

    // Non-empty parts in the order the other job screens use, each followed by ", ".
    private fun address(booking: GetBookingModel.Response): String {
        // Example: address_name "Home", house_no "12", apartment null, landmark "" and area
        // "Central" give "Home, 12, Central, ", keeping the trailing separator.
        var address = ""
        for (part in listOf(booking.address_name, booking.house_no, booking.apartment, booking.landmark, booking.area)) {
            if (!part.isNullOrEmpty()) address += "$part, "
        }
        return address
    }
}
