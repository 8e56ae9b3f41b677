/*
 * Shows a three-page swipeable introduction with a dots indicator and a button that leads to the
 * login screen. When the view is created, it wires the button, starts a background thread that
 * fills aaid with the device advertising ID, and attaches a pager adapter whose pages are
 * PageFragment instances keyed by position. Tapping the button sends the current aaid to
 * SignUpViewModel when the device is online, and navigates to login at once without waiting for
 * the reply. The reply is only logged, or turned into a warning dialog when it is null.
 */
package com.evsarix.clickafix.views.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.material.button.MaterialButton
import com.evsarix.clickafix.R
import com.evsarix.clickafix.util.CommonUtil
import com.evsarix.clickafix.viewmodels.SignUpViewModel
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

class OnBoarding : BaseFragment() {
    private lateinit var viewModel: SignUpViewModel
    /**
     * Starts empty and is set only by getIDFA's thread, so a tap that comes before that thread
     * finishes sends the value held at that moment.
     */
    var aaid: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is created here, before the view exists, so that apiAdvertismentId can
        // use it as soon as the button is tapped.
        viewModel = ViewModelProvider(this).get(SignUpViewModel::class.java)
        return inflater.inflate(R.layout.fragment_onboarding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run after onCreateView has returned the layout, because initListeners looks up
        // the button through requireView(), which throws before the view exists.
        initListeners()

        getIDFA()

        // Instantiate a ViewPager and a PagerAdapter.
        val pager: ViewPager = requireView().findViewById(R.id.view_pager)
        pager.adapter = PagerAdapter(childFragmentManager);
        // The indicator is bound to the same pager, so it shows one dot for each page reported by
        // getCount.
        requireView().findViewById<DotsIndicator>(R.id.dots_indicator).setViewPager(requireView().findViewById<ViewPager>(R.id.view_pager))
    }

    private fun initListeners(){
        requireView().findViewById<MaterialButton>(R.id.btnGetStarted).setOnClickListener {
            apiAdvertismentId(aaid.toString())
            findNavController().navigate(R.id.action_OnBoarding_to_Login)
        }
    }


    /**
     * The adapter uses the child fragment manager, so the pages belong to this fragment, and it
     * builds each page with PageFragment.newInstance from its position.
     */
    private class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        companion object {
            private const val NUM_PAGES = 3
        }

        override fun getItem(position: Int): Fragment {
            return PageFragment.newInstance(position)
        }

        /**
         * This count must match the indices PageFragment handles (0, 1 and 2). Any extra page
         * would keep the layout's default text and image.
         */
        override fun getCount(): Int = NUM_PAGES
    }

    @SuppressLint("LongLogTag")
    fun apiAdvertismentId(aaid: String) {
        try {
            if (CommonUtil.isOnline(requireContext())) {

                //call api
                viewModel.apiUpdateAdvertismentId(aaid,"Provider")

                // A reply with success true logs its message, a reply with success false logs
                // without it, and a null reply opens the generic warning dialog.
                viewModel.observableUpdateAdevertisementId.observe(viewLifecycleOwner, Observer { data ->

                    if (data != null) {
                        if (data.success == true) {
                            Log.e("TAG", "apiLogin: runnnnnnnnn2222222" + data.message)
                        } else {
                            Log.e("TAG", "apiLogin: runnnnnnnnn2222222")
                        }
                    } else {
                        openDialog(getString(R.string.Warning_something_went_wrong))

                    }
                })
            } else {
                openNetworkCheckDialog()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    @SuppressLint("LongLogTag")
    private fun getIDFA() {
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and may not be called on the main
        // thread, which is why it runs on a plain background thread.
        val thread = Thread {
            try {
               val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(requireContext())
                    aaid = adInfo.id
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Log.e("TAG", "getIDFA: "+aaid )
        }
        thread.start()
    }

}
