/*
 * Provides this screen's navigation actions: three argument-free actions from R ids, and one from
 * MobileNavigationDirections. Each of the three builds a new object on every call for
 * NavController.navigate.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.MobileNavigationDirections;
import com.evsarix.clickafix.R;

public class McqFragmentDirections {
    private McqFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionMcqFragmentToNavCompleteProfileThree() {
        // Only the action id is carried, so the target gets an empty argument bundle.
        return new ActionOnlyNavDirections(R.id.action_mcqFragment_to_nav_complete_profile_three);
    }

    @NonNull
    public static NavDirections actionMcqFragmentToCompleteProfessionalDetails() {
        return new ActionOnlyNavDirections(R.id.action_mcqFragment_to_complete_professional_details);
    }

    @NonNull
    public static NavDirections actionMcqFragmentToCompleteOfficeFinal() {
        // Resolved when navigate runs, which throws IllegalArgumentException if the id is unknown
        // from the current destination.
        return new ActionOnlyNavDirections(R.id.action_mcqFragment_to_complete_Office_final);
    }

    @NonNull
    public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
        return MobileNavigationDirections.actionNavSelectPackageToNavCompleteProfessionalDetails();
    }
}
