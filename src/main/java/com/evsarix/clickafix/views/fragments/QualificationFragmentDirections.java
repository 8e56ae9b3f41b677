/*
 * Supplies the qualification screen's navigation actions as static NavDirections factories that a
 * NavController can follow.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.MobileNavigationDirections;
import com.evsarix.clickafix.R;

public class QualificationFragmentDirections {
  private QualificationFragmentDirections() {
  }

  public static NavDirections actionQualificationFragmentToProfile() {
    // Carries only the action id, so the profile destination receives no arguments.
    return new ActionOnlyNavDirections(R.id.action_qualificationFragment_to_profile);
  }

  public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
    // Delegates to MobileNavigationDirections, so several screens share one action.
    return MobileNavigationDirections.actionNavSelectPackageToNavCompleteProfessionalDetails();
  }
}
