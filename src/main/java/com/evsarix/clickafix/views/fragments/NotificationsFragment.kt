/*
 * Shows the logged-in user's notifications in a vertical list and marks them as read on the
 * server. When the view is created it reads the stored user id, asks NotificationProfileViewModel
 * for the notification list and for the read update, and observes the matching LiveData on the
 * view lifecycle to fill NotificationsAdapter or show dialogs. A local broadcast receiver is built
 * in onViewCreated and registered only between onResume and onPause; it repeats the read update
 * whenever a push action arrives. Both requests first check connectivity and otherwise open the
 * network dialog.
 */
package com.evsarix.clickafix.views.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.NotificationModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.NotificationProfileViewModel
import com.evsarix.clickafix.views.adapters.NotificationsAdapter

class NotificationsFragment : BaseFragment() {

    /**
     * Created in onCreateView, so it is scoped to this fragment and exists before onViewCreated
     * issues any request.
     */
    private lateinit var viewModel: NotificationProfileViewModel
    /**
     * Built in onViewCreated and dereferenced with !! in onResume and onPause; those callbacks run
     * after onViewCreated, which keeps it non-null there.
     */
    private var countbroadcastreciver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel =
            ViewModelProvider(this).get(NotificationProfileViewModel::class.java)
        return inflater.inflate(R.layout.fragment_notifications, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val recyclerview=requireView().findViewById<RecyclerView>(R.id.recyclerview)

        recyclerview.layoutManager = LinearLayoutManager(
            requireActivity(),
            LinearLayoutManager.VERTICAL,
            false
        )

        //Get Notifications
        val loginuserid: String? = SharedPrefsManager.getInstance().getString("user_id", "")
        // The !! throws if the stored user id comes back null; an empty string is passed on to the
        // request unchanged.
        callGetBookingEndpoint(loginuserid!!)
        //Mark Notifications As Read
        val loginuserId: String? = SharedPrefsManager.getInstance().getString("user_id", "")
        callReadNotification(loginuserId!!)
        initListener()
        // Reacts only to Constant.STR_PUSH, the action given to its IntentFilter in onResume, so
        // each push received while this screen is in the foreground marks notifications read
        // again.
        countbroadcastreciver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                if (intent.action.equals(Constant.STR_PUSH)) {
                    val loginuserid: String? =
                        SharedPrefsManager.getInstance().getString("user_id", "")
                    callReadNotification(loginuserid!!)
                }
            }
        }
    }

    private fun callReadNotification(loginuserid: String) {
        if (CommonUtil.isOnline(requireContext())) {
            // The request starts before the observer is attached; LiveData still delivers the
            // value to the observer once it is set while the view is active.
            viewModel.getReadNotification(loginuserid)

            viewModel.observableReadNotification.observe(
                viewLifecycleOwner,
                object : Observer<NotificationModel?> {
                    override fun onChanged(readNotificationModel: NotificationModel?) {
                        // Only a null model is treated as an error here; a non-null reply is not
                        // inspected further.
                        if (readNotificationModel == null) {
                            val warning: String = getString(R.string.Warning_something_went_wrong)
                            openDialog(warning)
                        }

                    }
                })
        } else {
            openNetworkCheckDialog()
        }

    }

    private fun initListener() {
    }

    private fun callGetBookingEndpoint(
        login_user_id: String
    ) {

        if (CommonUtil.isOnline(requireContext())) {

            // Shown before the request and hidden at the start of every observer call, including
            // null replies.
            requireView().findViewById<ProgressBar>(R.id.loading).setVisibility(View.VISIBLE)
            viewModel.getUserNotifications(login_user_id)

            viewModel.observableNotification.observe(
                viewLifecycleOwner,
                object : Observer<NotificationModel?> {
                    override fun onChanged(notificationModel: NotificationModel?) {
                        requireView().findViewById<ProgressBar>(R.id.loading)
                            .setVisibility(View.INVISIBLE)
                        // Null means the request gave no model at all; a non-null model with
                        // success false carries the server's message instead.
                        if (notificationModel != null) {
                            if (notificationModel.success == true) {


                                //Notification
                                if (notificationModel.response?.isNotEmpty() == true) {
                                    val list: MutableList<NotificationModel.Response> = ArrayList()

                                    val recyclerview=requireView().findViewById<RecyclerView>(R.id.recyclerview)

                                    // The cast succeeds only if the parsed response list is
                                    // mutable at runtime; otherwise it throws ClassCastException.
                                    val mAdapter = NotificationsAdapter(
                                        notificationModel.response as MutableList<NotificationModel.Response>
                                    )

                                    recyclerview.adapter = mAdapter

                                }

                            } else {
                                //Check Session Expire
                                if (notificationModel.message == "Unauthorized") {
                                    logoutOnTokenExpire()
                                } else {
                                    notificationModel.message?.let { openDialog(it) }
                                }

                            }
                        } else {
                            val warning: String = getString(R.string.Warning_something_went_wrong)
                            openDialog(warning)
                        }


                    }
                })
        } else {
            openNetworkCheckDialog()
        }
    }

    override fun onPause() {
        // Paired with the registration in onResume, so the receiver only reacts while the fragment
        // is in the foreground.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(countbroadcastreciver!!)
        super.onPause()
    }

    override fun onResume() {
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            countbroadcastreciver!!, IntentFilter(
                Constant.STR_PUSH
            )
        )
        super.onResume()
    }

}
