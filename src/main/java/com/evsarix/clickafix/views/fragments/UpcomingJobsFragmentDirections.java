/*
 * Supplies the upcoming-jobs screen's navigation actions as static NavDirections factories for a
 * NavController.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.MobileNavigationDirections;
import com.evsarix.clickafix.R;

public class UpcomingJobsFragmentDirections {
  private UpcomingJobsFragmentDirections() {
  }

  public static NavDirections actionNavigationUpcomingJobsToNavigationMapArriving() {
    // Carries only the action id, so no job data travels with this action; the map screen must get
    // it elsewhere.
    return new ActionOnlyNavDirections(R.id.action_navigation_upcoming_jobs_to_navigation_map_arriving);
  }

  public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
    // Delegates to MobileNavigationDirections, which holds the shared action id.
    return MobileNavigationDirections.actionNavSelectPackageToNavCompleteProfessionalDetails();
  }
}
