/*
 * Supplies one argument-free navigation action, wrapping an R action id, for
 * NavController.navigate.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.R;

public class OnBoardingDirections {
    /**
     * Private, so the class is never instantiated.
     */
    private OnBoardingDirections() {
    }

    @NonNull
    public static NavDirections actionOnBoardingToLogin() {
        return new ActionOnlyNavDirections(R.id.action_OnBoarding_to_Login);
    }
}
