/*
 * Exposes the sign-up screen's one action, which leads to verification, as a static NavDirections
 * factory.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.R;

public class SignupDirections {
  private SignupDirections() {
  }

  public static NavDirections actionSignupToVerify() {
    // Passes no arguments; the bundle is empty.
    return new ActionOnlyNavDirections(R.id.action_Signup_to_Verify);
  }
}
