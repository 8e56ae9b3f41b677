/*
 * Supplies the navigation actions from the profile-verification screen as static NavDirections
 * factories for a NavController to follow.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.MobileNavigationDirections;
import com.evsarix.clickafix.R;

public class ProfileVerificationFragmentDirections {
  private ProfileVerificationFragmentDirections() {
  }

  public static NavDirections actionNavProfileVerificationToNavCompleteProfileTwo() {
    // ActionOnlyNavDirections carries only the action id and an empty argument bundle, so the
    // destination receives no arguments.
    return new ActionOnlyNavDirections(R.id.action_nav_profile_verification_to_nav_complete_profile_two);
  }

  public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
    // Reuses the shared action by delegating to MobileNavigationDirections instead of naming an id
    // here.
    return MobileNavigationDirections.actionNavSelectPackageToNavCompleteProfessionalDetails();
  }
}
