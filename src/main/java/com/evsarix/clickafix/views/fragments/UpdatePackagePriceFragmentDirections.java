/*
 * Exposes the update-package-price screen's single navigation action as a static NavDirections
 * factory.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.navigation.NavDirections;

import com.evsarix.clickafix.MobileNavigationDirections;

public class UpdatePackagePriceFragmentDirections {
  private UpdatePackagePriceFragmentDirections() {
  }

  public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
    // Delegates to MobileNavigationDirections, which holds the action id itself.
    return MobileNavigationDirections.actionNavSelectPackageToNavCompleteProfessionalDetails();
  }
}
