/*
 * Supplies the navigation actions from the sign-up qualification screen as static NavDirections
 * factories. Each of the four local actions leads to a different next step of sign-up. A fifth
 * action is shared through MobileNavigationDirections.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.MobileNavigationDirections;
import com.evsarix.clickafix.R;

public class QualificationFragmentSignUpDirections {
  private QualificationFragmentSignUpDirections() {
  }

  public static NavDirections actionQualificationFragmentSignUPToAddBankDetailsSignup() {
    // Every factory here returns an ActionOnlyNavDirections, which carries an action id and an
    // empty argument bundle, so the destinations get no arguments.
    return new ActionOnlyNavDirections(R.id.action_qualificationFragmentSignUP_to_addBankDetailsSignup);
  }

  public static NavDirections actionQualificationFragmentSignUPToCompleteProfessionalDetails() {
    // Each call returns a new object, so callers can hold or discard it freely.
    return new ActionOnlyNavDirections(R.id.action_qualificationFragmentSignUP_to_complete_professional_details);
  }

  public static NavDirections actionQualificationFragmentSignUPToNavCompleteProfileThree() {
    return new ActionOnlyNavDirections(R.id.action_qualificationFragmentSignUP_to_nav_complete_profile_three);
  }

  public static NavDirections actionQualificationFragmentSignUPToCompleteOfficeFinal() {
    return new ActionOnlyNavDirections(R.id.action_qualificationFragmentSignUP_to_complete_Office_final);
  }

  public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
    // The shared action has no id in this class because it comes from MobileNavigationDirections.
    return MobileNavigationDirections.actionNavSelectPackageToNavCompleteProfessionalDetails();
  }
}
