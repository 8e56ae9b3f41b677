/*
 * Displays one onboarding page, choosing its title, description and image from a page index passed
 * through the arguments bundle built by newInstance. onCreate reads the index, and onViewCreated
 * fills the views from it.
 */
package com.evsarix.clickafix.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evsarix.clickafix.R

class PageFragment : BaseFragment() {

    /**
     * This stays null when the fragment has no arguments. In that case no branch in onViewCreated
     * matches, and the layout's defaults are shown.
     */
    private var mCurrentCount: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Bundle.getInt returns 0 when the key is absent, so an arguments bundle without
            // CURRENT_PAGE shows the first page.
            mCurrentCount = requireArguments().getInt(CURRENT_PAGE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cases match the positions that OnBoarding's PagerAdapter creates, 0 to 2. Any other
        // value leaves the views untouched.
        when (mCurrentCount) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tvTitle).text = "EASY REGISTRATION"
                requireView().findViewById<TextView>(R.id.tvDescription).text = "Enter your details with document and we\n will help you with on-boarding and\n creating your profile"
                requireView().findViewById<ImageView>(R.id.imPager).setImageResource(R.drawable.img2)
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.tvTitle).text = "DEFINE YOUR PRICE"
                requireView().findViewById<TextView>(R.id.tvDescription).text = "Select the services you can provide and\n define your own prices"
                requireView().findViewById<ImageView>(R.id.imPager).setImageResource(R.drawable.img1)
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.tvTitle).text = "EASILY RECEIVE YOUR PAYMENTS"
                requireView().findViewById<TextView>(R.id.tvDescription).text = "Complete the task successfully and your\n payment will be transferred directly into\n your account"
                requireView().findViewById<ImageView>(R.id.imPager).setImageResource(R.drawable.img3)
            }
        }

    }

    companion object {
        private const val CURRENT_PAGE = "currentPage"
        /**
         * The index travels in the arguments bundle rather than a constructor parameter, so it is
         * still there when the system recreates the fragment and calls onCreate again.
         */
        fun newInstance(count: Int): PageFragment {
            val frag = PageFragment()
            val args = Bundle()
            args.putInt(CURRENT_PAGE, count)
            frag.arguments = args
            return frag
        }
    }
}
