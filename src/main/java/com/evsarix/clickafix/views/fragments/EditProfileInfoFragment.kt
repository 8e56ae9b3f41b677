/*
 * Shows the logged-in user's profile in an edit form and sends changes back to the server through
 * ProviderCompleteProfileModel. Once the view exists, it reads the stored user id and requests the
 * details. The observer fills the name, mobile and email fields and caches city_id and zone_id,
 * which the form never shows but the update sends back unchanged. The Update button validates the
 * form and then calls the update endpoint; on success it stores the new name and rewrites the
 * drawer header. Both requests check connectivity first, show the loading view until the observer
 * fires, and route an "Unauthorized" message to logoutOnTokenExpire.
 */
package com.evsarix.clickafix.views.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.evsarix.clickafix.R
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.ProviderCompleteProfileModel
import com.evsarix.clickafix.views.activities.NavigationActivity

import kotlinx.android.synthetic.main.fragment_edit_user_info.*

import java.io.File

class EditProfileInfoFragment : BaseFragment() {

    /**
     * Created in onCreateView, so it is ready before onViewCreated starts the first request.
     */
    private lateinit var viewModel: ProviderCompleteProfileModel
    /**
     * Set only from the details response; until that arrives an update sends the empty value, and
     * a response with no city_id stores the text "null", since toString on a null value gives
     * that.
     */
    private var city_id: String = ""
    private var zone_id: String = ""
    val mCamera: String = "Camera"
    val mBrowser: String = "Browser"

    private var photoURI: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so both requests and their LiveData share one view model
        // instance.
        viewModel = ViewModelProvider(this).get(ProviderCompleteProfileModel::class.java)
        val root = inflater.inflate(R.layout.fragment_edit_user_info, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The request starts here rather than in onCreateView because its observer writes into the
        // synthetic views, which resolve only once the view exists.
        val login_user_id = SharedPrefsManager.getInstance().getString("user_id", "")!!
        callGetUserDetailsEndpoint(login_user_id)
        initListeners()
    }

    private fun initListeners() {
        // Name and mobile are display-only, so the update sends back exactly what the details
        // response put in them.
        etFullName.isEnabled = false
        etMobileNumber.isEnabled = false
        etMobileNumber.alpha = 0.6f
        etMobileNumber.alpha = 0.6f
        tvTerms.setOnClickListener {
            findNavController().navigate(R.id.navigation_terms_of_use)
        }
        btnUpdate.setOnClickListener {
            // On failure isValid has already shown its dialog, so a click with bad input does
            // nothing more.
            if (isValid()) {
                val name = etFullName.text.toString()
                val mobile_number = etMobileNumber.text.toString()
                // The id is read again at click time rather than kept from onViewCreated.
                val login_user_id: String =
                    SharedPrefsManager.getInstance().getString("user_id", "")!!
                val email: String = etEmail.text.toString()
                callUpdateUserProfileEndpoint(
                    name,
                    mobile_number,
                    login_user_id,
                    email,
                    city_id,
                    zone_id
                )
            }
        }
    }

    /**
     * Stops at the first failing rule so only one dialog appears, checked in order: name, empty
     * email, email format through CommonUtil.isUserNameValid, then the terms box; with an empty
     * name and empty email only the name warning shows.
     */
    private fun isValid(): Boolean {
        if (etFullName.text.toString().isEmpty()) {
            openDialog(resources.getString(R.string.warn_msg_fullname))
            return false
        } else if (etEmail.text.toString().isEmpty()) {
            openDialog(resources.getString(R.string.warn_msg_empty_email))
            return false
        } else if (!CommonUtil.isUserNameValid(etEmail.text.toString())) {
            openDialog(resources.getString(R.string.warn_msg_valid_email))
            return false
        } else if (!cbAgree.isChecked) {
            openDialog(resources.getString(R.string.warn_msg_read_terms))
            return false
        }
        return true
    }

    private fun callGetUserDetailsEndpoint(login_user_id: String) {
        // When offline no request is made and the loading view stays hidden.
        if (CommonUtil.isOnline(requireContext())) {
            loading.visibility = View.VISIBLE
            viewModel.getUserDetail(login_user_id)
            // Bound to viewLifecycleOwner, so the observer is dropped with the view and never
            // writes to destroyed widgets.
            viewModel.observableUserProfileDetails.observe(
                viewLifecycleOwner,
                androidx.lifecycle.Observer {
                    // Hidden first so every outcome, including a null result, clears the loading
                    // view.
                    loading.visibility = View.INVISIBLE
                    if (it != null) {
                        // success is forced non-null, so a response without it throws here.
                        if (it.success!!) {
                            etFullName.setText(it.response?.name)
                            etMobileNumber.setText(it.response?.mobile_number.toString())
                            // Null and empty email both leave the field blank instead of showing
                            // the text "null".
                            if (it.response?.email.isNullOrEmpty()) {
                                etEmail.setText("");
                            } else {
                                etEmail.setText(it.response?.email.toString())
                            }
                            city_id = it.response?.city_id.toString()
                            zone_id = it.response?.zone_id.toString()
                        } else if (it.message.equals("Unauthorized")) {
                            super.logoutOnTokenExpire()
                        } else {
                            it.message?.let { message ->
                                openDialog(message)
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

    private fun callUpdateUserProfileEndpoint(
        name: String,
        mobile_number: String,
        login_user_id: String,
        email: String,
        city_id: String,
        zone_id: String
    ) {
        // Same offline rule as the details request: no call, just the network dialog.
        if (CommonUtil.isOnline(requireContext())) {
            loading.visibility = View.VISIBLE
            viewModel.updateUserProfile(name, mobile_number, login_user_id, email, city_id, zone_id)
            // Each request gives a new LiveData (see the view model), so this observer gets only
            // this request's answer.
            viewModel.observableUpdateUserProfile.observe(
                viewLifecycleOwner,
                androidx.lifecycle.Observer {
                    loading.visibility = View.INVISIBLE
                    if (it != null) {
                        if (it.success) {
                            findNavController().popBackStack()
                            // Saved before the header update because the header text below reads
                            // the name back from prefs.
                            SharedPrefsManager.getInstance().setString("user_name", name)
                            val navigationActivity =
                                activity as NavigationActivity
                            val drawerHeader =
                                navigationActivity.findViewById<DrawerLayout>(R.id.drawer_layout)
                            val tvName =
                                drawerHeader.findViewById<TextView>(R.id.tvSideMenuName)
                            // nav_header_title is formatted with the stored name, so the side menu
                            // shows the new name without reloading.
                            tvName.text = resources.getString(
                                R.string.nav_header_title,
                                SharedPrefsManager.getInstance().getString("user_name", "")

                            )

                        } else if (it.message.equals("Unauthorized")) {
                            super.logoutOnTokenExpire()
                        } else {
                            it.message?.let { message ->
                                openDialog(message)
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

    private var photoFile: File? = null
    private var currentPhotoPath: String = ""
}
