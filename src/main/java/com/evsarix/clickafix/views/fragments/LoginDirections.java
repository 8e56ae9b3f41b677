/*
 * Supplies one argument-free navigation action, built from an R action id, for
 * NavController.navigate.
 */
package com.evsarix.clickafix.views.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.evsarix.clickafix.R;

public class LoginDirections {
    /**
     * Private constructor; use the static method.
     */
    private LoginDirections() {
    }

    @NonNull
    public static NavDirections actionLoginToVerify() {
        return new ActionOnlyNavDirections(R.id.action_Login_to_Verify);
    }
}
