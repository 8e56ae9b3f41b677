/*
 * Supplies the send-RFQ screen's navigation actions as static NavDirections factories for a
 * NavController.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.MobileNavigationDirections;
import com.evsarix.clickafix.R;

public class SendRFQFragmentDirections {
  private SendRFQFragmentDirections() {
  }

  public static NavDirections actionNavigationSendRfqToNavigationRfqSuccessful() {
    // Carries only the action id, so the success screen receives no arguments from this action.
    return new ActionOnlyNavDirections(R.id.action_navigation_send_rfq_to_navigation_rfq_successful);
  }

  public static NavDirections actionNavSelectPackageToNavCompleteProfessionalDetails() {
    // Delegates to MobileNavigationDirections, which holds the shared action id.
    return MobileNavigationDirections.actionNavSelectPackageToNavCompleteProfessionalDetails();
  }
}
