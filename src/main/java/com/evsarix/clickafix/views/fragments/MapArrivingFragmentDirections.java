/*
 * Provides two navigation actions. One is made here from an R action id with no arguments, and one
 * is returned from MobileNavigationDirections.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.MobileNavigationDirections;
import com.evsarix.clickafix.R;

public class MapArrivingFragmentDirections {
    private MapArrivingFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionNavigationMapArrivingToNavigationOtpStartTask() {
        // NavController.navigate throws IllegalArgumentException if this id is not reachable from
        // the current destination.
        return new ActionOnlyNavDirections(R.id.action_navigation_map_arriving_to_navigation_otp_start_task);
    }

    @NonNull
    public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
        return MobileNavigationDirections.actionNavSelectPackageToNavCompleteProfessionalDetails();
    }
}
