/*
 * Exposes the splash screen's one navigation action as a static NavDirections factory.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.R;

public class SplashDirections {
  private SplashDirections() {
  }

  public static NavDirections actionSplashLauncher() {
    // Passes no arguments; the bundle is empty.
    return new ActionOnlyNavDirections(R.id.action_Splash_Launcher);
  }
}
