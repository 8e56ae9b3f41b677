/*
 * Gives this screen a single navigation action, taken as-is from MobileNavigationDirections for
 * NavController.navigate.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.MobileNavigationDirections;

public class NotificationsFragmentDirections {
    /**
     * Private constructor; only the static method is meant for use.
     */
    private NotificationsFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
        return MobileNavigationDirections.actionNavSelectPackageToNavCompleteProfessionalDetails();
    }
}
