/*
 * Robolectric tests of signing in with a code, signing up, and the forced log-out. The file also
 * provides static helpers that AccountRulesTest imports. The helpers start MainActivity and pass
 * the intro to reach Login. They read the current navigation destination after running the main
 * looper, find views inside the fragment now shown, and operate the number field, the code field,
 * the dialogs and the spinners. Each test then checks the screen reached, the values in
 * SharedPrefsManager and, where needed, the user record held by the test server.
 */
package com.evsarix.clickafix;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;

import com.evsarix.clickafix.util.Constant;
import com.evsarix.clickafix.util.SharedPrefsManager;
import com.evsarix.clickafix.views.activities.MainActivity;
import com.evsarix.clickafix.views.activities.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import in.aabhasjindal.otptextview.OtpTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7, 8 and 9: sign in with a code, sign up, forced log-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /** The program's start, through the intro, to the sign-in screen. */
    static MainActivity openLogin() {
        // The user allows camera and storage when Login asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() runs create, start and resume. The wait then lets the looper run until
        // OnBoarding is shown and its button exists.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> at(activity, R.id.OnBoarding) && activity.findViewById(R.id.btnGetStarted) != null);
        activity.findViewById(R.id.btnGetStarted).performClick();
        waitUntil(() -> at(activity, R.id.Login));
        return activity;
    }

    static boolean at(FragmentActivity activity, int destination) {
        // The looper runs first, so any pending navigation is applied before the destination is
        // read.
        idle();
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId() == destination;
    }

    /**
     * This runs every task on the main looper that is due now.
     */
    static void idle() { shadowOf(android.os.Looper.getMainLooper()).idle(); }

    /** A view of the screen now shown. */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(FragmentActivity activity, int id) {
        // The shown screen is the NavHostFragment's primary navigation fragment. requireView
        // throws IllegalStateException if that fragment has no view yet.
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (T) host.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(id);
    }

    /** Types the number on Login, continues, and confirms the server's message. */
    static void signIn(MainActivity activity, String mobile) {
        // The latest dialog is remembered, so the wait below needs a newer dialog with an OK
        // button and not a leftover one.
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) view(activity, R.id.etMobileNumber)).setText(mobile);
        view(activity, R.id.btnLoginContinue).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.dialOkayBtn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialOkayBtn).performClick();
        waitUntil(() -> at(activity, R.id.Verify));
    }

    static void enterCode(MainActivity activity, String code) {
        ((OtpTextView) view(activity, R.id.otp_view)).setOTP(code);
        view(activity, R.id.btnVerifyOtp).performClick();
    }

    static String dialogText() {
        // The message of the most recent dialog is read; this fails with a NullPointerException
        // when no dialog was ever shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage)).getText().toString();
    }

    @Test
    public void demoProviderSignsInWithItsCodeToNewLeads() {
        MainActivity activity = openLogin();
        signIn(activity, "08000000000");
        // For this number, the server's message contains the code 1234.
        assertTrue(dialogText().contains("1234"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialOkayBtn).performClick();
        enterCode(activity, server.lastOtp("08000000000"));

        // The peek waits without consuming the intent, and getNextStartedActivity then takes it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", SharedPrefsManager.Companion.getInstance().getString(Constant.LOGGED_IN_FROM, ""));
        assertEquals("1", SharedPrefsManager.Companion.getInstance().getString("user_id", ""));
        // The activity is built from the same intent, so its extras carry over.
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
        waitUntil(() -> at(main, R.id.navigation_new_feed));
    }

    @Test
    public void newProviderSignsUpWithAPictureAndReachesTheWorkAddressScreen() throws Exception {
        String mobile = "08011112222";
        MainActivity activity = openLogin();
        view(activity, R.id.tvSignup).performClick();
        waitUntil(() -> at(activity, R.id.Signup));

        ((EditText) view(activity, R.id.etFullName)).setText("Ada Obi");
        ((EditText) view(activity, R.id.etMobileNumber)).setText(mobile);
        choose(activity, R.id.spCity, "Abuja");
        choose(activity, R.id.spZone, "Garki");
        choose(activity, R.id.spCategory, "Electrical");

        // The picture: "Gallery", and a file there.
        view(activity, R.id.imProfilePicture).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery).performClick();
        idle();
        // Choosing Gallery starts an ACTION_GET_CONTENT request for a result. The test answers
        // that request itself with a file Uri to a 40x40 PNG it writes into the cache.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(activity.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        view(activity, R.id.btnSignup).performClick();
        waitUntil(() -> at(activity, R.id.Verify));
        Map<String, Object> user = server.user(mobile);
        assertEquals("Ada Obi", user.get("name"));
        // The value is cast to Number so the check holds whether the record keeps the id as an
        // Integer, a Long or a Double.
        assertEquals(4, ((Number) user.get("zone_id")).intValue());
        // A path containing "uploads/" shows the picture reached the server.
        assertTrue(String.valueOf(user.get("profile_picture")).contains("uploads/"));

        enterCode(activity, server.lastOtp(mobile));
        waitUntil(() -> at(activity, R.id.mapFragment));
        // The stored user_id must equal the server record's _id.
        assertEquals(String.valueOf(user.get("_id")), SharedPrefsManager.Companion.getInstance().getString("user_id", ""));

        // later on, the multiple-choice test is headed by the category picked here
        ProfileStepsTest.post("test/approve", "provider", mobile, "step", "2", "is_personal_verified", "2", "is_trade_verified", "2");
        // The provider is approved at the server through a test route. Then the step screen opens
        // and shows the category picked at sign-up.
        NavigationActivity mcq = ProfileStepsTest.start(ProfileStepsTest.steps(2, 3)).get();
        waitUntil(() -> "Electrical".equals(ProfileStepsTest.text(mcq, R.id.tvcategoryname)));
    }

    static void choose(FragmentActivity activity, int spinnerId, String title) {
        // The test waits until there is more than one entry, so the entries after the first are
        // present before the search.
        waitUntil(() -> ((Spinner) view(activity, spinnerId)).getCount() > 1);
        Spinner spinner = view(activity, spinnerId);
        // The loop selects each matching entry, so the last match wins. If nothing matches, the
        // selection stays where it was and the assert below fails.
        for (int i = 0; i < spinner.getCount(); i++)
            if (title.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i, false);
        // Running the looper lets the selection listeners act before the check.
        idle();
        assertEquals(title, spinner.getSelectedItem());
    }

    @Test
    public void anUnauthorizedAnswerClearsTheSessionAndReturnsToLogin() {
        // A session the server no longer knows (revoked or expired), stored as VerifyFragment stores one.
        SharedPrefsManager prefs = SharedPrefsManager.Companion.getInstance();
        // The stored session has the same keys that a real sign-in writes.
        prefs.setString("jwt_token", "revoked-token");
        prefs.setString("user_id", "1");
        prefs.setString(Constant.LOGGED_IN_FROM, "login");
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class).putExtra(Constant.LOGGED_IN_FROM, "login")).setup().get();

        // This is the intent that NavigationActivity used to start MainActivity after the
        // unauthorized answer.
        Intent next = ProfileTest.started(main, MainActivity.class.getName());
        assertTrue(next.getBooleanExtra("is_logout", false));
        assertEquals("", prefs.getString("jwt_token", ""));
        // Built from that intent, MainActivity opens straight on Login without passing the intro.
        MainActivity start = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(at(start, R.id.Login));
        assertNotNull(view(start, R.id.btnLoginContinue));
    }
}
