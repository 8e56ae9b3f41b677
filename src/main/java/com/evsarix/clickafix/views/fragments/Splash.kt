/*
 * Runs the splash screen: when the view is created it asks Firebase for a push token and an
 * installation ID. If the device is online it starts a 2-second timer; if offline it shows a
 * dialog whose button closes the app. When the timer ends, the saved jwt_token and LOGGED_IN_FROM
 * values pick the route: no token goes to the launcher destination, "login" opens
 * NavigationActivity at once, and "signup" makes two calls in a fixed order. The user-appointment
 * call comes first, and its result is passed into the profile-step call, because the step-5
 * branches forward it as an extra. The step result then picks the NavigationActivity extras. The
 * view model created in onCreateView is shared by both calls.
 */
package com.evsarix.clickafix.views.fragments

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.freshchat.consumer.sdk.Freshchat
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.button.MaterialButton
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.AppointmentStatusModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.ProviderCompleteProfileModel
import com.evsarix.clickafix.views.activities.NavigationActivity

class Splash : BaseFragment() {

    /**
     * Set only on the online path, so it stays null when the offline dialog is shown instead.
     */
    private var myCountDownTimer: MyCountDownTimer? = null
    /**
     * Assigned in onCreateView, so both endpoint calls depend on the view having been created
     * first; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ProviderCompleteProfileModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so both LiveData observers below read from the same instance.
        viewModel = ViewModelProvider(this).get(ProviderCompleteProfileModel::class.java)
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs whether or not the device is online; both Firebase lookups are asynchronous and
        // don't hold up the timer or the dialog.
        getFCMToken()
        if (CommonUtil.isOnline(requireContext())) {
            // 2000 ms in total with a tick every 100 ms, so about 20 ticks fire; onTick is empty,
            // so only onFinish matters.
            myCountDownTimer = MyCountDownTimer(2000, 100)
            myCountDownTimer?.start()
        } else {
            // Inflated with a null parent because the dialog, not a view group, hosts this layout.
            val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.alert_common, null)
            val builder = AlertDialog.Builder(requireContext()).setView(dialogView)
            val txtTitle: TextView = dialogView.findViewById(R.id.dialogMessage)
            txtTitle.text = resources.getString(R.string.message_network_check)
            val alertDialog = builder.show()
            // Only touches outside are ignored; the dialog can still be cancelled with back, and
            // the dismiss listener below then clears the flag.
            alertDialog.setCanceledOnTouchOutside(false)
            // Marks a dialog as open for the base fragment; it is reset when the dialog is
            // dismissed.
            setDialogShow(true)
            alertDialog.setOnDismissListener { setDialogShow(false) }
            val window: Window = alertDialog.window!!
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val btnOkay: MaterialButton = dialogView.findViewById(R.id.dialOkayBtn)
            // finishAffinity closes this activity and the ones below it in the task that share its
            // affinity. The dismiss that follows fires the listener, which sets the flag to false
            // a second time; that has no further effect.
            btnOkay.setOnClickListener(View.OnClickListener {
                setDialogShow(false)
                requireActivity().finishAffinity()
                alertDialog.dismiss()
            })
        }

    }

    /**
     * Inner, so onFinish can reach the fragment's context, nav controller and view model.
     */
    inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {}
        /**
         * Runs on the thread that started the timer, 2 s later. If the fragment has been detached
         * by then, requireContext or requireActivity throws IllegalStateException, and the outer
         * catch swallows it, so nothing navigates.
         */
        override fun onFinish() {
            try {
                // An empty token counts as logged out: "" has length 0, so the code goes to the
                // launcher. A null token throws on the !!, which the catch at the end absorbs, and
                // the screen stays on the splash.
                var isLoggedIn =
                    SharedPrefsManager.getInstance().getString("jwt_token")!!.length > 0
                if (isLoggedIn) {
                    // Kotlin's equals on a nullable String returns false for a null receiver. So
                    // with a token present, a missing or unrecognised LOGGED_IN_FROM matches
                    // neither branch and no navigation happens.
                    if (SharedPrefsManager.getInstance().getString(Constant.LOGGED_IN_FROM)
                            .equals("login")
                    ) {
                        // Returning login users skip the step checks and always get IS_VERIFIED
                        // true with VERIFIED_FROM "app".
                        startActivity(
                            Intent(requireContext(), NavigationActivity::class.java)
                                .putExtra(Constant.LOGGED_IN_FROM, "login")
                                .putExtra(Constant.VERIFIED_FROM, "app")
                                .putExtra(Constant.IS_VERIFIED, true)
                        )
                        // Finishing the host activity keeps back from returning to the splash.
                        requireActivity().finish()
                    } else if (SharedPrefsManager.getInstance().getString(Constant.LOGGED_IN_FROM)
                            .equals("signup")
                    ) {
                        try {
                            // A missing user_id throws on the !!, and the catch just below logs
                            // it.
                            callGetUserAppointmentEndpoint(SharedPrefsManager.getInstance().getString("user_id")!!)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    // Uses the nav-graph action, so the launcher opens inside this activity
                    // instead of a new one.
                    findNavController().navigate(R.id.action_Splash_Launcher)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Starts the request first and then observes the LiveData with viewLifecycleOwner, so the
     * observer is dropped when the view is destroyed. LiveData also hands a new observer its
     * latest value.
     */
    private fun callGetUserAppointmentEndpoint(login_user_id: String) {
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.getUserAppointment(login_user_id)
            viewModel.observableGetUserAppointment.observe(viewLifecycleOwner,
                { model ->
                    var errorMessage: String? = null
                    if (model != null) {
                        // Compared with true, so a null success flag is handled as a failure.
                        if (model.success == true) {
                            callProfileStepEndpoint(
                                SharedPrefsManager.getInstance().getString("user_id")!!,
                                model
                            )
                        } else {
                            // Only an exact "Unauthorized" message triggers the base fragment's
                            // logout; any other non-null message is shown, and a null one is
                            // silently ignored.
                            if (model.message == "Unauthorized")
                                logoutOnTokenExpire()
                            else {
                                errorMessage = model.message
                                if (errorMessage != null) {
                                    openDialog(errorMessage)
                                }
                            }
                        }
                    } else {
                        // A null model gets the generic warning string instead of a server
                        // message.
                        errorMessage = getString(R.string.Warning_something_went_wrong)
                        openDialog(errorMessage)
                    }
                })
        } else openNetworkCheckDialog()
    }

    /**
     * The appointment model is carried through untouched. putExtra accepts it only because the
     * type is Parcelable or Serializable, and it reaches NavigationActivity only from the step-5
     * branches.
     */
    private fun callProfileStepEndpoint(
        login_user_id: String,
        appointmentStatusModel: AppointmentStatusModel
    ) {
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.getUserProfileStep(login_user_id)
            viewModel.observableProfileStep.observe(viewLifecycleOwner,
                { model ->
                    var errorMessage: String? = null
                    if (model != null) {
                        if (model.success) {
                            // Step 0 stays inside this activity's nav graph; every other matching
                            // step switches to NavigationActivity and finishes this activity.
                            if (model.step == 0) {
                                findNavController().navigate(R.id.mapFragment)
                            } else {
                                // These else-if checks run top to bottom and the first match wins.
                                // For example, step 3 with is_personal_verified 0 gets
                                // SCREEN_VERIFIED 0, not 4, because this check comes first.
                                if (model.step >= 1 && model.is_personal_verified == 0) {
                                    startActivity(
                                        Intent(
                                            requireContext(),
                                            NavigationActivity::class.java
                                        )
                                            .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                            .putExtra(Constant.VERIFIED_FROM, "app")
                                            .putExtra(Constant.IS_VERIFIED, true)
                                            .putExtra(Constant.PROFILE_STEP, model.step)
                                            .putExtra(Constant.SCREEN_VERIFIED, 0)
                                    )
                                    requireActivity().finish()
                                } else if (model.step >= 1 && (model.is_trade_verified == 0 || model.is_trade_verified == 3) && model.is_appointment_added == 0) {
                                    startActivity(
                                        Intent(
                                            requireContext(),
                                            NavigationActivity::class.java
                                        )
                                            .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                            .putExtra(Constant.VERIFIED_FROM, "app")
                                            .putExtra(Constant.IS_VERIFIED, true)
                                            .putExtra(Constant.PROFILE_STEP, 1)
                                            .putExtra(Constant.SCREEN_VERIFIED, 2)
                                    )
                                    requireActivity().finish()
                                } else if (model.step == 2 && model.is_mcqs_completed == 0 && model.is_appointment_added == 0) {
                                    startActivity(
                                        Intent(
                                            requireContext(),
                                            NavigationActivity::class.java
                                        )
                                            .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                            .putExtra(Constant.VERIFIED_FROM, "app")
                                            .putExtra(Constant.IS_VERIFIED, true)
                                            .putExtra(Constant.PROFILE_STEP, model.step)
                                            .putExtra(Constant.SCREEN_VERIFIED, 3)
                                    )
                                    requireActivity().finish()
                                } else if (model.step >= 3 && (model.is_qualification_verified == 0 || model.is_qualification_verified == 3) && model.is_appointment_added == 0) {
                                    startActivity(
                                        Intent(
                                            requireContext(),
                                            NavigationActivity::class.java
                                        )
                                            .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                            .putExtra(Constant.VERIFIED_FROM, "app")
                                            .putExtra(Constant.IS_VERIFIED, true)
                                            .putExtra(Constant.PROFILE_STEP, 3)
                                            .putExtra(Constant.SCREEN_VERIFIED, 4)
                                    )
                                    requireActivity().finish()
                                } else if (model.step == 4) {
                                    startActivity(
                                        Intent(
                                            requireContext(),
                                            NavigationActivity::class.java
                                        )
                                            .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                            .putExtra(Constant.VERIFIED_FROM, "app")
                                            .putExtra(Constant.IS_VERIFIED, true)
                                            .putExtra(Constant.PROFILE_STEP, model.step)
                                            .putExtra(Constant.SCREEN_VERIFIED, 5)
                                    )
                                    requireActivity().finish()
                                } else if (model.step == 5) {
                                    // Compared with true, so a null is_verify falls to the
                                    // time-slot branches.
                                    if (appointmentStatusModel.is_verify == true) {
                                        Log.e("TAG", "callProfileStepEndpoint: show2")
                                        startActivity(
                                            Intent(
                                                requireContext(),
                                                NavigationActivity::class.java
                                            )
                                                .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                                .putExtra(Constant.VERIFIED_FROM, "app")
                                                .putExtra(Constant.IS_VERIFIED, true)
                                                .putExtra(Constant.PROFILE_STEP, model.step)
                                                .putExtra(
                                                    Constant.APPONITMENT_STATUS_MODEL,
                                                    appointmentStatusModel
                                                )
                                                .putExtra(Constant.SCREEN_VERIFIED, 6)
                                        )
                                        requireActivity().finish()
                                    } else {
                                        // The safe call makes a null response count the same as a
                                        // null or empty time_slot: all three send VERIFIED_FROM
                                        // "app". Any non-empty slot sends "office".
                                        if (appointmentStatusModel.response
                                                ?.time_slot.isNullOrEmpty()
                                        ) {
                                            Log.e("TAG", "callProfileStepEndpoint: show3")
                                            startActivity(
                                                Intent(
                                                    requireContext(),
                                                    NavigationActivity::class.java
                                                )
                                                    .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                                    .putExtra(
                                                        Constant.IS_VERIFIED,
                                                        appointmentStatusModel.is_verify
                                                    )
                                                    .putExtra(Constant.PROFILE_STEP, model.step)
                                                    .putExtra(
                                                        Constant.APPONITMENT_STATUS_MODEL,
                                                        appointmentStatusModel
                                                    )
                                                    .putExtra(Constant.SCREEN_VERIFIED, 6)
                                            )
                                            requireActivity().finish()
                                        } else {
                                            Log.e("TAG", "callProfileStepEndpoint: show1")
                                            startActivity(
                                                Intent(
                                                    requireContext(),
                                                    NavigationActivity::class.java
                                                )
                                                    .putExtra(Constant.LOGGED_IN_FROM, "signup")
                                                    .putExtra(Constant.VERIFIED_FROM, "office")
                                                    .putExtra(
                                                        Constant.IS_VERIFIED,
                                                        appointmentStatusModel.is_verify
                                                    )
                                                    .putExtra(Constant.PROFILE_STEP, model.step)
                                                    .putExtra(
                                                        Constant.APPONITMENT_STATUS_MODEL,
                                                        appointmentStatusModel
                                                    )
                                                    .putExtra(Constant.SCREEN_VERIFIED, 6)
                                            )
                                            requireActivity().finish()
                                        }
                                    }

                                } else if (model.step == 6) {
                                    startActivity(
                                        Intent(
                                            requireContext(),
                                            NavigationActivity::class.java
                                        )
                                            .putExtra(Constant.LOGGED_IN_FROM, "login")
                                            .putExtra(Constant.VERIFIED_FROM, "app")
                                            .putExtra(Constant.IS_VERIFIED, true)
                                            .putExtra(Constant.SCREEN_VERIFIED, 7)
                                    )
                                    requireActivity().finish()

                                }


                            }
                        } else {
                            // Any failure message, including "Unauthorized", goes to the dialog
                            // here; no logout check is made on this path.
                            errorMessage = model.message
                            openDialog(errorMessage)
                        }
                    } else {
                        errorMessage = getString(R.string.Warning_something_went_wrong)
                        openDialog(errorMessage)
                    }
                })
        } else openNetworkCheckDialog()
    }

    /**
     * Two independent async lookups; their callbacks can finish in either order and after
     * navigation has already happened.
     */
    private fun getFCMToken() {

        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // On failure Freshchat keeps whatever token it already had, because the
                    // listener returns before registration.
                    Log.e("TAG", "Fetching FCM registration token failed", task.exception)
                    return@OnCompleteListener
                }

                // Get new FCM registration token
                val token = task.result

                // requireActivity throws if the fragment is no longer attached when the token
                // arrives; the empty catch swallows that and any Freshchat error alike.
                try {
                    Freshchat.getInstance(requireActivity()).setPushRegistrationToken(token)
                    Log.e("TAG", token)
                } catch (e: Exception) {
                }
            })
        // The installation ID is only logged and isn't stored or sent anywhere here.
        FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val installationId = task.result
                Log.d("Installations", "Installation ID: $installationId")
            } else {
                Log.e("Installations", "Unable to get Installation ID")
            }
        }

    }
}
