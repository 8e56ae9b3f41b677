/*
 * Provides two navigation actions for this screen. One is built here from an R action id with no
 * arguments, and the other is taken from MobileNavigationDirections.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.MobileNavigationDirections;
import com.evsarix.clickafix.R;

public class CompleteProfileOfficeFinalFragmentDirections {
    private CompleteProfileOfficeFinalFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionNavCompleteOfficeFinalToNavCompleteProfessionalDetails() {
        // No arguments are attached, so the target screen receives an empty bundle.
        return new ActionOnlyNavDirections(R.id.action_nav_complete_Office_final_to_nav_complete_professional_details);
    }

    @NonNull
    public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
        return MobileNavigationDirections.actionNavSelectPackageToNavCompleteProfessionalDetails();
    }
}
