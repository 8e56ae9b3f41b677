/*
 * Supplies the pages of a job schedule pager, mapping each tab position to a fragment and a title.
 * The page count comes from the constructor, not from the number of mapped fragments.
 */
package com.evsarix.clickafix.views.adapters

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.evsarix.clickafix.R
import com.evsarix.clickafix.views.fragments.CompletedJobsFragment
import com.evsarix.clickafix.views.fragments.OnGoingJobsFragment
import com.evsarix.clickafix.views.fragments.UpcomingJobsFragment

class JobScheduleAdapter(
    var context: Context,
    fm: FragmentManager,
    private var tabCount: Int
) : FragmentPagerAdapter(fm) {

    /**
     * A new fragment is built for each requested position; position 2 and any higher position both
     * give a completed-jobs fragment.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> UpcomingJobsFragment()
            1 -> OnGoingJobsFragment()
            2 -> CompletedJobsFragment()
            else -> CompletedJobsFragment()
        }
    }

    /**
     * With a tabCount of 4, the extra fourth page is another completed-jobs fragment titled as
     * completed.
     */
    override fun getCount(): Int {
        return tabCount
    }

    /**
     * Position 2 and above all fall through to the completed title.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> context.getString(R.string.tab_upcoming)
            1 -> context.getString(R.string.tab_ongoing)
            else -> context.getString(R.string.tab_completed)
        }
    }

}
