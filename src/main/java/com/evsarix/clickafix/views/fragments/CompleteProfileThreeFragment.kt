/*
 * Routes a provider onward from the third profile-completion screen by chaining two server calls.
 * It first fetches the appointment status for the stored user_id, and only on success fetches the
 * profile step, carrying the appointment result along. The profile-step reply is tested against an
 * ordered chain of verification checks. The first check that holds starts NavigationActivity with
 * extras naming the screen to open, then finishes this activity. A step of 5 with a verified
 * appointment instead moves inside the navigation graph, and failures are handled through the
 * BaseFragment dialog and logout helpers.
 */
package com.evsarix.clickafix.views.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.AppointmentStatusModel
import com.evsarix.clickafix.model.ProfileStepModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.ProviderCompleteProfileModel
import com.evsarix.clickafix.views.activities.NavigationActivity

class CompleteProfileThreeFragment : BaseFragment() {

    private lateinit var viewModel: ProviderCompleteProfileModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Created in onCreateView so it exists before onViewCreated starts the requests. It is
        // scoped to this fragment, not the activity.
        viewModel = ViewModelProvider(this).get(ProviderCompleteProfileModel::class.java)
        return inflater.inflate(R.layout.fragment_complete_profile_three, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! makes a non-null stored user_id a precondition. The appointment check starts as
        // soon as the view exists.
        val user_id = SharedPrefsManager.getInstance().getString("user_id")
        callGetUserAppointmentEndpoint(user_id!!)

        // Exit closes the whole hosting activity rather than navigating back in the graph.
        requireView().findViewById<MaterialButton>(R.id.btnExit).setOnClickListener {
            requireActivity().finish()
        }
    }

    /**
     * First link of the chain. When online, it shows the spinner, requests the appointment status
     * and observes the result for the view's lifetime. When offline, it only shows the network
     * dialog and sends no request.
     */
    private fun callGetUserAppointmentEndpoint(login_user_id: String) {
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility =
                View.VISIBLE
            viewModel.getUserAppointment(login_user_id)
            // Every emission, successful or not, hides the spinner before it is inspected.
            viewModel.getObservableGetUserAppointment()
                .observe(viewLifecycleOwner) { appointmentStatusModel ->
                    requireView().findViewById<ProgressBar>(R.id.loading).visibility =
                        View.INVISIBLE
                    if (appointmentStatusModel != null) {
                        // Only success == true continues; a null success is treated like false.
                        if (appointmentStatusModel.success == true) {
                            val userId =
                                SharedPrefsManager.getInstance().getString("user_id")
                            // The appointment result is passed on because the last routing branch
                            // needs its is_verify flag.
                            callProfileStepEndpoint(userId!!, appointmentStatusModel)
                        } else if (appointmentStatusModel.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else if (appointmentStatusModel.message == "Unauthorized") {
                            logoutOnTokenExpire()
                        } else {
                            // A failure with a null message shows nothing and leaves the user on
                            // this screen.
                            appointmentStatusModel.message?.let { openDialog(it) }
                        }
                    } else {
                        val error = getString(R.string.Warning_something_went_wrong)
                        openDialog(error)
                    }
                }
        } else {
            openNetworkCheckDialog()
        }
    }

    /**
     * Second link of the chain. There is no spinner and no Unauthorized check here; any
     * unsuccessful reply shows its message in a dialog.
     */
    private fun callProfileStepEndpoint(login_user_id: String, appointmentStatus: AppointmentStatusModel) {
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.getUserProfileStep(login_user_id)
            viewModel.getObservableProfileStep()
                .observe(viewLifecycleOwner) { profileStepModel: ProfileStepModel? ->
                    if (profileStepModel != null) {
                        if (profileStepModel.success) {
                            // Branches are tried in order and the first match wins. For example,
                            // step 3 with is_personal_verified 1 and is_trade_verified 3 fails
                            // this test, passes the next one, and opens screen 2 with PROFILE_STEP
                            // 1.
                            if (profileStepModel.step >= 1 && profileStepModel.is_personal_verified == 0) {
                                startActivity(Intent(requireContext(), NavigationActivity::class.java)
                                    .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                                    .putExtra(Constant.PROFILE_STEP, 1)
                                    .putExtra(Constant.SCREEN_VERIFIED, 1))
                                // Finishing after startActivity removes this activity, so Back
                                // does not return here.
                                requireActivity().finish()
                            } else if (profileStepModel.step >= 1 && (profileStepModel.is_trade_verified == 0 || profileStepModel.is_trade_verified == 3)) {
                                startActivity(Intent(requireContext(), NavigationActivity::class.java)
                                    .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                                    .putExtra(Constant.PROFILE_STEP, 1)
                                    .putExtra(Constant.SCREEN_VERIFIED, 2))
                                requireActivity().finish()
                            } else if (profileStepModel.step == 2 && profileStepModel.is_mcqs_completed == 0) {
                                startActivity(Intent(requireContext(), NavigationActivity::class.java)
                                    .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                                    .putExtra(Constant.PROFILE_STEP, profileStepModel.step)
                                    .putExtra(Constant.SCREEN_VERIFIED, 3))
                                requireActivity().finish()
                            } else if (profileStepModel.step >= 3 && (profileStepModel.is_qualification_verified == 0 || profileStepModel.is_qualification_verified == 3)) {
                                startActivity(Intent(requireContext(), NavigationActivity::class.java)
                                    .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                                    .putExtra(Constant.PROFILE_STEP, 3)
                                    .putExtra(Constant.SCREEN_VERIFIED, 4))
                                requireActivity().finish()
                            } else if (profileStepModel.step == 4) {
                                startActivity(Intent(requireContext(), NavigationActivity::class.java)
                                    .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                                    .putExtra(Constant.PROFILE_STEP, profileStepModel.step)
                                    .putExtra(Constant.SCREEN_VERIFIED, 5))
                                requireActivity().finish()
                            } else if (profileStepModel.step == 5 && appointmentStatus.is_verify == true) {
                                findNavController().navigate(R.id.action_nav_complete_profile_three_to_nav_complete_professional_details)
                            }
                        } else {
                            openDialog(profileStepModel.message)
                        }
                    } else {
                        val error = getString(R.string.Warning_something_went_wrong)
                        openDialog(error)
                    }
                }
        } else {
            openNetworkCheckDialog()
        }
    }
}
