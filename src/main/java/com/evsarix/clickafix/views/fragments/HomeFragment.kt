/*
 * Home screen that sets the host activity's action bar title through DrawerSettings and shows a
 * three-page job schedule in a ViewPager linked to a TabLayout. The order of lifecycle calls
 * matters here. onAttach must store the host as mListener before onCreateView uses it. Attaching
 * to a host that does not implement DrawerSettings throws instead.
 */
package com.evsarix.clickafix.views.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.evsarix.clickafix.R
import com.evsarix.clickafix.views.activities.ui.home.HomeViewModel
import com.evsarix.clickafix.views.adapters.JobScheduleAdapter
import com.evsarix.clickafix.views.interfaces.DrawerSettings

class HomeFragment : BaseFragment() {

    private lateinit var homeViewModel: HomeViewModel
    /**
     * Assigned only in onAttach. Because it is lateinit, reading it before attachment throws.
     */
    private lateinit var mListener: DrawerSettings

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        homeViewModel =
            ViewModelProvider(this).get(HomeViewModel::class.java)

        val root = inflater.inflate(R.layout.fragment_home, container, false)

        // This works because Android calls onAttach before onCreateView, so mListener is already
        // set.
        mListener.changeTitleActionbar("Home Fragment Calling");

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize the ViewPager and the TabLayout
        val vpSchedule = requireView().findViewById<ViewPager>(R.id.vpSchedule)
        // childFragmentManager keeps the page fragments nested in this fragment and tied to its
        // lifecycle.
        val profileDocFragmentPagerAdapter = JobScheduleAdapter(
            requireContext(),
            childFragmentManager,
            3
        )
        vpSchedule.adapter = profileDocFragmentPagerAdapter

        val tabs = requireView().findViewById<TabLayout>(R.id.tabs_main)
        // to bind tab-layout with viewpager
        tabs.setupWithViewPager(vpSchedule);
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is checked at attach time, so a wrong host fails immediately rather than at the
        // first title change.
        if (context is DrawerSettings) {
            mListener = context
        } else {
            throw RuntimeException(
                "$context must implement OnFragmentCommunicationListener"
            )
        }
    }

}
