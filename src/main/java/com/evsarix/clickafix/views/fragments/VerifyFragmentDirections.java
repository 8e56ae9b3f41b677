/*
 * Exposes the verify screen's one navigation action, which leads to the map, as a static
 * NavDirections factory.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.R;

public class VerifyFragmentDirections {
  private VerifyFragmentDirections() {
  }

  public static NavDirections actionVerifyFragmentToMapFragment() {
    // Passes no arguments; the bundle is empty.
    return new ActionOnlyNavDirections(R.id.action_verifyFragment_to_mapFragment);
  }
}
