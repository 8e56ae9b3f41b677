/*
 * Gathers the navigation actions for this screen: four argument-free actions built from R ids,
 * plus the one from MobileNavigationDirections. Each call returns a NavDirections for
 * NavController.navigate.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.MobileNavigationDirections;
import com.evsarix.clickafix.R;

public class CompleteProfileOneFragmentDirections {
    private CompleteProfileOneFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionNavCompleteProfileOneToNavCompleteProfileThree() {
        // Argument-free action, so getArguments on the result returns an empty Bundle.
        return new ActionOnlyNavDirections(R.id.action_nav_complete_profile_one_to_nav_complete_profile_three);
    }

    @NonNull
    public static NavDirections actionNavCompleteProfileOneToCompleteProfessionalDetails() {
        return new ActionOnlyNavDirections(R.id.action_nav_complete_profile_one_to_complete_professional_details);
    }

    @NonNull
    public static NavDirections actionNavCompleteProfileOneToNavCompleteProfileTradeTwo() {
        // Navigating with this object throws IllegalArgumentException if the action id is not
        // reachable from the current destination.
        return new ActionOnlyNavDirections(R.id.action_nav_complete_profile_one_to_nav_complete_profile_trade_two);
    }

    @NonNull
    public static NavDirections actionNavCompleteProfileOneToCompleteOfficeFinal() {
        return new ActionOnlyNavDirections(R.id.action_nav_complete_profile_one_to_complete_Office_final);
    }

    @NonNull
    public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
        // Delegates instead of building the action here, and returns whatever
        // MobileNavigationDirections gives.
        return MobileNavigationDirections.actionNavSelectPackageToNavCompleteProfessionalDetails();
    }
}
