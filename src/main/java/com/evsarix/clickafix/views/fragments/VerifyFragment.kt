/*
 * Drives the OTP verification screen: it shows the stored mobile number, sends the entered code
 * and the device's Firebase messaging token to VerifyOTPViewModel, and on success saves session
 * and user fields in SharedPrefsManager before routing onward. Routing is a chain of view-model
 * calls, each observed on viewLifecycleOwner: verify OTP, then the user's appointment, then the
 * profile step, whose result picks either a navigation action or a NavigationActivity launch,
 * after which the host activity finishes. Alongside this, a banner ViewPager is filled through the
 * nested BannerAdapter and advanced by a Timer whose ticks are posted to handler. onDestroyView
 * stops that timer and clears handler so no tick reaches a destroyed view.
 */
package com.evsarix.clickafix.views.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.freshchat.consumer.sdk.Freshchat
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.messaging.FirebaseMessaging
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.evsarix.clickafix.R
import com.evsarix.clickafix.model.AppointmentStatusModel
import com.evsarix.clickafix.model.SliderModel
import com.evsarix.clickafix.model.VerifyOTPModel
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.util.SharedPrefsManager
import com.evsarix.clickafix.viewmodels.VerifyOTPViewModel
import com.evsarix.clickafix.views.activities.NavigationActivity
import com.segment.analytics.Analytics
import com.segment.analytics.Traits
import `in`.aabhasjindal.otptextview.OtpTextView
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class VerifyFragment : BaseFragment() {
    lateinit var bannerAdapter: BannerAdapter
    /**
     * Page applied to the pager each time a new BannerAdapter is attached in apiGetBanner.
     */
    var currentPage = 0
    /**
     * Created by setTimer, which cancels any earlier one first, and cancelled again in
     * onDestroyView; null when no auto-swipe is running.
     */
    var swipeTimer: Timer? = null

    private lateinit var viewModel: VerifyOTPViewModel
    /**
     * Firebase messaging token, filled by getFCMToken's asynchronous callback and sent with both
     * the verify and resend requests.
     */
    private var token = ""
    /**
     * Replaced wholesale by each successful banner response; setTimer reads its size to know where
     * to wrap.
     */
    var sliderList = ArrayList<SliderModel.Response>()
    /**
     * Bound to the looper of the thread that constructs the fragment, so runnables posted from the
     * Timer's background thread run there instead of on the timer thread.
     */
    val handler = Handler()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the LiveData observed below belong to this fragment's view
        // model.
        viewModel = ViewModelProvider(this).get(VerifyOTPViewModel::class.java)
        return inflater.inflate(R.layout.verify_fragment_layout, container, false)
    }

    /**
     * Cancelling the timer stops new ticks; clearing the handler then drops any tick already
     * posted, so no runnable moves a pager whose view is gone.
     */
    override fun onDestroyView() {
        swipeTimer?.cancel()
        swipeTimer = null
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Started before any button can be pressed; the token arrives asynchronously and fills
        // token when the task completes.
        getFCMToken()
        (requireView().findViewById(R.id.tvText) as MaterialTextView).text = getString(R.string.code_sent_to,  SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER))

        // Shows the demo OTP in a dialog only when Constant.GUESTOTP is set and the stored mobile
        // number equals this fixed value.
        if(Constant.GUESTOTP.isNullOrEmpty().not() && SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER) == "08000000000"){
           openDialog("For demo purpose this OTP has been generated. Please enter ${Constant.GUESTOTP}")
        }

        (requireView().findViewById(R.id.btnVerifyOtp) as MaterialButton).setOnClickListener {
            // Verification runs only when the OTP view holds at least one character; an empty
            // entry shows a warning instead, and the length is not checked here.
            if (requireView().findViewById<OtpTextView>(R.id.otp_view).otp?.isNotEmpty()!!) {
                callVerifyOTPEndpoint()
            } else {
                openDialog(getString(R.string.warn_enter_otp))
            }
        }

        requireView().findViewById<ImageView>(R.id.imEdit).setOnClickListener {
            findNavController().popBackStack()
        }

        requireView().findViewById<MaterialTextView>(R.id.tvRequest).setOnClickListener {
            callResendOTPEndpoint()
        }

        // Banners load in parallel with the OTP flow and do not affect it.
        apiGetBanner()
    }

    /**
     * Sends the entered code, stored mobile number and token, then reacts to observableVerifyOTP.
     * The request is made only when a mobile number is stored, but the observer is registered
     * either way. On success the response fields are copied into SharedPrefsManager and the
     * appointment check follows; "Unauthorized" triggers logoutOnTokenExpire and any other failure
     * message is shown in a dialog. Offline, only the network dialog appears.
     */
    private fun callVerifyOTPEndpoint() {
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
            SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER)?.let {
                viewModel.verifyOTP(
                    requireView().findViewById<OtpTextView>(R.id.otp_view).otp.toString(),
                    it,
                    token
                )
            }

            viewModel.observableVerifyOTP.observe(viewLifecycleOwner) {
                // The loader is hidden on every result, including null.
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE
                if (it != null) {
                    if (it.success!!) {
                        // City and zone must be stored before SegmentLoginEvent, because that
                        // method reads them back from preferences rather than from the response. A
                        // null city becomes the text "null" through toString.
                        SharedPrefsManager.getInstance()
                            .setString(Constant.CITYNAME, it.response?.city.toString())
                        SharedPrefsManager.getInstance()
                            .setString(Constant.ZONENAME, it.response?.zone.toString())

                        SegmentLoginEvent(it)

                        // The Freshchat user is reset before the new user's token and ids are
                        // saved.
                        Freshchat.resetUser(requireContext())
                        // Values are saved under literal keys; user_id is read back right away by
                        // the next call.
                        SharedPrefsManager.getInstance().setString("jwt_token", it.token)
                        SharedPrefsManager.getInstance().setString("user_id", it?.response?._id)
                        SharedPrefsManager.getInstance()
                            .setString("city_id", it?.response?.city_id.toString())
                        SharedPrefsManager.getInstance()
                            .setString("user_name", it?.response?.name)
                        SharedPrefsManager.getInstance()
                            .setString("category_id", it?.response?.category_id.toString())

                        // A missing user_id makes !! throw; the exception is caught and printed,
                        // so no navigation happens and the screen stays as it is.
                        try {
                            callGetUserAppointmentEndpoint(SharedPrefsManager.getInstance().getString("user_id")!!)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }


                    } else {
                        // Only this exact message logs the user out; any other failure text is
                        // shown as is, and a null message shows nothing.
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
     * Asks the view model to resend the code to the stored number with token. Success and failure
     * both show the server message in a dialog, and a null result shows the generic warning. The
     * loader is hidden with GONE here, whereas the verify path uses INVISIBLE.
     */
    private fun callResendOTPEndpoint() {
        if (CommonUtil.isOnline(requireContext())) {
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE

            SharedPrefsManager.getInstance().getString(Constant.MOBILE_NUMBER)?.let {
                viewModel.sendOTP(it, token)
            }

            viewModel.observableSendOTP.observe(viewLifecycleOwner) {
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                if (it != null) {
                    if (it.success) {
                        openDialog(it.message)
                    } else {
                        openDialog(it.message)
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
     * Second step of login: fetches the user's appointment status. A user whose is_verify is true
     * goes straight to NavigationActivity marked as a login, and the host activity finishes.
     * Otherwise, with is_verify false or null, the status model is handed to
     * callProfileStepEndpoint, which needs it for step 4. A failed reply follows the same
     * "Unauthorized" split as the verify callback.
     */
    private fun callGetUserAppointmentEndpoint(loginUserId: String) {
        if (CommonUtil.isOnline(requireContext())) {
            viewModel.getUserAppointment(loginUserId)
            viewModel.observableGetUserAppointment.observe(viewLifecycleOwner) {
                if (it != null) {
                    if (it.success == true) {
                        if (it.is_verify == true) {
                            startActivity(
                                Intent(
                                    requireContext(), NavigationActivity::class.java
                                ).putExtra(Constant.LOGGED_IN_FROM, "login")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                            )
                            // Finishing the host activity removes it from the back stack, so back
                            // does not return to this OTP screen.
                            requireActivity().finish()
                        } else {
                            callProfileStepEndpoint(
                                SharedPrefsManager.getInstance().getString("user_id")!!, it
                            )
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
     * Routes by the profile step reported for the user. Step 0 navigates within the nav graph to
     * the map fragment. Steps 1, 2 and 3 each launch NavigationActivity as a signup with
     * PROFILE_STEP set to that step. Step 5 launches it as a login without a step extra. Step 4
     * also passes the appointment model. Any other step value leaves the screen as it is.
     */
    private fun callProfileStepEndpoint(
        loginUserId: String, appointmentStatusModel: AppointmentStatusModel
    ) {
        if (CommonUtil.isOnline(requireContext())) {

            viewModel.getUserProfileStep(loginUserId)
            viewModel.observableProfileStep.observe(viewLifecycleOwner) { model ->

                if (model != null) {
                    if (model.success) {
                        if (model.step == 0) {
                            findNavController().navigate(R.id.action_verifyFragment_to_mapFragment)

                        } else if (model.step == 1) {
                            startActivity(
                                Intent(
                                    requireContext(), NavigationActivity::class.java
                                ).putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                                    .putExtra(Constant.PROFILE_STEP, model.step)
                            )
                            requireActivity().finish()

                        } else if (model.step == 2) {
                            startActivity(
                                Intent(
                                    requireContext(), NavigationActivity::class.java
                                ).putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                                    .putExtra(Constant.PROFILE_STEP, model.step)
                            )
                            requireActivity().finish()

                        } else if (model.step == 3) {
                            startActivity(
                                Intent(
                                    requireContext(), NavigationActivity::class.java
                                ).putExtra(Constant.LOGGED_IN_FROM, "signup")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                                    .putExtra(Constant.PROFILE_STEP, model.step)
                            )
                            requireActivity().finish()

                        } else if (model.step == 4) {
                            // Step 4 passes the appointment model along; an appointment already
                            // verified is marked as verified from the app with IS_VERIFIED true.
                            if (appointmentStatusModel.is_verify == true) {
                                startActivity(
                                    Intent(
                                        requireContext(), NavigationActivity::class.java
                                    ).putExtra(Constant.LOGGED_IN_FROM, "signup")
                                        .putExtra(Constant.VERIFIED_FROM, "app")
                                        .putExtra(Constant.IS_VERIFIED, true)
                                        .putExtra(Constant.PROFILE_STEP, model.step)
                                        .putExtra(
                                            Constant.APPONITMENT_STATUS_MODEL, appointmentStatusModel
                                        )
                                )
                                requireActivity().finish()

                            } else {
                                // When is_verify is not true, a non-empty time_slot sets the
                                // verification source to "office", otherwise to "app". For
                                // example, time_slot "10:00" gives "office", while null or ""
                                // gives "app". In both branches IS_VERIFIED carries the model's
                                // own is_verify value, not a fixed true.
                                if (appointmentStatusModel.response?.time_slot?.isNullOrEmpty() == false) {
                                    startActivity(
                                        Intent(
                                            requireContext(), NavigationActivity::class.java
                                        ).putExtra(Constant.LOGGED_IN_FROM, "signup")
                                            .putExtra(Constant.VERIFIED_FROM, "office")
                                            .putExtra(
                                                Constant.IS_VERIFIED,
                                                appointmentStatusModel.is_verify
                                            )
                                            .putExtra(Constant.PROFILE_STEP, model.step)
                                            .putExtra(
                                                Constant.APPONITMENT_STATUS_MODEL, appointmentStatusModel
                                            )
                                    )
                                    requireActivity().finish()

                                } else {
                                    startActivity(
                                        Intent(
                                            requireContext(), NavigationActivity::class.java
                                        ).putExtra(Constant.LOGGED_IN_FROM, "signup")
                                            .putExtra(Constant.VERIFIED_FROM, "app")
                                            .putExtra(
                                                Constant.IS_VERIFIED,
                                                appointmentStatusModel.is_verify
                                            )
                                            .putExtra(Constant.PROFILE_STEP, model.step)
                                            .putExtra(
                                                Constant.APPONITMENT_STATUS_MODEL, appointmentStatusModel
                                            )
                                    )
                                    requireActivity().finish()
                                }
                            }

                        } else if (model.step == 5) {
                            startActivity(
                                Intent(
                                    requireContext(), NavigationActivity::class.java
                                ).putExtra(Constant.LOGGED_IN_FROM, "login")
                                    .putExtra(Constant.VERIFIED_FROM, "app")
                                    .putExtra(Constant.IS_VERIFIED, true)
                            )
                            requireActivity().finish()
                        }
                    } else {
                        // A failed step lookup shows the server message directly; unlike the two
                        // earlier callbacks, there is no "Unauthorized" check here.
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

    /**
     * Requests the current Firebase messaging token. On failure the error is logged and token
     * keeps its previous value. On success the token is stored and registered with Freshchat, but
     * only if the fragment still has a context when the callback runs.
     */
    private fun getFCMToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.e("TAG", "Fetching FCM registration token failed", task.exception)
                return@OnCompleteListener
            }
            token = task.result
            context?.let { Freshchat.getInstance(it).setPushRegistrationToken(token) }
        })
    }


    /**
     * Identifies the user to Segment with traits from the verify response plus city and zone read
     * back from preferences, so it must run after those are stored. The version and country traits
     * are fixed strings. Other response fields are passed as they are, while userId goes through
     * toString, so a null id becomes the text "null".
     */
    fun SegmentLoginEvent(verifyOTPModel: VerifyOTPModel) {
        Analytics.with(context).identify(
            Traits().putValue("userId", verifyOTPModel?.response?._id.toString())
                .putValue("name", verifyOTPModel?.response?.name).putValue("Android Version", "1.40")
                .putValue("city", SharedPrefsManager.getInstance().getString(Constant.CITYNAME).toString())
                .putValue("zone", SharedPrefsManager.getInstance().getString(Constant.ZONENAME).toString())
                .putValue("email", verifyOTPModel?.response?.email)
                .putValue("phone", verifyOTPModel?.response?.mobile_number)
                .putValue("avatar", verifyOTPModel?.response?.profile_picture)
                .putValue("country_code", "Nigeria")
        )
    }


    /**
     * Fetches the banners for the OTP screen using the two Constant banner keys. A non-empty list
     * makes the pager visible with a new BannerAdapter, restores currentPage and starts
     * auto-swiping every 3 seconds; an empty list hides the pager. Failures, whether
     * "Unauthorized" or not, show the message as a toast, and a null result does nothing. The try
     * covers making the request and registering the observer; the observer body runs later,
     * outside it.
     */
    fun apiGetBanner() {
        try {
            if (CommonUtil.isOnline(requireContext())) {
                viewModel.apiGetBanner(Constant.BANNERFOR, Constant.BANNEROTP)
                viewModel.observableBanner.observe(viewLifecycleOwner) {
                    if (it != null) {
                        if (it.success) {
                            // response!! throws if a successful reply has no list.
                            sliderList = it.response!!
                            Log.e("TAG", "apiGetBanner====== " + sliderList.size)

                            if (sliderList.size > 0) {
                                requireView().findViewById<ViewPager>(R.id.otpviewPager).visibility = View.VISIBLE
                                bannerAdapter = BannerAdapter(sliderList, requireContext())
                                requireView().findViewById<ViewPager>(R.id.otpviewPager).adapter = bannerAdapter
                                requireView().findViewById<ViewPager>(R.id.otpviewPager).currentItem = currentPage
                                // Each new list restarts auto-swipe; setTimer cancels any earlier
                                // timer first.
                                setTimer(requireView().findViewById<ViewPager>(R.id.otpviewPager),3)
                            } else {
                                requireView().findViewById<ViewPager>(R.id.otpviewPager).visibility = View.GONE
                            }
                        } else {
                            if (it.message == "Unauthorized") {
                                Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()                            } else {
                                Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            } else {
                openNetworkCheckDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Auto-advances myPager every time seconds, after a first delay of 1 second. The TimerTask
     * runs on the Timer's own thread, so it only posts update to handler, which runs it on the
     * fragment's looper. NUM_PAGES is captured once, so the wrap point is fixed for the life of
     * this timer. For example, with 4 banners and time 3, the pages go 0, 1, 2, 3 every 3000 ms,
     * and the tick after page 3 returns to 0.
     */
    fun setTimer(myPager: ViewPager, time: Int) {
        val NUM_PAGES: Int = sliderList.size
        Log.e("TAG", "setTimer:==== " + NUM_PAGES)
        // Auto start of viewpager
        val update = Runnable {
            // From the last page it returns to the first through the one-argument setter; every
            // other page scrolls forward with animation.
            if (myPager.currentItem == NUM_PAGES - 1) {
                myPager.currentItem = 0
            } else {
                myPager.setCurrentItem(myPager.currentItem + 1, true)
            }
        }
        // Cancelling first keeps a single timer running when banners load again.
        swipeTimer?.cancel()
        swipeTimer = Timer()
        swipeTimer!!.schedule(object : TimerTask() {
            override fun run() {
                handler.post(update)
            }
        }, (1 * 1000).toLong(), (time * 1000).toLong())
    }





    /**
     * Pager adapter that builds one page per banner. Image banners load their image, and every
     * other type loads a video thumbnail and opens a player dialog when tapped. Each page's root
     * view is returned as its key object, which isViewFromObject compares by identity and
     * destroyItem removes from the container.
     */
    class BannerAdapter(var sliderList: ArrayList<SliderModel.Response>, private var mContext: Context) : PagerAdapter(){

        /**
         * Replaces the context and list in place.
         */
        fun OnboardingAdapter(context: Context, sliderList: ArrayList<SliderModel.Response>) {
            mContext = context;
            this.sliderList = sliderList;
        }


        lateinit var bottomSheetDialog: BottomSheetDialog
        /**
         * Holds the most recently inflated page; each instantiateItem call overwrites it.
         */
        var view: View? = null
        private var layoutInflater: LayoutInflater? = null

        /**
         * Inflater obtained at construction; instantiateItem fetches it again before building each
         * page.
         */
        init {
            layoutInflater =
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        override fun getCount(): Int {
            return sliderList.size
        }

        /**
         * The identity check works because instantiateItem returns the page view itself as the
         * key.
         */
        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === o
        }


        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            layoutInflater =
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated without a parent; the page is added to the container further down at index
            // 0.
            view = layoutInflater!!.inflate(R.layout.fragment_slider_page, null)
            val imageView = view!!.findViewById<ImageView>(R.id.imageView)

            val imgPlay = view!!.findViewById<ImageView>(R.id.imgPlay)
            val progress = view!!.findViewById<ProgressBar>(R.id.progress)

            // A banner_type equal to "Image" takes the image path; any other value, null included,
            // is treated as a video.
            if (sliderList.get(position).banner_type.equals("Image")) {
                Glide.with(mContext).load(sliderList.get(position).image)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
                        ): Boolean {
                            progress.visibility = View.GONE
                            // Returning false in every callback leaves Glide to apply the outcome
                            // to imageView itself; the listener only adjusts the spinner and play
                            // icon.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?, model: Any?, target: Target<Drawable>?,
                            dataSource: DataSource?, isFirstResource: Boolean
                        ): Boolean {
                            // Image banners carry no play icon
                            progress.visibility = View.GONE
                            imgPlay.visibility = View.GONE
                            return false
                        }
                    }).into(imageView)
            } else {
                // The thumbnail address is built from the id that extractYTId takes from
                // video_url; if that load fails, only the spinner is hidden and the play icon
                // stays as laid out.
                val yturl =
                    "https://i1.ytimg.com/vi/" + extractYTId(sliderList.get(position).video_url) + "/hqdefault.jpg"
                Glide.with(mContext).load(yturl).listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
                    ): Boolean {
                        progress.visibility = View.GONE
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?, model: Any?, target: Target<Drawable>?,
                        dataSource: DataSource?, isFirstResource: Boolean
                    ): Boolean {
                        // Video thumbnails show the play icon on top
                        progress.visibility = View.GONE
                        imgPlay.visibility = View.VISIBLE
                        return false
                    }
                })
                    .into(imageView)
            }
            // A tap opens the player only for non-image banners that have a non-empty video_url;
            // tapping an image banner does nothing.
            imageView.setOnClickListener {
                if (!sliderList.get(position).banner_type.equals("Image")) {
                    if (sliderList.get(position).video_url.isNullOrEmpty().not()) {
                        showBottomSheetDialog(sliderList.get(position).video_url)
                    }
                }
            }


            (container as ViewPager).addView(view, 0)

            // The returned view is the key object that isViewFromObject and destroyItem later
            // receive.
            return view!!
        }

        /**
         * Shows a dialog with no title and a transparent window holding the YouTube player view.
         * Once the player reports ready, it loads the video by id from 0 seconds. The player view
         * can only be found after setContentView, and the id is extracted again from videoUrl
         * inside onReady.
         */
        private fun showBottomSheetDialog(videoUrl: String?) {

            val dialog = Dialog(mContext)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.bottom_sheet_youtube_player)
            val window = dialog.window
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()

            val youTubePlayerView = dialog.findViewById<YouTubePlayerView>(R.id.youTubePlayerView)

            youTubePlayerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
                override fun onReady(youTubePlayer: YouTubePlayer) {
                    super.onReady(youTubePlayer)
                    Log.e("TAG", "onReady: " + extractYTId(videoUrl))
                    Log.e("TAG", "onReady: " + videoUrl)
                    youTubePlayer.loadVideo(extractYTId(videoUrl), 0f)

                }
            }
            )
        }

        // Takes the part after the first "=", or "" when there is none
        fun extractYTId(ytUrl: String?): String {
            // For example, "v=abc123" yields "abc123", and "a=b=c" yields "b" because only the
            // second piece is kept. A null url throws at !!, and a url without "=" has no second
            // piece; both exceptions are swallowed, so the empty result is returned.
            var result = ""
            try {
                result = ytUrl!!.split("=")[1]
            } catch (e: Exception) {
            }


            return result
        }


        /**
         * Removes the page view that instantiateItem added, using the view that was returned as
         * its key.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            (container as ViewPager).removeView(obj as View)
        }
    }
}
