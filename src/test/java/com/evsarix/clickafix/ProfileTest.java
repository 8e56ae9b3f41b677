/*
 * Drives the provider's profile screens in NavigationActivity under Robolectric against the test
 * server, and checks both what the screens show and what the server stores afterwards. Each test
 * starts from signedIn or profile. These fetch a session from the server, seed SharedPrefsManager
 * with it and build the activity, and the static token keeps that session so direct call()s can
 * query the server as the same user. UI steps go through small helpers (view, text, click, type,
 * dialogText, rows, bankRow) that look inside the fragment the nav host currently shows. Most of
 * them return null or zero, or wait, while a screen is still being swapped in.
 */
package com.evsarix.clickafix;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.recyclerview.widget.RecyclerView;

import com.evsarix.clickafix.util.Constant;
import com.evsarix.clickafix.util.SharedPrefsManager;
import com.evsarix.clickafix.views.activities.MainActivity;
import com.evsarix.clickafix.views.activities.NavigationActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 31 to 37: the provider's profile, its edit screens, prices, qualifications, bank accounts, ratings; log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {
    /**
     * Mobile number of the demo provider: it is the login sent to verifyOTP, the key for
     * server.user lookups and the value expected in the profile's phone field.
     */
    static final String DEMO = "08000000000";
    /**
     * Session from the most recent signedIn call, overwritten by every sign-in; static so helpers
     * and later direct calls in the same test reuse it.
     */
    static String token;

    /** The demo provider, signed in with its code as VerifyFragment leaves it, on the main screen. */
    static NavigationActivity signedIn() {
        // An empty Intent adds no extras to the launch intent.
        NavigationActivity activity = signedIn(new Intent());
        // Building the activity can return before the start destination's fragment has a view, so
        // wait until the feed is current and shown.
        waitUntil(() -> at(activity, R.id.navigation_new_feed));
        return activity;
    }

    /** The same, the main screen started with these extras too (a link the system hands on). */
    static NavigationActivity signedIn(Intent extras) {
        // Gets a fresh session for the demo number with a fixed code and an empty device token; a
        // reply without a token field throws here, before any UI starts.
        token = call("verifyOTP", null, "otp", "1234", "mobile_number", DEMO, "device_type", "android", "device_token", "")
                .get("token").getAsString();
        // The activity reads its session and user from these preferences, so they must be written
        // before it is built; it then starts as if sign-in had just finished.
        SharedPrefsManager prefs = SharedPrefsManager.Companion.getInstance();
        prefs.setString("jwt_token", token);
        prefs.setString("user_id", "1");
        prefs.setString("city_id", "1");
        prefs.setString("category_id", "1");
        prefs.setString("user_name", "Demo Provider");
        prefs.setString(Constant.MOBILE_NUMBER, DEMO);
        prefs.setString(Constant.LOGGED_IN_FROM, "login");
        prefs.setString(Constant.USER_NEED_PRICE_UPDATE, "true");
        // The caller's extras are copied first and LOGGED_IN_FROM is put after, so it overrides
        // that key if extras carry it; setup() takes the activity through create, start and resume
        // to visible.
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NavigationActivity.class).putExtras(extras).putExtra(Constant.LOGGED_IN_FROM, "login")).setup().get();
        return activity;
    }

    /** A request to the backend stand-in as the app makes it (form fields, the session in Authorization). */
    static JsonObject call(String path, String session, String... fields) {
        // fields are name/value pairs: ("otp","1234") adds otp=1234, and an odd count reads past
        // the end and throws ArrayIndexOutOfBoundsException.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        // Always a form POST, with an empty form when no fields are given.
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path).post(form.build());
        // The session goes as the raw Authorization value with no scheme prefix; null sends no
        // header, as the test/ routes are called.
        if (session != null) request.header("Authorization", session);
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            // The reply body must be a JSON object, or getAsJsonObject throws
            // IllegalStateException; try-with-resources closes the response either way.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            // An I/O failure becomes an AssertionError, so the test fails at once and callers need
            // not declare IOException.
            throw new AssertionError(e);
        }
    }

    /** The destination is current and its screen is shown. */
    static boolean at(FragmentActivity activity, int destination) {
        // The current destination can change before its fragment is attached, so the primary
        // navigation fragment is checked as well.
        NavDestination now = Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        // True only when the ids match, the fragment has a view and its class is the one the
        // destination names, which rejects the previous screen during a transition; the cast
        // assumes a fragment destination and throws ClassCastException otherwise.
        return now.getId() == destination && shown != null && shown.getView() != null
                && shown.getClass().getName().equals(((FragmentNavigator.Destination) now).getClassName());
    }

    /** A view of the screen now shown (null while it is not yet there). */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(FragmentActivity activity, int id) {
        // Looks only inside the nav host's current fragment, so views of the activity itself
        // (drawer, bottom bar) and of dialogs are not found here.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        // The cast is unchecked: a wrong T fails with ClassCastException at the caller's
        // assignment. null means either no screen yet or no view with that id.
        return shown == null || shown.getView() == null ? null : (T) shown.requireView().findViewById(id);
    }

    /**
     * Returns null instead of throwing while the view is missing, so it can sit inside waitUntil
     * conditions.
     */
    static String text(FragmentActivity activity, int id) {
        TextView v = view(activity, id);
        return v == null ? null : v.getText().toString();
    }

    static void click(FragmentActivity activity, int id) {
        // Waits because the target screen may still be loading, then looks the view up again
        // rather than keeping a reference from the condition.
        waitUntil(() -> view(activity, id) != null);
        view(activity, id).performClick();
    }

    /**
     * Assumes an EditText; setText runs the field's text watchers but does not give it focus.
     */
    static void type(FragmentActivity activity, int id, String text) {
        waitUntil(() -> view(activity, id) != null);
        ((EditText) view(activity, id)).setText(text);
    }

    /** The message of the app's dialog now showing (alert_common). */
    static String dialogText() {
        // The latest dialog may already be dismissed, hence the isShowing check; a dialog without
        // dialogMessage, i.e. not the common alert layout, also gives null.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() || d.findViewById(R.id.dialogMessage) == null ? null
                : ((TextView) d.findViewById(R.id.dialogMessage)).getText().toString();
    }

    static void okDialog() {
        // No wait here: it throws NullPointerException if there is no dialog or it has no
        // dialOkayBtn.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialOkayBtn).performClick();
    }

    /**
     * Selecting the bottom bar's profile item navigates there, and the wait for the name means the
     * screen has filled its fields.
     */
    static NavigationActivity profile() {
        NavigationActivity activity = signedIn();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_profile);
        waitUntil(() -> "Demo Provider".equals(text(activity, R.id.tvName)));
        awaitAnswers(); // the sub-categories and prices, which the price screens read, show nothing on this screen
        return activity;
    }

    /** The user picks this picture in the picker that the screen started. */
    static void pick(Activity activity, String name) throws Exception {
        // The screen starts the picker for a result; peeking leaves it queued so the next line can
        // take it with its request code.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Fails unless the screen asked for a content picker.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Writes a real 40×40 PNG into the cache directory, so code that decodes or uploads the
        // file reads actual image bytes; reusing a name overwrites the file.
        File photo = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands back RESULT_OK with a file Uri for the picker intent taken above, as if the user
        // had chosen this picture.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    static void allowCameraAndStorage() {
        // Granted on the application so the app's permission checks pass; call it before the click
        // that starts picking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void profileShowsTheProviderAndUploadsAPickedPhoto() throws Exception {
        NavigationActivity activity = profile();
        assertEquals(DEMO, text(activity, R.id.tvPhoneNumber));
        // Compares the exact text, with no space after the colon.
        assertEquals("Version:1.40", text(activity, R.id.tvversion));

        allowCameraAndStorage();
        click(activity, R.id.imUser);
        pick(activity, "me.png");
        // The upload finishes later, so wait until the stored profile_picture path contains
        // /uploads/; String.valueOf turns a missing value into "null", which keeps the wait going.
        waitUntil(() -> String.valueOf(server.user(DEMO).get("profile_picture")).contains("/uploads/"));
    }

    @Test
    public void personalInfoRefusesAnInvalidEmailThenSavesTheEmail() {
        NavigationActivity activity = profile();
        click(activity, R.id.tvEdit);
        waitUntil(() -> DEMO.equals(text(activity, R.id.etMobileNumber)));
        // The full name is shown disabled, so the email is the only field this test edits.
        assertTrue(!view(activity, R.id.etFullName).isEnabled());

        // An address whose domain has no dot is the invalid case; the agree box is checked next so
        // the email is the only reason for refusal.
        type(activity, R.id.etEmail, "demo@example");
        ((CheckBox) view(activity, R.id.cbAgree)).setChecked(true);
        click(activity, R.id.btnUpdate);
        assertEquals(activity.getString(R.string.warn_msg_valid_email), dialogText());
        ShadowDialog.getLatestDialog().cancel(); // closed with the back key, the refusal still shows next time
        // Runs the queued main-thread work so the cancel completes before the second click.
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, R.id.btnUpdate);
        assertEquals(activity.getString(R.string.warn_msg_valid_email), dialogText());
        okDialog();

        type(activity, R.id.etEmail, "demo.provider@example.com");
        click(activity, R.id.btnUpdate);
        // Returning to the profile is the sign that the update was accepted.
        waitUntil(() -> at(activity, R.id.navigation_profile));
        assertEquals("demo.provider@example.com", server.user(DEMO).get("email"));
    }

    @Test
    public void professionalDetailsSaveTheAboutTextButNeedAJobType() {
        NavigationActivity activity = profile();
        click(activity, R.id.tvProfessionalDetails);
        // Waits for the saved about text and the chosen sub-categories to arrive from the server,
        // not only for the screen.
        waitUntil(() -> at(activity, R.id.navigation_edit_professional_details)
                && "Plumber for ten years.".equals(text(activity, R.id.eteditabout))
                && text(activity, R.id.spSubCategoryWork).contains("Pipe repair"));
        type(activity, R.id.eteditabout, "Plumber since 2015.");
        // Sub-categories dropped and picked in the dialog (both were chosen) are the ones stored.
        waitUntil(() -> "Pipe repair, Taps and sinks,".equals(text(activity, R.id.spSubCategoryWork)));
        // Opening the field shows a dialog listing sub-categories with checkboxes.
        click(activity, R.id.spSubCategoryWork);
        RecyclerView subCategories = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // Each click toggles a box: Pipe repair off, Taps and sinks off, Pipe repair on again, so
        // only Pipe repair ends checked and the field reads "Pipe repair,".
        for (String row : new String[]{"Pipe repair", "Taps and sinks", "Pipe repair"})
            ProfileStepsTest.row(subCategories, R.id.tvTitle, row).findViewById(R.id.checkbox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        assertEquals("Pipe repair,", text(activity, R.id.spSubCategoryWork));
        click(activity, R.id.btnUpdate);
        // A successful save shows a message dialog that must be closed with OK before the app
        // returns to the profile.
        waitUntil(() -> dialogText() != null);
        okDialog();
        waitUntil(() -> at(activity, R.id.navigation_profile));
        assertEquals("Plumber since 2015.", server.user(DEMO).get("about_me"));
        StringBuilder stored = new StringBuilder();
        // Collects the ids of the stored categories of type child, each followed by a space, so
        // "11 " below means exactly one.
        for (com.google.gson.JsonElement c : call("getUserCategories", token).getAsJsonArray("response"))
            if ("child".equals(c.getAsJsonObject().get("type").getAsString())) stored.append(c.getAsJsonObject().get("category_id")).append(' ');
        assertEquals("11 ", stored.toString());
        // The server still holds is_rfq as 1 after this save.
        assertEquals(1, server.user(DEMO).get("is_rfq"));

        // Without any job type the details are not sent.
        click(activity, R.id.tvProfessionalDetails);
        // Besides the screen, wait for the stored RFQ box to be checked and the sub-categories to
        // be loaded, so the clicks below start from the saved state.
        waitUntil(() -> at(activity, R.id.navigation_edit_professional_details) && ((CheckBox) view(activity, R.id.cbRFQ)).isChecked()
                && text(activity, R.id.spSubCategoryWork).contains("Pipe repair"));
        click(activity, R.id.tvChangeJobType);
        // Each click toggles, and the three clicks must leave no job type checked, which holds
        // when all three start checked.
        for (int box : new int[]{R.id.cbPackage, R.id.cbHourly, R.id.cbRFQ}) click(activity, box);
        // Counts save requests before the click, so the equal count afterwards proves no request
        // was sent.
        int saves = server.hits("updateUserProfessionalDetail");
        click(activity, R.id.btnUpdate);
        assertEquals(activity.getString(R.string.warn_msg_select_any_jobtype), dialogText());
        assertEquals(saves, server.hits("updateUserProfessionalDetail"));
    }

    /** A package priced with decimals keeps its price when the professional details are saved. */
    @Test
    public void professionalDetailsKeepADecimalPackagePrice() {
        NavigationActivity activity = profile();
        click(activity, R.id.tvPricing);
        // The pricing entry opens a dialog whose package button leads to nav_update_package.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdatePackages).performClick();
        // Waits until the package list has items, not only until the screen is shown.
        waitUntil(() -> at(activity, R.id.nav_update_package) && rows(activity, R.id.recyclerviewPackages) > 0);
        View row = ((RecyclerView) view(activity, R.id.recyclerviewPackages)).getChildAt(0);
        row.findViewById(R.id.cbTitle).performClick();
        ProfileStepsTest.typeFocused(row.findViewById(R.id.etPackagePrice), "6000.5");
        click(activity, R.id.btnSubmit);
        waitUntil(() -> at(activity, R.id.navigation_profile));
        click(activity, R.id.tvProfessionalDetails);
        waitUntil(() -> at(activity, R.id.navigation_edit_professional_details) && text(activity, R.id.spSubCategoryWork).contains("Pipe repair"));
        // The professional details are saved unchanged; the check below shows this save keeps the
        // package price.
        click(activity, R.id.btnUpdate);
        waitUntil(() -> dialogText() != null);
        okDialog();
        waitUntil(() -> at(activity, R.id.navigation_profile));
        // Searches the raw JSON text, so the price must be stored as the number 6000.5, not
        // rounded or turned into a string.
        assertTrue(call("getUserPackages", token, "user_id", "1").toString().contains("\"price\":6000.5"));
    }

    @Test
    public void pricingDialogOpensThePackageAndHourlyPriceScreens() {
        NavigationActivity activity = profile();
        click(activity, R.id.tvPricing);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdatePackages).performClick();
        waitUntil(() -> at(activity, R.id.nav_update_package) && rows(activity, R.id.recyclerviewPackages) > 0);
        View row = ((RecyclerView) view(activity, R.id.recyclerviewPackages)).getChildAt(0);
        // The first package is ticked and given a price while its field has focus.
        row.findViewById(R.id.cbTitle).performClick();
        row.findViewById(R.id.etPackagePrice).requestFocus();
        ((EditText) row.findViewById(R.id.etPackagePrice)).setText("6000");
        // a package not priced before: the per-unit price it shows is sent with the price typed
        ((RecyclerView) view(activity, R.id.recyclerviewPackages)).scrollToPosition(1);
        View drain = ProfileStepsTest.row(view(activity, R.id.recyclerviewPackages), R.id.cbTitle, "Drain unblocking");
        drain.findViewById(R.id.cbTitle).performClick();
        ProfileStepsTest.typeFocused(drain.findViewById(R.id.etPackagePrice), "7500");
        click(activity, R.id.btnSubmit);
        waitUntil(() -> at(activity, R.id.navigation_profile));
        assertTrue(call("getUserPackages", token, "user_id", "1").toString().contains("\"price\":6000"));
        // Reads price_uom of the second entry in the server's package list.
        assertEquals(3000, call("getUserPackages", token, "user_id", "1").getAsJsonArray("response").get(1).getAsJsonObject().get("price_uom").getAsInt());

        click(activity, R.id.tvPricing);
        // The same pricing dialog's hourly button leads to nav_update_hourly.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdateHourly).performClick();
        waitUntil(() -> at(activity, R.id.nav_update_hourly) && rows(activity, R.id.recyclerviewHourly) > 0);
        row = ((RecyclerView) view(activity, R.id.recyclerviewHourly)).getChildAt(0);
        // Only the first hourly row is edited; the others keep their stored prices.
        row.findViewById(R.id.etPackagePrice).requestFocus();
        ((EditText) row.findViewById(R.id.etPackagePrice)).setText("3500");
        click(activity, R.id.btnSubmit);
        waitUntil(() -> at(activity, R.id.navigation_profile));
        assertTrue(call("getUserHourlyCharges", token, "user_id", "1").toString().contains("\"price\":3500"));
        assertTrue(call("getUserHourlyCharges", token, "user_id", "1").toString().contains("\"price\":8000")); // 3 h, not retyped
    }

    /**
     * Counts adapter items rather than laid-out children, so rows scrolled off screen are
     * included; 0 while the list or its adapter is missing.
     */
    static int rows(FragmentActivity activity, int id) {
        RecyclerView list = view(activity, id);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void qualificationsAreSentWithACertificatePicture() throws Exception {
        NavigationActivity activity = profile();
        click(activity, R.id.tvQualificationDetails);
        waitUntil(() -> at(activity, R.id.qualificationFragment));
        allowCameraAndStorage();
        click(activity, R.id.tvuploadgrade);
        // The upload link opens a chooser dialog; wait until its gallery option exists, because
        // the latest dialog may not yet be this one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery).performClick();
        // The gallery option starts the content picker that pick answers.
        pick(activity, "grade.png");
        type(activity, R.id.etGrade, "WAEC, five credits");
        type(activity, R.id.etAcademy, "Yaba College of Technology");
        type(activity, R.id.etBatchId, "B-17");
        type(activity, R.id.etYear, "2014");
        click(activity, R.id.btnSubmit);
        // Returning to the profile means the qualification was sent.
        waitUntil(() -> at(activity, R.id.navigation_profile));
        assertEquals("Yaba College of Technology", server.user(DEMO).get("academy_name"));
        // Certificates are a separate list on the server; the grade text identifies the one just
        // sent.
        assertTrue(call("getEducationCertificates", token, "user_id", "1").toString().contains("WAEC, five credits"));
    }

    @Test
    public void bankAccountsAreAddedMadeDefaultAndDeleted() {
        NavigationActivity activity = profile();
        click(activity, R.id.tvBankDetails);
        waitUntil(() -> at(activity, R.id.navigation_bank_list));
        // Later counts are relative to this, whatever accounts the server already held.
        int before = rows(activity, R.id.recyclerview);
        // The second number differs in its last digit, so the form refuses with the mismatch
        // warning and stays open.
        addAccount(activity, "Zenith Bank", "0123456789", "0123456780");
        assertEquals(activity.getString(R.string.warn_msg_account_not_matched), dialogText());
        okDialog();
        // Only the re-entry field is corrected; the other fields keep what was typed.
        type(activity, R.id.etReenterAcc, "0123456789");
        click(activity, R.id.btnSubmit);
        // Back on the list with exactly one more account.
        waitUntil(() -> at(activity, R.id.navigation_bank_list) && rows(activity, R.id.recyclerview) == before + 1);
        addAccount(activity, "Access Bank", "9876543210", "9876543210");
        waitUntil(() -> at(activity, R.id.navigation_bank_list) && rows(activity, R.id.recyclerview) == before + 2);
        // Each new account is added as the default; the user makes the Zenith account the default again.
        assertTrue(isDefault(activity, "9876543210") && !isDefault(activity, "0123456789"));
        // Clicking the radio button of the first account's row makes that account the default; the
        // wait below sees the list change.
        bankRow(activity, "0123456789").findViewById(R.id.rbActive).performClick();
        waitUntil(() -> isDefault(activity, "0123456789") && !isDefault(activity, "9876543210"));

        // Deleting the default account (after confirming) leaves another one as the default.
        bankRow(activity, "0123456789").findViewById(R.id.flRemoveAccount).performClick();
        // Confirms the deletion in the dialog the remove button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // bankRow returns null once no laid-out row ends with the deleted number.
        waitUntil(() -> rows(activity, R.id.recyclerview) == before + 1 && bankRow(activity, "0123456789") == null);
        assertTrue(isDefault(activity, "9876543210"));
    }

    /**
     * False when the row is not found, as well as when its radio button is unchecked.
     */
    static boolean isDefault(NavigationActivity activity, String number) {
        View row = bankRow(activity, number);
        return row != null && ((CompoundButton) row.findViewById(R.id.rbActive)).isChecked();
    }

    static void addAccount(NavigationActivity activity, String bank, String number, String again) {
        click(activity, R.id.btnAddBank);
        // Waits until the spinner holds more than one entry, so the bank names have arrived before
        // one is chosen.
        waitUntil(() -> at(activity, R.id.navigation_add_bank_details) && view(activity, R.id.spBank) != null
                && ((Spinner) view(activity, R.id.spBank)).getCount() > 1);
        Spinner banks = view(activity, R.id.spBank);
        // Selects each entry whose text contains the name, so with several matches the last wins;
        // false skips the selection animation.
        for (int i = 0; i < banks.getCount(); i++) if (banks.getItemAtPosition(i).toString().contains(bank)) banks.setSelection(i, false);
        // The selected view appears after the selection and must show the bank name exactly.
        waitUntil(() -> banks.getSelectedView() != null && ((TextView) banks.getSelectedView()).getText().toString().equals(bank));
        // Advances the main looper by 100 ms so work posted with a delay after the selection runs
        // before the fields are typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The two numbers are typed separately, so a mismatch can be tested.
        type(activity, R.id.etAccountNumber, number);
        type(activity, R.id.etReenterAcc, again);
        type(activity, R.id.etAccHolderName, "Demo Provider");
        click(activity, R.id.btnSubmit);
    }

    /**
     * Scans only laid-out children, so an account scrolled off screen is not found; a suffix match
     * allows the shown number to carry a prefix. Throws NullPointerException if the list is
     * absent.
     */
    static View bankRow(NavigationActivity activity, String number) {
        RecyclerView list = view(activity, R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.tvAccountNumber)).getText().toString().endsWith(number)) return list.getChildAt(i);
        return null;
    }

    @Test
    public void customerRatingsListTheCustomersRating() {
        NavigationActivity activity = signedIn();
        // A customer's booking that the provider did and the customer then rated (the daily-work jobs, done directly).
        String id = call("test/booking", null, "type", "package", "provider", DEMO).getAsJsonObject("response").get("_id").getAsString();
        call("updateBookingStatus", token, "booking_id", id, "login_user_id", "1", "status", "confirmed");
        // Starting the job needs the start code the server made for this booking, read from its
        // record.
        call("updateBookingStatus", token, "booking_id", id, "login_user_id", "1", "status", "inprogress",
                "otp", String.valueOf(server.booking(Integer.parseInt(id)).get("start_otp")));
        // Completing needs the booking's end code; the provider's own rating here is 5.
        call("completeBookingStatus", token, "booking_id", id, "login_user_id", "1", "rating", "5",
                "otp", String.valueOf(server.booking(Integer.parseInt(id)).get("end_otp")));
        // The customer's rating of 4 differs from the provider's 5, so the check below tells which
        // one the list shows.
        assertTrue(call("test/rating", null, "booking_id", id, "rating", "4", "comment", "Quick and tidy").get("success").getAsBoolean());

        // The drawer's entry opens the screen.
        activity.findViewById(R.id.tvCustomerRatings).performClick();
        // The drawer entry belongs to the activity layout, so it was found on the activity; wait
        // for laid-out rows too, since getChildAt needs one.
        waitUntil(() -> rows(activity, R.id.recyclerview) > 0 && ((RecyclerView) view(activity, R.id.recyclerview)).getChildCount() > 0);
        View row = ((RecyclerView) view(activity, R.id.recyclerview)).getChildAt(0);
        assertEquals(server.booking(Integer.parseInt(id)).get("title"), ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        // A delta of 0 means the rating must be exactly 4.
        assertEquals(4f, ((android.widget.RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertEquals("Test Customer", ((TextView) row.findViewById(R.id.tvCustomerName)).getText().toString());
    }

    /** The next intent the activity started for this screen class or action (the permission requests it also starts aside). */
    static Intent started(Activity activity, String screenOrAction) {
        // A one-element array lets the lambda store the result, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Takes started intents in order and drops those matching neither the action nor the
            // component class name; it stops at the first match and leaves later intents queued.
            for (Intent next; found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; )
                if (screenOrAction.equals(next.getAction()) || next.getComponent() != null
                        && next.getComponent().getClassName().equals(screenOrAction)) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        NavigationActivity activity = profile();
        click(activity, R.id.tvLogout);
        // Confirms the logout in the dialog the logout entry opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        Intent next = started(activity, MainActivity.class.getName());
        // The extra must be present and true; a missing extra reads as false.
        assertTrue(next.getBooleanExtra("is_logout", false));
        // The stored session is cleared on the device.
        assertEquals("", SharedPrefsManager.Companion.getInstance().getString("jwt_token", ""));
        // The old token is refused afterwards, so logout also ended the session on the server.
        assertEquals("Unauthorized", call("getUserDetail", token, "user_id", "1").get("message").getAsString());
    }
}
