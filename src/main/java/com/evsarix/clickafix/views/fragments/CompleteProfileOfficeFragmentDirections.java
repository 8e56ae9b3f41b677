/*
 * Provides three navigation actions for this screen. Two wrap R action ids in
 * ActionOnlyNavDirections, and one delegates to MobileNavigationDirections.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.MobileNavigationDirections;
import com.evsarix.clickafix.R;

public class CompleteProfileOfficeFragmentDirections {
    private CompleteProfileOfficeFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionNavCompleteProfileTwoToNavCompleteOfficeFinal() {
        // NavController.navigate throws IllegalArgumentException when this action id is not found
        // from the current destination.
        return new ActionOnlyNavDirections(R.id.action_nav_complete_profile_two_to_nav_complete_Office_final);
    }

    @NonNull
    public static NavDirections actionNavCompleteProfileTwoToQualificationFragmentSignUP() {
        // Carries no arguments, so the destination gets an empty bundle.
        return new ActionOnlyNavDirections(R.id.action_nav_complete_profile_two_to_qualificationFragmentSignUP);
    }

    @NonNull
    public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
        return MobileNavigationDirections.actionNavSelectPackageToNavCompleteProfessionalDetails();
    }
}
