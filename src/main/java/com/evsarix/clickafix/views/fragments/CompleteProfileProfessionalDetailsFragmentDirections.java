/*
 * Provides this screen's navigation actions. Three are built here from R action ids with no
 * arguments, and one is returned by MobileNavigationDirections. Callers pass the result to
 * NavController.navigate.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.MobileNavigationDirections;
import com.evsarix.clickafix.R;

public class CompleteProfileProfessionalDetailsFragmentDirections {
    private CompleteProfileProfessionalDetailsFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionNavProfessionalDetailsToNavSelectPackage() {
        // Makes a new ActionOnlyNavDirections on each call; only the action id is carried.
        return new ActionOnlyNavDirections(R.id.action_nav_professional_details_to_nav_select_package);
    }

    @NonNull
    public static NavDirections actionNavCompleteProfessionalDetailsToNavigationNewFeed() {
        return new ActionOnlyNavDirections(R.id.action_nav_complete_professional_details_to_navigation_new_feed);
    }

    @NonNull
    public static NavDirections actionNavCompleteProfessionalDetailsToQualificationFragmentSignUP() {
        // A bad id fails when navigation runs, not here, if it is not an action reachable from the
        // current destination.
        return new ActionOnlyNavDirections(R.id.action_nav_complete_professional_details_to_qualificationFragmentSignUP);
    }

    @NonNull
    public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
        return MobileNavigationDirections.actionNavSelectPackageToNavCompleteProfessionalDetails();
    }
}
