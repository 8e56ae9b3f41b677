/*
 * Provides three navigation actions: two wrap R ids in ActionOnlyNavDirections, and one is
 * returned by MobileNavigationDirections.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.MobileNavigationDirections;
import com.evsarix.clickafix.R;

public class MyProfileFragmentDirections {
    private MyProfileFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionProfileToNavUpdatePackage() {
        // Carries no arguments, so the destination sees an empty bundle.
        return new ActionOnlyNavDirections(R.id.action_profile_to_nav_update_package);
    }

    @NonNull
    public static NavDirections actionProfileToNavUpdateHourly() {
        // Navigation throws IllegalArgumentException if this action is not reachable from the
        // current destination.
        return new ActionOnlyNavDirections(R.id.action_profile_to_nav_update_hourly);
    }

    @NonNull
    public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
        return MobileNavigationDirections.actionNavSelectPackageToNavCompleteProfessionalDetails();
    }
}
