/*
 * Provides this screen's navigation action as a static NavDirections factory, and the private
 * constructor stops anyone from creating an instance.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.navigation.NavDirections;

import com.evsarix.clickafix.MobileNavigationDirections;

public class PrivacyPolicyFragmentDirections {
  private PrivacyPolicyFragmentDirections() {
  }

  public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
    // Delegates to MobileNavigationDirections, so this class holds no destination id of its own.
    return MobileNavigationDirections.actionNavSelectPackageToNavCompleteProfessionalDetails();
  }
}
