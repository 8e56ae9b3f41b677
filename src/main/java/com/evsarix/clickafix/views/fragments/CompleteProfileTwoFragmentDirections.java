/*
 * Provides this screen's navigation actions. Four wrap R action ids in ActionOnlyNavDirections and
 * carry no arguments, and one forwards to MobileNavigationDirections. Each of the four builds a
 * new object on every call.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.MobileNavigationDirections;
import com.evsarix.clickafix.R;

public class CompleteProfileTwoFragmentDirections {
    private CompleteProfileTwoFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionNavCompleteProfileTradeTwoToNavCompleteProfileThree() {
        // The id is resolved only when NavController.navigate runs, and an id unknown from the
        // current destination throws IllegalArgumentException there.
        return new ActionOnlyNavDirections(R.id.action_nav_complete_profile_trade_two_to_nav_complete_profile_three);
    }

    @NonNull
    public static NavDirections actionNavCompleteProfileTradeTwoToCompleteProfessionalDetails() {
        return new ActionOnlyNavDirections(R.id.action_nav_complete_profile_trade_two_to_complete_professional_details);
    }

    @NonNull
    public static NavDirections actionNavCompleteProfileTradeTwoToQualificationFragmentSignUP() {
        // The destination receives an empty argument bundle, so it cannot rely on values passed
        // through this action.
        return new ActionOnlyNavDirections(R.id.action_nav_complete_profile_trade_two_to_qualificationFragmentSignUP);
    }

    @NonNull
    public static NavDirections actionNavCompleteProfileTradeTwoToCompleteOfficeFinal() {
        return new ActionOnlyNavDirections(R.id.action_nav_complete_profile_trade_two_to_complete_Office_final);
    }

    @NonNull
    public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
        // The result comes straight from MobileNavigationDirections.
        return MobileNavigationDirections.actionNavSelectPackageToNavCompleteProfessionalDetails();
    }
}
