/*
 * Provides two navigation actions. One is built here from an R action id with no arguments, and
 * the other comes from MobileNavigationDirections.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.MobileNavigationDirections;
import com.evsarix.clickafix.R;

public class OTPCompleteTaskFragmentDirections {
    private OTPCompleteTaskFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionNavigationOtpCompleteTaskToNavigationDashboard() {
        // NavController.navigate throws IllegalArgumentException if this id is not reachable from
        // the current destination.
        return new ActionOnlyNavDirections(R.id.action_navigation_otp_complete_task_to_navigation_dashboard);
    }

    @NonNull
    public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
        return MobileNavigationDirections.actionNavSelectPackageToNavCompleteProfessionalDetails();
    }
}
