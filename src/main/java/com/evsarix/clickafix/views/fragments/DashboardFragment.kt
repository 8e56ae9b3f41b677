/*
 * Hosts a tabbed schedule in which a JobScheduleAdapter, built over the child fragment manager,
 * feeds a ViewPager that the TabLayout mirrors. An optional SHOW_SELECTED_TAB argument picks the
 * opening tab. The fragment cannot attach unless its host implements DrawerSettings, which is then
 * kept in mListener.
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
import com.evsarix.clickafix.util.Constant
import com.evsarix.clickafix.views.activities.ui.home.HomeViewModel
import com.evsarix.clickafix.views.adapters.JobScheduleAdapter
import com.evsarix.clickafix.views.interfaces.DrawerSettings

class DashboardFragment : BaseFragment() {
    private lateinit var homeViewModel: HomeViewModel
    private var mListener: DrawerSettings? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        homeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]

        return inflater.inflate(R.layout.fragment_home,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = JobScheduleAdapter(requireContext(), childFragmentManager, 3)
        requireView().findViewById<ViewPager>(R.id.vpSchedule).adapter = adapter
        // The tabs are linked to the pager only after the pager's adapter is set.
        requireView().findViewById<TabLayout>(R.id.tabs_main).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vpSchedule))

        try {
            if (arguments != null) {
                // A missing key defaults to tab 0. Both the tab strip and the pager are moved, so
                // the indicator and the page agree; for example, SHOW_SELECTED_TAB 2 opens the
                // third tab.
                val selectedTab = requireArguments().getInt(Constant.SHOW_SELECTED_TAB, 0)
                requireView().findViewById<TabLayout>(R.id.tabs_main).setScrollPosition(
                    selectedTab,
                    0f, true
                )
                requireView().findViewById<ViewPager>(R.id.vpSchedule).setCurrentItem(selectedTab)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host context without DrawerSettings fails at attach time with a RuntimeException.
        if (context is DrawerSettings) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentCommunicationListener")
        }
    }
}
