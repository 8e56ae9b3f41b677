/*
 * Collects a work address from a form, checks its required fields and posts it through
 * MapsViewModel along with coordinates taken from a place-search result. The coordinates are held
 * in mLat and mLng. They stay 0.0 until onActivityResult receives a successful place result, so a
 * submit before any pick sends 0.0, 0.0. On submit, the button handler reads the user id from
 * shared preferences, checks connectivity, shows the progress bar and observes the view model's
 * answer. Success records the choice in preferences, opens NavigationActivity and finishes this
 * activity, while both the header back icon and the system back close the whole task.
 */
package com.evsarix.clickafix.views.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider

import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.material.button.MaterialButton
import com.evsarix.clickafix.R
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.MapsViewModel
import com.evsarix.clickafix.views.activities.NavigationActivity

class MapFragment : BaseFragment() {
    private lateinit var viewModel: MapsViewModel
    /**
     * Latitude from the last successful place result, replaced on each later pick.
     */
    private var mLat:Double = 0.0
    private var mLng:Double = 0.0


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view model is scoped to this fragment, so it outlives configuration changes only as
        // long as the fragment does.
        viewModel = ViewModelProvider(this).get(MapsViewModel::class.java)
        return inflater.inflate(R.layout.map_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
    }
    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.imBack).setOnClickListener {
            // finishAffinity finishes this activity and the ones below it in the task with the
            // same affinity, so leaving here exits the flow instead of returning to an earlier
            // screen.
            ActivityCompat.finishAffinity(requireActivity())
        }

        // Tied to viewLifecycleOwner so the callback is removed with the view; enabled as true, it
        // replaces the default back behaviour.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                ActivityCompat.finishAffinity(requireActivity())
            }
        })

        requireView().findViewById<TextView>(R.id.tvHeaderTitle).text= getString(R.string.title_choose_location_of_work)
        // The area is picked with the place search; its place gives the position sent with the address.
        requireView().findViewById<EditText>(R.id.etArea).setOnClickListener { selectLocation() }
        requireView().findViewById<MaterialButton>(R.id.btnLocation).setOnClickListener {
            if (isValidAddress()) {
                // The !! throws if the preference lookup yields null.
                val mLoggedUserId = SharedPrefsManager.getInstance().getString("user_id", "")!!
                // The final true marks this new address as the default one.
                callAddUserAddressEndpoint(mLoggedUserId, requireView().findViewById<EditText>(R.id.etHouseNo).text.toString(),
                    requireView().findViewById<EditText>(R.id.etAppartment).text.toString(),
                    requireView().findViewById<EditText>(R.id.etArea).text.toString(),
                    requireView().findViewById<EditText>(R.id.etLandmark).text.toString(),
                    requireView().findViewById<EditText>(R.id.etNameToAddress).text.toString(),  mLat, mLng, true)
            }
        }
    }

    /**
     * Checks house number, then apartment, then area, and stops at the first empty one, so only
     * one warning shows at a time. Landmark and address name may be empty, and text made only of
     * spaces passes because isEmpty is used.
     */
    private fun isValidAddress(): Boolean {
        if (requireView().findViewById<EditText>(R.id.etHouseNo).text.toString().isEmpty()){
            val warn_msg_house_no = resources.getString(R.string.warn_msg_house_no)
            openDialog(warn_msg_house_no)
            return false
        }
        else if (requireView().findViewById<EditText>(R.id.etAppartment).text.toString().isEmpty()){
            val warn_msg_appartment = resources.getString(R.string.warn_msg_appartment)
            openDialog(warn_msg_appartment)
            return false
        }
        else if (requireView().findViewById<EditText>(R.id.etArea).text.toString().isEmpty()){
            val warn_msg_area_city = resources.getString(R.string.warn_msg_area_city)
            openDialog(warn_msg_area_city)
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results change nothing, keeping the earlier coordinates and area
        // text.
        if (requestCode == PLACE_PICKER && resultCode == Activity.RESULT_OK && data != null) {
            val place = Autocomplete.getPlaceFromIntent(data)
            mLat = place.latLng.latitude
            mLng = place.latLng.longitude
            requireView().findViewById<EditText>(R.id.etArea).setText(place.address)
        }
    }
    private fun callAddUserAddressEndpoint(login_user_id:String, house_no:String, apartment:String, area:String, landmark:String, address_name:String, latitude:Double, longitude:Double, is_default:Boolean) {
        // When offline nothing is sent and only the network dialog appears.
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            viewModel.addUserAddress(login_user_id, house_no, apartment, area, landmark, address_name, latitude, longitude, is_default)
            // Each request gives a new LiveData (see the view model), so this observer gets only
            // this request's answer.
            viewModel.observableAddAddress.observe(viewLifecycleOwner) { model ->
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                // A null model gets a generic warning, while a model with success false shows the
                // message it carries.
                if (model != null) {
                    if (model.success) {
                        // Saved before navigating, so the flag is set even though this activity
                        // finishes right after.
                        SharedPrefsManager.getInstance().setBoolean("map_address_Selected",true)
                        // The extras tell NavigationActivity that it was reached from signup,
                        // verified in the app, at profile step 1 with verified screen 0.
                        startActivity(
                            Intent(requireContext(), NavigationActivity::class.java)
                                .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                .putExtra(Constant.VERIFIED_FROM, "app")
                                .putExtra(Constant.IS_VERIFIED, true)
                                .putExtra(Constant.PROFILE_STEP, 1)
                                .putExtra(Constant.SCREEN_VERIFIED, 0))
                        requireActivity().finish()
                    } else {
                        openDialog(model.message)
                    }
                } else {
                    val message = getString(R.string.Warning_something_went_wrong)
                    openDialog(message)
                }
            }
        } else {
            openNetworkCheckDialog()
        }
    }

}
