/*
 * Provides two navigation actions for this screen. One wraps an R action id with no arguments, and
 * the other comes from MobileNavigationDirections.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.MobileNavigationDirections;
import com.evsarix.clickafix.R;

public class CompleteProfileThreeFragmentDirections {
    private CompleteProfileThreeFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionNavCompleteProfileThreeToNavCompleteProfessionalDetails() {
        // The target screen gets an empty argument bundle, because only the id is carried.
        return new ActionOnlyNavDirections(R.id.action_nav_complete_profile_three_to_nav_complete_professional_details);
    }

    @NonNull
    public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
        return MobileNavigationDirections.actionNavSelectPackageToNavCompleteProfessionalDetails();
    }
}
