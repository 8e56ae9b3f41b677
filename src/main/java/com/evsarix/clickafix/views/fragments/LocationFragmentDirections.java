/*
 * Wraps one R action id in an argument-free ActionOnlyNavDirections for NavController.navigate.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.R;

public class LocationFragmentDirections {
    /**
     * Private, so the class has no instances.
     */
    private LocationFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionLocationLauncher() {
        return new ActionOnlyNavDirections(R.id.action_location_Launcher);
    }
}
