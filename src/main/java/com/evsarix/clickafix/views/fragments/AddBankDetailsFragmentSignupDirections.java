/*
 * Builds the navigation actions that leave the signup bank-details screen. Four wrap R action ids
 * in ActionOnlyNavDirections, and one forwards to MobileNavigationDirections. A NavController
 * navigates with the result and throws if the action is not reachable from the current
 * destination.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.MobileNavigationDirections;
import com.evsarix.clickafix.R;

public class AddBankDetailsFragmentSignupDirections {
    private AddBankDetailsFragmentSignupDirections() {
    }

    @NonNull
    public static NavDirections actionAddBankDetailsSignupToNavigationNewFeed() {
        // Each call makes a new object that carries only the action id, with an empty argument
        // bundle.
        return new ActionOnlyNavDirections(R.id.action_add_bank_details_signup_to_navigation_new_feed);
    }

    @NonNull
    public static NavDirections actionAddBankDetailsSignupToCompleteProfessionalDetails() {
        return new ActionOnlyNavDirections(R.id.action_add_bank_details_signup_to_complete_professional_details);
    }

    @NonNull
    public static NavDirections actionAddBankDetailsSignupToNavCompleteProfileThree() {
        return new ActionOnlyNavDirections(R.id.action_add_bank_details_signup_to_nav_complete_profile_three);
    }

    @NonNull
    public static NavDirections actionAddBankDetailsSignupToCompleteOfficeFinal() {
        return new ActionOnlyNavDirections(R.id.action_add_bank_details_signup_to_complete_Office_final);
    }

    @NonNull
    public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
        // Has the same name as the method in the other screens' classes, and its result comes from
        // MobileNavigationDirections.
        return MobileNavigationDirections.actionNavSelectPackageToNavCompleteProfessionalDetails();
    }
}
