/*
 * This fragment is the last screen of office profile completion. On view creation it requests the
 * user's appointment with the stored user id, shows a verification alert and loads the map
 * asynchronously. When the map is ready it requests the office info, then places a marker at the
 * office coordinates and shows the address. A verified appointment leads to a profile-step
 * request, which navigates to professional details when the step is 4. An unverified appointment
 * instead shows its date and time slot. Each request first checks connectivity and delivers its
 * result through view-model LiveData observed with the view lifecycle.
 */
package com.evsarix.clickafix.views.fragments

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.button.MaterialButton
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.AppointmentStatusModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.ProviderCompleteProfileModel

import java.text.SimpleDateFormat

/**
 * Also implements OnMapReadyCallback, so the map fragment calls back into onMapReady once the map
 * is loaded.
 */
class CompleteProfileOfficeFinalFragment : BaseFragment(), OnMapReadyCallback {

    /**
     * Created in onCreateView with the fragment as owner, so all three requests and their
     * observables share one view-model instance.
     */
    private lateinit var viewModel: ProviderCompleteProfileModel
    /**
     * Assigned only in onMapReady, and the office-info observer that uses it is registered from
     * there, so it is initialised before any marker is added.
     */
    private lateinit var mMap: GoogleMap


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        viewModel = ViewModelProvider(this).get(ProviderCompleteProfileModel::class.java)
        return inflater.inflate(R.layout.fragment_complete_profile_office_final, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            // A missing id falls back to an empty string; any exception thrown here is caught and
            // printed, so the map and alert setup below still run.
            val loginUserId =
                SharedPrefsManager.getInstance().getString("user_id", "")!!
            callGetUserAppointmentEndpoint(loginUserId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // set map fragment
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // Returns immediately; onMapReady is invoked later, which is what starts the office-info
        // request.
        mapFragment.getMapAsync(this)


        // verify account alert
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.alert_common, null)
        val builder = AlertDialog.Builder(requireContext())
            .setView(view)
        view.findViewById<TextView>(R.id.dialogTitle).visibility = View.GONE
        view.findViewById<CardView>(R.id.cardview).setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.white
            )
        )
        view.findViewById<TextView>(R.id.dialogMessage).text =
            getString(R.string.msg_complete_verification_to_continue_app)
        // show() both creates and displays the dialog. Outside touches are then blocked, but the
        // back key can still dismiss it, and the dismiss listener resets the dialog flag in that
        // case too.
        val alertDialog = builder.show()
        alertDialog.setCanceledOnTouchOutside(false)
        // setDialogShow tracks the dialog state in the base fragment; it is cleared again
        // whenever the dialog is dismissed.
        setDialogShow(true)
        alertDialog.setOnDismissListener { setDialogShow(false) }
        // Makes the window itself transparent so only the inflated card's white background is
        // visible.
        alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        // Clearing the background leaves the okay button as coloured text only.
        view.findViewById<MaterialButton>(R.id.dialOkayBtn).background = null
        view.findViewById<MaterialButton>(R.id.dialOkayBtn)
            .setTextColor(ContextCompat.getColor(requireContext(), R.color.purple_700))
        view.findViewById<MaterialButton>(R.id.dialOkayBtn).setOnClickListener {
            setDialogShow(false)
            alertDialog.dismiss()
        }

        // btn exit click
        requireView().findViewById<MaterialButton>(R.id.btnExit).setOnClickListener {
            // Finishes the whole hosting activity rather than navigating back.
            requireActivity().finish()
        }
    }

    /**
     * Runs once the map is ready; the map reference is stored before the request so the observer
     * can draw on it.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        callGetOfficeInfoEndpoint()
    }

    // Helper method to create a marker icon from a vector drawable
    private fun bitmapDescriptorFromVector(context: Context, vectorResId: Int): BitmapDescriptor? {
        val drawable = ContextCompat.getDrawable(context, vectorResId)
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        val bitmap = drawable?.let {
            Bitmap.createBitmap(it.intrinsicWidth, it.intrinsicHeight, Bitmap.Config.ARGB_8888)
        }
        val canvas = bitmap?.let { Canvas(it) }
        if (canvas != null) {
            drawable?.draw(canvas)
        }
        return bitmap?.let { BitmapDescriptorFactory.fromBitmap(it) }
    }

    private fun callGetOfficeInfoEndpoint() {
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.getOfficeInfo()
            // The observer is registered each time this method runs; it is reached only from
            // onMapReady.
            viewModel.observableOfficeInfo.observe(viewLifecycleOwner) {
                if (it != null) {
                    if (it.success == true) {

                        // Both coordinate strings must be non-empty before they are parsed. For
                        // example, "40.7" and "-74.0" give LatLng(40.7, -74.0).
                        if (it.response?.latitude?.isNotEmpty() == true && it.response?.longitude?.isNotEmpty() == true) {
                            // Add a marker to the map and move the camera
                            val location = LatLng(
                                it.response.latitude.toDouble(),
                                it.response.longitude.toDouble()
                            )
                            // mMap is lateinit and set in onMapReady, which starts this request.
                            mMap.addMarker(
                                MarkerOptions().position(location)
                                    .icon(
                                        bitmapDescriptorFromVector(
                                            requireContext(),
                                            R.drawable.marker
                                        )
                                    )
                            )
                            // Centering and zoom are applied as two separate camera updates, with
                            // zoom level 15 set after the move.
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(location))
                            mMap.moveCamera(CameraUpdateFactory.zoomTo(15f))

                            // Set a click listener for the marker
                            mMap.setOnMarkerClickListener {
                                // Return false to show the default info window, true to consume the click
                                false
                            }
                        }

                        // Set Address
                        requireView().findViewById<TextView>(R.id.tvAddress).text =
                            it.response?.address
                    } else {
                        // Only the exact message "Unauthorized" triggers the token-expiry logout;
                        // any other failure message is shown in a dialog.
                        if (it.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            it.message?.let { it1 -> openDialog(it1) }
                        }
                    }
                } else {
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            }
        } else {
            openNetworkCheckDialog()
        }
    }

    /**
     * The progress bar stays visible until the first result reaches the observer.
     */
    private fun callGetUserAppointmentEndpoint(loginUserId: String) {
        if (CommonUtil.isOnline(requireContext())) {
            // show progress bar
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE

            viewModel.getUserAppointment(loginUserId)
            viewModel.getObservableGetUserAppointment().observe(viewLifecycleOwner) {

                // hide progress bar
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE

                if (it != null) {
                    if (it.success == true) {
                        // A verified user moves on to the profile-step check, passing the whole
                        // appointment model along. The user id is read again from preferences,
                        // this time without a default.
                        if (it.is_verify == true) {
                            val loginUserId =
                                SharedPrefsManager.getInstance()
                                    .getString("user_id")!!
                            callProfileStepEndpoint(loginUserId, it)

                        } else {
                            // The timestamp is parsed without a time zone and reformatted as a
                            // two-digit day, a literal "th" and an abbreviated month name, using
                            // the default locale.
                            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                            val outputFormat = SimpleDateFormat("dd'th' MMM")

                            val date = inputFormat.parse(it.response?.date)
                            val formattedDate = outputFormat.format(date)
                            requireView().findViewById<TextView>(R.id.tvDate).text = formattedDate

                            // Set Time
                            requireView().findViewById<TextView>(R.id.tvTime).text =
                                it.response?.time_slot


                        }
                    } else {
                        if (it.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            it.message?.let { it1 -> openDialog(it1) }
                        }
                    }
                } else {
                    openDialog(getString(R.string.Warning_something_went_wrong))
                }
            }
        } else {
            openNetworkCheckDialog()
        }
    }

    /**
     * Navigation needs both step 4 and a verified appointment; in every other success case the
     * screen stays as it is.
     */
    private fun callProfileStepEndpoint(
        loginUserId: String,
        appointmentStatusModel: AppointmentStatusModel
    ) {
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.getUserProfileStep(loginUserId)
            viewModel.getObservableProfileStep().observe(viewLifecycleOwner) { model ->

                if (model != null) {
                    if (model.success) {
                        // check professional fragment is show or not
                        if (model.step == 4 && appointmentStatusModel.is_verify == true) {
                            // go to professional details fragment
                            findNavController().navigate(R.id.action_nav_complete_Office_final_to_nav_complete_professional_details)

                        }
                    } else {
                        // Unlike the other requests, this one has no "Unauthorized" check, so
                        // every failure message goes straight to a dialog.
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
}
