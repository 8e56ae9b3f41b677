/*
 * Provides this screen's navigation actions: three argument-free actions made from R ids, and one
 * taken from MobileNavigationDirections. NavController.navigate consumes the returned object.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.MobileNavigationDirections;
import com.evsarix.clickafix.R;

public class EditProfessionalDetailsFragmentDirections {
    private EditProfessionalDetailsFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionEditProfessionalDetailsToNavSelectPackage() {
        // Only the id travels with the action, and getArguments yields an empty Bundle.
        return new ActionOnlyNavDirections(R.id.action_edit_professional_details_to_nav_select_package);
    }

    @NonNull
    public static NavDirections actionEditProfessionalDetailsToEditProfile() {
        return new ActionOnlyNavDirections(R.id.action_edit_professional_details_to_edit_profile);
    }

    @NonNull
    public static NavDirections actionEditProfessionalDetailsToNavSelectHourly() {
        // Navigation throws IllegalArgumentException if this action is not reachable from wherever
        // the NavController currently is.
        return new ActionOnlyNavDirections(R.id.action_edit_professional_details_to_nav_select_hourly);
    }

    @NonNull
    public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
        return MobileNavigationDirections.actionNavSelectPackageToNavCompleteProfessionalDetails();
    }
}
