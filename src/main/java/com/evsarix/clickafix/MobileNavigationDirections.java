/*
 * Supplies the graph's one global action, from package selection to the professional-details step,
 * as NavDirections that carry no arguments.
 */
package com.evsarix.clickafix;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

/**
 * The global actions of the mobile_navigation graph.
 */
public class MobileNavigationDirections {
    private MobileNavigationDirections() {
    }

    @NonNull
    public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
        return new ActionOnlyNavDirections(R.id.action_nav_select_package_to_nav_complete_professional_details);
    }
}
