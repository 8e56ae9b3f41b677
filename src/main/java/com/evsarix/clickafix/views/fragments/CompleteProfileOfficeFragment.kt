/*
 * Lets a user book an office appointment: it shows the office location on a map, takes a date and
 * a morning or evening slot, and sends the booking. Setup waits for the map: onViewCreated asks
 * for the map asynchronously, and onMapReady then wires the click listeners and fetches the office
 * info. That response fills the address and the two slot buttons' labels, and the chosen slot's
 * label becomes the appointment time. The date and slot are kept in fragment fields, checked by
 * isValid, and posted by callUserAppointmentEndpoint, which on success marks the profile active
 * and navigates on.
 */
package com.evsarix.clickafix.views.fragments

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import android.content.Context

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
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
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.ProviderCompleteProfileModel

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Implements OnMapReadyCallback so that onMapReady runs once the embedded map is available, and
 * only then are the buttons wired.
 */
class CompleteProfileOfficeFragment : BaseFragment(), OnMapReadyCallback {

    /**
     * Date sent with the booking, in yyyy-MM-dd form; initListener sets it to today and the date
     * picker overwrites it.
     */
    private var selectedDate: String = ""
    /**
     * Holds the label text of whichever slot button was last accepted; it stays empty until a slot
     * tap passes the time check, which is what isValid looks for.
     */
    var selectedTimeSlot = ""
    /**
     * Today's date in the same yyyy-MM-dd form as selectedDate, so a plain string equality tells
     * whether the chosen day is today.
     */
    private var CurrentDate: String=""
    private lateinit var viewModel: ProviderCompleteProfileModel
    /**
     * Assigned in onMapReady; the office-info observer draws on it, and that observer is only
     * registered after the assignment.
     */
    private lateinit var mMap: GoogleMap
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The ViewModelProvider is given this fragment, so the view model lives as long as the
        // fragment and not the hosting activity.
        viewModel = ViewModelProvider(this).get(ProviderCompleteProfileModel::class.java)
        val root = inflater.inflate(R.layout.fragment_complete_profile_two, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout must contain a SupportMapFragment with id map, or this cast throws;
        // everything else in the screen starts from the getMapAsync callback.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    /**
     * Sets the default date, then wires the OK, date, morning and evening controls; called once
     * from onMapReady.
     */
    @SuppressLint("SimpleDateFormat")
    private fun initListener() {
        // This instant is captured once; both slot checks below compare against it, not against
        // the time of the tap.
        val date = Calendar.getInstance()
        requireView().findViewById<TextView>(R.id.tvDatePicker).text =
            date.get(Calendar.DAY_OF_MONTH).toString()+"/"+(date.get(Calendar.MONTH) + 1)+"/"+
                    date.get(Calendar.YEAR).toString()

        // The same pattern is used for CurrentDate and for the picker listener, so the equality
        // checks in the slot handlers compare like with like.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        selectedDate = simpleDateFormat.format(date.time)
        CurrentDate =simpleDateFormat.format(date.time)
        // Books only when isValid passes and a user id is present in shared preferences; a null id
        // silently does nothing.
        requireView().findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            if (isValid()) {
                val loginId: String? = SharedPrefsManager.getInstance().getString("user_id", "")
                if (loginId != null) {
                    callUserAppointmentEndpoint(loginId,selectedDate,selectedTimeSlot)
                }
            }
        }

        // The picker opens on today's date each time, not on the previously chosen one.
        requireView().findViewById<TextView>(R.id.tvDatePicker).setOnClickListener {
            val calendar = Calendar.getInstance()
            val yy = calendar.get(Calendar.YEAR)
            val mm = calendar.get(Calendar.MONTH)
            val dd = calendar.get(Calendar.DAY_OF_MONTH)

            val datePicker = DatePickerDialog(
                requireContext(), datePickerListener, yy, mm, dd
            )
            // Setting minDate to now blocks picking any past day, so selectedDate can only be
            // today or later.
            datePicker.datePicker.minDate = System.currentTimeMillis()
            datePicker.show()
        }
        requireView().findViewById<MaterialButton>(R.id.btnMorningSlot).setOnClickListener {
            val morningCal = Calendar.getInstance()
            // The morning slot counts as ending at 11:59 today; seconds and milliseconds stay at
            // the current values.
            morningCal[Calendar.HOUR_OF_DAY] = 11
            morningCal[Calendar.MINUTE] = 59
          // For today the slot can only be picked before it ends
          if(CurrentDate==selectedDate){
              Log.e("TAG", "initListener: " +morningCal.timeInMillis )
              Log.e("TAG", "initListener: " +date.timeInMillis )
              // For example, with the default time taken at 10:30, 11:59 is later, so the morning
              // slot is accepted; if taken at 12:10, the toast is shown and selectedTimeSlot keeps
              // its old value.
              if (morningCal.timeInMillis > date.timeInMillis) {
                  requireView().findViewById<MaterialButton>(R.id.btnMorningSlot)
                      .setBackgroundTintList(resources.getColorStateList(R.color.colorPrimary))
                  requireView().findViewById<MaterialButton>(R.id.btnEveningSlot)
                      .setBackgroundTintList(resources.getColorStateList(R.color.white))
                  requireView().findViewById<MaterialButton>(R.id.btnEveningSlot).isSelected = false
                  requireView().findViewById<MaterialButton>(R.id.btnMorningSlot).isSelected = true
                  selectedTimeSlot =
                      requireView().findViewById<MaterialButton>(R.id.btnMorningSlot).text.toString()
              } else {
                  Toast.makeText(requireContext(),"Please select valid time zone or choose another date",Toast.LENGTH_SHORT).show()
              }
          }else{
              // On any later day no time check is needed: the morning button is highlighted, the
              // evening one cleared, and the morning label stored.
              requireView().findViewById<MaterialButton>(R.id.btnMorningSlot)
                  .setBackgroundTintList(resources.getColorStateList(R.color.colorPrimary))
              requireView().findViewById<MaterialButton>(R.id.btnEveningSlot)
                  .setBackgroundTintList(resources.getColorStateList(R.color.white))
              requireView().findViewById<MaterialButton>(R.id.btnEveningSlot).isSelected = false
              requireView().findViewById<MaterialButton>(R.id.btnMorningSlot).isSelected = true
              selectedTimeSlot =
                  requireView().findViewById<MaterialButton>(R.id.btnMorningSlot).text.toString()
          }
        }

        requireView().findViewById<MaterialButton>(R.id.btnEveningSlot).setOnClickListener {
            val eveningCal = Calendar.getInstance()
            // The evening slot ends at 17:59 today, so when the default time was taken at 12:10
            // the evening slot is still accepted while the morning one is refused.
            eveningCal[Calendar.HOUR_OF_DAY] = 17
            eveningCal[Calendar.MINUTE] = 59
            if(CurrentDate==selectedDate) {
                Log.e("TAG", "initListener: " +eveningCal.timeInMillis )
                Log.e("TAG", "initListener: " +date.timeInMillis )
                    if (eveningCal.timeInMillis > date.timeInMillis) {
                    requireView().findViewById<MaterialButton>(R.id.btnEveningSlot)
                        .setBackgroundTintList(resources.getColorStateList(R.color.colorPrimary))
                    requireView().findViewById<MaterialButton>(R.id.btnMorningSlot)
                        .setBackgroundTintList(resources.getColorStateList(R.color.white))
                    requireView().findViewById<MaterialButton>(R.id.btnEveningSlot).isSelected =
                        true
                    requireView().findViewById<MaterialButton>(R.id.btnMorningSlot).isSelected =
                        false
                    selectedTimeSlot =
                        requireView().findViewById<MaterialButton>(R.id.btnEveningSlot)
                            .text.toString()
                } else {
                    Toast.makeText(
                        requireContext(),
                        "Please select valid time zone or choose another date",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }else{
                requireView().findViewById<MaterialButton>(R.id.btnEveningSlot)
                    .setBackgroundTintList(resources.getColorStateList(R.color.colorPrimary))
                requireView().findViewById<MaterialButton>(R.id.btnMorningSlot)
                    .setBackgroundTintList(resources.getColorStateList(R.color.white))
                requireView().findViewById<MaterialButton>(R.id.btnEveningSlot).isSelected = true
                requireView().findViewById<MaterialButton>(R.id.btnMorningSlot).isSelected = false
                selectedTimeSlot =
                    requireView().findViewById<MaterialButton>(R.id.btnEveningSlot).text.toString()
            }
        }
    }
    /**
     * Created as a property, so it already exists by the time initListener passes it to the
     * dialog; it updates both the shown date and selectedDate.
     */
    @SuppressLint("SimpleDateFormat")
    private val datePickerListener =
        DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            val cal = Calendar.getInstance()
            cal[Calendar.YEAR] = year
            cal[Calendar.MONTH] = month
            cal[Calendar.DAY_OF_MONTH] = dayOfMonth
            // The picker's month is zero-based, so month index 2 and day 5 show as 5/3/ followed
            // by the year, while selectedDate becomes the year followed by -03-05.
            requireView().findViewById<TextView>(R.id.tvDatePicker).text =
                dayOfMonth.toString()+"/"+(month + 1) +"/"+ year.toString()

            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            selectedDate = simpleDateFormat.format(cal.time)
        }


    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap


        // Listeners are wired before the fetch, so the slot buttons work even if the fetch fails;
        // the catch only covers exceptions thrown while starting the request, not later ones
        // inside the observer.
        initListener()
        try {
            callGetOfficeInfoEndpoint()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }


    }
    /**
     * Method to Convert Vector Drawable into Bitmap
     */
    private fun bitmapDescriptorFromVector(context: Context, vectorResId: Int): BitmapDescriptor? {
        // Renders the vector at its intrinsic size into an ARGB_8888 bitmap for use as a map
        // marker icon; returns null when the drawable resource cannot be loaded.
        return ContextCompat.getDrawable(context, vectorResId)?.run {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            val bitmap =
                Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
            draw(Canvas(bitmap))
            BitmapDescriptorFactory.fromBitmap(bitmap)
        }
    }
    /**
     * When offline, only the network dialog is shown and no request or observer is made.
     */
    private fun callGetOfficeInfoEndpoint() {
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.getOfficeInfo()
            // The observer is tied to the view lifecycle, so updates stop when the view is
            // destroyed.
            viewModel.observableOfficeInfo.observe(viewLifecycleOwner, Observer { response ->
                if (response != null) {
                    if (response.success == true) {
                        // The marker and camera move happen only when both coordinates are
                        // non-empty strings; otherwise the map stays at its default view, but the
                        // address and slots are still filled.
                        if (response.response?.latitude?.isNotEmpty()==true && response.response?.longitude?.isNotEmpty()==true) {
                            val sydney =
                                LatLng(
                                    response.response?.latitude?.toDouble() ?: 0.0,
                                    response.response?.longitude?.toDouble() ?: 0.0
                                )
                            mMap.addMarker(
                                MarkerOptions().position(sydney)
                                    .icon(bitmapDescriptorFromVector(requireContext(),R.drawable.marker)))
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney))
                            // Zoom level 15 is applied after centering, as a separate camera
                            // update.
                            mMap.moveCamera(CameraUpdateFactory.zoomTo(15f))


                            // Returning false keeps the map's default marker-click behaviour.
                            mMap.setOnMarkerClickListener {
                                false
                            }

                        }

                        requireView().findViewById<TextView>(R.id.tvAddress).text =
                            response.response?.address
                        // These labels become the time sent with the booking, because the slot
                        // handlers copy the button text into selectedTimeSlot.
                        requireView().findViewById<MaterialButton>(R.id.btnMorningSlot).text = response.response?.morning_time_slots
                        requireView().findViewById<MaterialButton>(R.id.btnEveningSlot).text = response.response?.evening_time_slots


                    } else if (response.message == "Unauthorized") {
                        // An Unauthorized message is handled by logging the user out instead of
                        // showing it.
                        logoutOnTokenExpire()
                    } else {
                        response.message?.let { openDialog(it) }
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
     * Sends the booking through the view model and reacts to the observed result; offline, it
     * shows the network dialog instead.
     */
    private fun callUserAppointmentEndpoint(loginUserId:String,appointmentDate:String,appointmentTime:String){
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.addUserAppointment(loginUserId,appointmentDate,appointmentTime)
            viewModel.observableUserAppointment.observe(viewLifecycleOwner, Observer { response ->
                if (response != null) {
                    if (response.success) {
                        // On success a custom dialog shows the server message; it cannot be
                        // dismissed by touching outside it.
                        var dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.alert_common,null)
                        val builder = AlertDialog.Builder(requireContext()).setView(dialogView)
                        val txtMessage = dialogView.findViewById<TextView>(R.id.dialogMessage)
                        txtMessage.text = response.message

                        val alertDialog = builder.show()

                        //Setting outside touch and dismiss
                        alertDialog.setCanceledOnTouchOutside(false)
                        // The dialog-shown flag is set here and cleared both on dismiss and in the
                        // OK handler, so it is false after any way of closing.
                        setDialogShow(true)
                        alertDialog.setOnDismissListener { setDialogShow(false) }
                        //Setting transparent background
                        alertDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

                        val btnOK = dialogView.findViewById<MaterialButton>(R.id.dialOkayBtn)
                        btnOK.setOnClickListener {
                            setDialogShow(false)
                            alertDialog.dismiss()
                            // The flag is stored before navigating, so the next screen can already
                            // read the profile as activated.
                            SharedPrefsManager.getInstance().setBoolean("profile_activated", true)
                            findNavController().navigate(R.id.action_nav_complete_profile_two_to_nav_complete_Office_final)
                        }
                    } else {
                        openDialog(response.message)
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
     * Checks the date first and then the slot, showing one warning dialog for the first missing
     * value; since initListener sets selectedDate to today, in practice the slot check is the one
     * that fails.
     */
    private fun isValid(): Boolean {
     if (selectedDate.isEmpty()) {
            openDialog(resources.getString(R.string.warn_msg_date_of_appointment))
            return false
        } else if (selectedTimeSlot.isEmpty()) {
            openDialog(resources.getString(R.string.warn_msg_time_slot_of_appointment))
            return false
        }
        return true
    }
}
