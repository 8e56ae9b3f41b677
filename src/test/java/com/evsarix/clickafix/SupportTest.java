/*
 * Checks app-wide behaviour outside the profile: the update prompt driven by server settings,
 * reports of the app version and advertising id, the support sheet and chat for guests and
 * signed-in providers, and incoming app and dynamic links. It reuses ProfileTest's sign-in,
 * request and navigation helpers. Server settings are changed through test/ routes and reset in
 * finally, so later tests see the default versions again.
 */
package com.evsarix.clickafix;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evsarix.clickafix.util.Constant;
import com.evsarix.clickafix.util.SharedPrefsManager;
import com.evsarix.clickafix.views.activities.MainActivity;
import com.evsarix.clickafix.views.activities.NavigationActivity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.evsarix.clickafix.ProfileTest.at;
import static com.evsarix.clickafix.ProfileTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 4 and 6: the update dialogs, the app's version and advertising id reports, the support chat, the app link and the dynamic link. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest extends AppTest {

    /**
     * Searches every shown dialog, not only the latest, for a showing AlertDialog whose positive
     * button reads Update Now; null when there is none.
     */
    static AlertDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE) != null
                    && "Update Now".contentEquals(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText())) return (AlertDialog) d;
        return null;
    }

    @Test
    public void aNewerVersionMayBeSkippedButAForcedOneMustBeInstalled() {
        try {
            // Latest version 1.45 with a forced minimum of 1.40: the app reports 1.40 in the test
            // below, so it meets the minimum and the prompt can be skipped.
            call("test/settings", null, "provider_app_app_version", "1.45", "provider_app_Update", "0", "provider_app_fource_update_version", "1.40");
            ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
            waitUntil(() -> updateDialog() != null);
            // The negative button is the skip, and the skipped version is then stored in
            // preferences.
            updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitUntil(() -> "1.45".equals(SharedPrefsManager.Companion.getInstance().getString("skippedVersion", "")));

            // The server now requires 1.45: on return to the app the dialog has no way around it.
            call("test/settings", null, "provider_app_fource_update_version", "1.45");
            // Dismissing every dialog makes sure updateDialog finds only a prompt shown after the
            // resume.
            for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
            // Pausing and resuming acts as a return to the app, where the versions are checked
            // again.
            start.pause().resume();
            waitUntil(() -> updateDialog() != null);
            // A hidden negative button and a non-cancelable dialog leave neither a skip nor the
            // back key to close it.
            assertEquals(View.GONE, updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            assertFalse(shadowOf(updateDialog()).isCancelable());
            updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The positive button starts ACTION_VIEW on the store page for this package.
            assertEquals("market://details?id=" + start.get().getPackageName(),
                    ProfileTest.started(start.get(), Intent.ACTION_VIEW).getDataString());
        } finally {
            // Puts the version settings back even when an assertion above fails.
            call("test/settings", null, "provider_app_app_version", "1.40", "provider_app_Update", "0", "provider_app_fource_update_version", "1.40");
        }
    }

    @Test
    public void theAppReportsItsVersionAndAdvertisingId() {
        // Counts are taken before signing in, so only reports from this run satisfy the waits.
        int versions = server.hits("updateAppVersion"), ads = server.hits("advertisementId");
        ProfileTest.signedIn();
        waitUntil(() -> server.hits("updateAppVersion") > versions);
        // The server stores the version the signed-in app reported.
        assertEquals("1.40", server.user(ProfileTest.DEMO).get("app_version"));
        // A MainActivity start also reports the advertising id.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> server.hits("advertisementId") > ads);
    }

    @Test
    public void aGuestGivesDetailsBeforeTheSupportChatOpens() {
        // No session is seeded, so the support button acts for a guest.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.fabmainsupport).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.etusername)).setText("Ada Obi");
        ((EditText) sheet.findViewById(R.id.etemail)).setText("ada@example");
        ((EditText) sheet.findViewById(R.id.etphonenumber)).setText("08011112222");
        // btnphone submits the sheet; an email whose domain has no dot sets an error on the field
        // and keeps the sheet open.
        sheet.findViewById(R.id.btnphone).performClick();
        assertEquals("Please Enter Your Valid Email Address", ((EditText) sheet.findViewById(R.id.etemail)).getError().toString());

        ((EditText) sheet.findViewById(R.id.etemail)).setText("ada@example.com");
        sheet.findViewById(R.id.btnphone).performClick();
        assertFalse(sheet.isShowing());
        // The chat names the guest and the number with the country code put before it and its
        // leading zero kept: 08011112222 becomes +23408011112222.
        assertEquals("Ada Obi +23408011112222", chatShown());
        // The guest's name is saved as user_name.
        assertEquals("Ada Obi", SharedPrefsManager.Companion.getInstance().getString("user_name", ""));

        // A signed-in provider goes straight to the chat from the main screen.
        NavigationActivity main = ProfileTest.signedIn();
        // No details sheet opens for a signed-in provider; the name and number come from the
        // preferences signedIn seeded.
        main.findViewById(R.id.fabsupport).performClick();
        assertEquals("Demo Provider +23408000000000", chatShown());
    }

    /** What the chat stand-in's conversation dialog names. */
    static String chatShown() {
        // Cast to the framework AlertDialog, so it throws ClassCastException if the latest dialog
        // is another type.
        android.app.AlertDialog chat = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) chat.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void anAppLinkToACategoryIsKept() {
        // The link's query parameters are decoded (%20 becomes a space) and its title and id are
        // kept in Constant.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://clickafix.example/app?type=Category%20dest&id=11&title=Pipe%20repair"))).setup();
        assertEquals("Pipe repair", Constant.Companion.getTRIGGERTITLE());
        assertEquals("11", Constant.Companion.getTRIGGERID());
    }

    @Test
    public void aPricingDynamicLinkOpensTheProfileWithThePricingDialog() {
        Intent link = new Intent();
        // Builds the extra Firebase Dynamic Links reads from a launch intent, so the activity gets
        // a pricing link with no network; the type parameter encodes its space as +.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(null, "https://clickafix.example/app?type=Package+price&utm_source=sms",
                0, 0L, null, null), link, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        // The signed-in launch carries the link extra, and the app must then show the profile with
        // the pricing dialog open.
        NavigationActivity activity = ProfileTest.signedIn(link);
        waitUntil(() -> at(activity, R.id.navigation_profile) && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdatePackages) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdatePackages).performClick();
        waitUntil(() -> at(activity, R.id.nav_update_package));
        // Once the link is handled, the deep-link flag is stored as "false".
        assertEquals("false", SharedPrefsManager.Companion.getInstance().getString(Constant.PROFILE_DIPLINKING, ""));
    }
}
