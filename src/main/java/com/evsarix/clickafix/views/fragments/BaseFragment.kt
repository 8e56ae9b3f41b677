/*
 * Shared base for the app's fragments that sets up per-fragment helpers and offers common UI
 * actions. onViewCreated builds the ImageCompression helper, turns on Firebase Analytics
 * collection and initializes the Places SDK once per process, so subclasses may use
 * imageCompression and firebaseAnalytics only after calling super.onViewCreated, or the lateinit
 * access throws. The alert methods share the isDialogShow flag to keep a second alert from
 * appearing while one is up. selectLocation starts the Places autocomplete screen, and
 * logoutOnTokenExpire wipes stored prefs and restarts at MainActivity.
 */
package com.evsarix.clickafix.views.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.evsarix.clickafix.R
import com.evsarix.clickafix.util.ImageCompression
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.views.activities.MainActivity
import java.util.Locale

open class BaseFragment : Fragment() {
    /**
     * The flag is set true whenever an alert is built and reset on dismiss or OK; the JvmName
     * annotations let the extra accessor functions and the dialogShow property coexist over this
     * one field without JVM signature clashes.
     */
    @get:JvmName("dialogShown") @set:JvmName("putDialogShow") var isDialogShow = false
    /**
     * Request code for selectLocation; subclasses compare it in onActivityResult to pick out the
     * place result.
     */
    val PLACE_PICKER = 100
    @get:JvmName("imageCompressionValue") lateinit var imageCompression: ImageCompression
    fun isDialogShow() = isDialogShow
    fun setDialogShow(show: Boolean) { isDialogShow = show }
    var dialogShow: Boolean get() = isDialogShow @JvmName("putDialogShowValue") set(value) { isDialogShow = value }
    fun getImageCompression() = imageCompression

    lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_base, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageCompression = ImageCompression(requireContext())

        firebaseAnalytics = Firebase.analytics

        firebaseAnalytics.setAnalyticsCollectionEnabled(true)

        // Places initialization is process-wide, so later fragments skip it once any fragment has
        // done it.
        if (!Places.isInitialized()) {
            Places.initialize(requireActivity(), getString(R.string.google_place_key), Locale.US)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    // open dialog

    fun openDialog(message: String) {
        val alertDialog = LayoutInflater.from(requireContext()).inflate(R.layout.alert_common, null)
        val builder = AlertDialog.Builder(requireContext()).setView(alertDialog)
        val errorMessage = alertDialog.findViewById<TextView>(R.id.dialogMessage)
        errorMessage.text = message
        var dialog = builder.create()
        // The dialog is always created but only shown when no alert is flagged, so a call while
        // one is up leaves the screen unchanged.
        if (!isDialogShow) dialog = builder.show()
        dialog.setCanceledOnTouchOutside(false)
        // Covers every way the dialog closes, such as back press, so the flag never stays true
        // after it is gone.
        dialog.setOnDismissListener { isDialogShow = false }
        isDialogShow = true
        // A transparent window lets the inflated alert_common layout provide the visible
        // background.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val okayBtn = alertDialog.findViewById<MaterialButton>(R.id.dialOkayBtn)
        okayBtn.setOnClickListener {
            isDialogShow = false
            dialog.dismiss()
        }
    }

    // Network check dialog

    fun openNetworkCheckDialog() {
        // Same flow as openDialog, with the message fixed to the network-check string resource.
        val alertDialog = LayoutInflater.from(requireContext()).inflate(R.layout.alert_common, null)
        val builder = AlertDialog.Builder(requireContext()).setView(alertDialog)
        val errorMessage = alertDialog.findViewById<TextView>(R.id.dialogMessage)
        errorMessage.text = resources.getString(R.string.message_network_check)
        var dialog = builder.create()
        if (!isDialogShow) dialog = builder.show()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnDismissListener { isDialogShow = false }
        isDialogShow = true
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val okayBtn = alertDialog.findViewById<MaterialButton>(R.id.dialOkayBtn)
        okayBtn.setOnClickListener {
            isDialogShow = false
            dialog.dismiss()
        }
    }

    // select location

    fun selectLocation() {
        // Only these five fields are filled on the returned Place, so callers must not rely on any
        // other property.
        val fields = listOf(
            Place.Field.ID,
            Place.Field.ADDRESS,
            Place.Field.LAT_LNG,
            Place.Field.NAME,
            Place.Field.ADDRESS_COMPONENTS
        )

        // Start the autocomplete intent.
        val intent = Autocomplete.IntentBuilder(
            AutocompleteActivityMode.FULLSCREEN, fields
        )
            .build(requireActivity())
        try {
            // The chosen place comes back to this fragment's onActivityResult under PLACE_PICKER.
            startActivityForResult(intent, PLACE_PICKER)
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        }
    }

    fun logoutOnTokenExpire() {
        val sharedPrefs = SharedPrefsManager.getInstance()
        // Prefs are cleared before navigation so MainActivity starts without the expired session
        // data.
        sharedPrefs.clearPrefs()
        startActivity(Intent(requireContext(), MainActivity::class.java).putExtra("is_logout", true))
        // finishAffinity closes every activity in this task's affinity, so back cannot return to
        // screens from the expired session.
        requireActivity().finishAffinity()
    }
}
