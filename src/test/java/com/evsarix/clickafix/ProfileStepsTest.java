/*
 * Drives each sign-up step of a new provider through its real screen under Robolectric against a
 * test server, then checks the server's rows and the screen the app moves to. signedIn creates a
 * provider over HTTP, stores the token and ids in SharedPrefsManager as the app does, and sets the
 * step and verification flags through test/approve. It must run before the app's screens and
 * before post, which sends the stored token. steps, start and next build NavigationActivity from
 * the extras the steps pass on. The view, text, at, row and dialog helpers poll with waitUntil
 * until the UI reaches the expected state, because network answers arrive asynchronously.
 */
package com.evsarix.clickafix;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.evsarix.clickafix.model.AppointmentStatusModel;
import com.evsarix.clickafix.util.Constant;
import com.evsarix.clickafix.util.SharedPrefsManager;
import com.evsarix.clickafix.views.activities.MainActivity;
import com.evsarix.clickafix.views.activities.NavigationActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import in.aabhasjindal.otptextview.OtpTextView;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-up steps of a new provider, each through its screen: its result is in the server's state and
 * the app goes on to the next step. Each screen's check of a plain mistake is tried first.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileStepsTest extends AppTest {
    /**
     * Pairs of a flag name and its value, sent as form fields to test/approve: the three
     * verifications waiting (2) and the test done (1).
     */
    private static final String[] SUBMITTED = {"is_personal_verified", "2", "is_trade_verified", "2", "is_mcqs_completed", "1",
            "is_qualification_verified", "2"};

    @Test
    public void officeRouteFromSignInToTheBookedVisit() {
        String mobile = signUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("is_logout", true)).setup().get();
        type(main, R.id.etMobileNumber, mobile);
        click(main, R.id.btnLoginContinue);
        // Continuing shows a dialog whose text is not checked; it must be closed before the OTP
        // screen can be used.
        dialogText();
        // Waits for both the OTP view and the server's issued code, since the login request runs
        // asynchronously.
        waitUntil(() -> main.findViewById(R.id.otp_view) != null && server.lastOtp(mobile) != null);
        ((OtpTextView) main.findViewById(R.id.otp_view)).setOTP(server.lastOtp(mobile));
        click(main, R.id.btnVerifyOtp);

        // work address: the area is required
        type(main, R.id.etHouseNo, "12");
        type(main, R.id.etAppartment, "Block C");
        click(main, R.id.btnLocation);
        // Without an area, the location button only warns and does not move on.
        assertEquals(main.getString(R.string.warn_msg_area_city), dialogText());
        // the area is the place picked in the place search
        click(main, R.id.etArea);
        // Answers the place-search request the area field opened, with the place name and its
        // coordinates.
        answer(main, new Intent().putExtra("address", "Ikeja, Lagos").putExtra("lat_lng", new LatLng(6.6018, 3.3515)));
        waitUntil(() -> text(main, R.id.etArea).equals("Ikeja, Lagos"));
        click(main, R.id.btnLocation);
        NavigationActivity nav = next().get();
        assertEquals(1, server.user(mobile).get("step"));
        JsonObject address = row("addresses", mobile);
        // Joined into one string, so a single assertion checks the area and both coordinates.
        assertEquals("Ikeja, Lagos 6.6018 3.3515", address.get("area").getAsString() + " " + address.get("latitude").getAsString()
                + " " + address.get("longitude").getAsString());
        at(nav, R.id.nav_profile_verification);

        // route: a visit to the office, whose place and time slots come from the server's settings
        click(nav, R.id.llVisitToOffice);
        click(nav, R.id.btnContinue);
        at(nav, R.id.nav_complete_profile_two);
        // The office address is loaded from the server's settings, so the test waits for it.
        waitUntil(() -> text(nav, R.id.tvAddress).equals("12 Allen Avenue, Ikeja, Lagos"));

        // the visit: a time slot is required; then tomorrow, evening
        click(nav, R.id.btnOk);
        assertEquals(nav.getString(R.string.warn_msg_time_slot_of_appointment), dialogText());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // dialogAfter returns the date picker this click opened, not one shown earlier.
        DatePickerDialog picker = (DatePickerDialog) dialogAfter(() -> click(nav, R.id.tvDatePicker));
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field shows day and month without zero padding, then the four-digit year, so the
        // fifth of March shows "5/3/" followed by the year.
        waitUntil(() -> text(nav, R.id.tvDatePicker).equals(new SimpleDateFormat("d/M/yyyy").format(day.getTime())));
        click(nav, R.id.btnEveningSlot);
        click(nav, R.id.btnOk);
        assertEquals("Office visit booked; bring your documents", dialogText());
        // The booking flag is read from the server's own state, not from the screen.
        assertEquals(1, server.user(mobile).get("is_appointment_added"));

        // the booked visit as the server holds it
        at(nav, R.id.nav_complete_Office_final);
        // The final office screen opens with this message, which has to be closed first.
        assertEquals(nav.getString(R.string.msg_complete_verification_to_continue_app), dialogText());
        // The evening slot is stored and shown as 02:00 PM - 04:00 PM.
        waitUntil(() -> text(nav, R.id.tvTime).equals("02:00 PM - 04:00 PM"));
        assertEquals(new SimpleDateFormat("dd'th' MMM").format(day.getTime()), text(nav, R.id.tvDate));
    }

    @Test
    public void tradeCertificateWithAnIdPictureAndAPhotographedCertificate() throws IOException {
        // after the identity step (another job), the app goes on to the trade certificate
        String mobile = signedIn("step", "1", "is_personal_verified", "2");
        // Starts at profile step 1, screen 2, as the identity step leaves it.
        NavigationActivity nav = start(steps(1, 2)).get();
        at(nav, R.id.nav_complete_profile_trade_two);
        // Granted before either upload is tapped, so no system permission prompt stops the flow.
        allowCameraAndStorage();
        type(nav, R.id.etcertificatenumber, "NCA-778");
        click(nav, R.id.flBrowser);
        answer(nav, new Intent().setData(Uri.fromFile(picture("id-card.png"))));
        // The screen shows a .jpg name even for the PNG that was picked, so only the suffix is
        // checked.
        waitUntil(() -> text(nav, R.id.tvPassportName).endsWith(".jpg"));
        click(nav, R.id.flTakeAPicNCA);
        // The camera is only requested; no camera runs, and the test supplies the file itself.
        ShadowActivity.IntentForResult camera = request(nav);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a picture under the name the request chose in EXTRA_OUTPUT, inside the app's
        // Pictures folder, where the screen then reads it.
        write(new File(nav.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        // The result has no data, as with a real camera, so the screen has to use the file it
        // named.
        shadowOf(nav).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitUntil(() -> text(nav, R.id.tvNCANumber).endsWith(".jpg"));
        click(nav, R.id.btnContinue);

        at(next().get(), R.id.mcqFragment);
        assertEquals(2, server.user(mobile).get("step"));
        JsonObject document = row("documents", mobile);
        assertEquals("NCA-778", document.get("nca_certificate_number").getAsString());
        // Both uploads are stored as server paths containing /uploads/.
        assertTrue(document.get("nca_certificate").getAsString().contains("/uploads/"));
        assertTrue(document.get("passport_picture").getAsString().contains("/uploads/"));
    }

    @Test
    public void multipleChoiceTestOneQuestionAPage() {
        String mobile = signedIn("step", "2", "is_personal_verified", "2", "is_trade_verified", "2");
        NavigationActivity nav = start(steps(2, 3)).get();
        at(nav, R.id.mcqFragment);
        // The quiz has three questions, shown one per page.
        waitUntil(() -> text(nav, R.id.tvquestioncount).equals("Question 1/3"));
        click(nav, R.id.btnnext);
        // Next with no answer picked only shows a toast and stays on the page.
        assertEquals("Please select any answer then click on next", ShadowToast.getTextOfLatestToast());
        // the right answer to the first two questions, a wrong one to the last
        for (String pick : new String[]{"PTFE tape", "Shut the water off", "Hot water"}) {
            // Ticks the checkbox of the row whose answer text matches the pick.
            row(view(nav, R.id.recyclerviewPackages), R.id.tvanswer, pick).findViewById(R.id.cbcheck).performClick();
            String page = text(nav, R.id.tvquestioncount);
            click(nav, R.id.btnnext);
            // Waits until the page label changes, so the next pick is made on the next question;
            // after the last page the fragment changes instead.
            if (!page.equals("Question 3/3")) waitUntil(() -> !text(nav, R.id.tvquestioncount).equals(page));
        }

        at(next().get(), R.id.qualificationFragmentSignUP);
        Map<String, Object> user = server.user(mobile);
        // Two right answers out of three give a score of 2.
        assertEquals(2, user.get("mcq_score"));
        assertEquals(3, user.get("step"));
    }

    @Test
    public void educationCertificatePickedFromTheGallery() throws IOException {
        String mobile = signedIn("step", "3", "is_personal_verified", "2", "is_trade_verified", "2", "is_mcqs_completed", "1");
        NavigationActivity nav = start(steps(3, 4)).get();
        at(nav, R.id.qualificationFragmentSignUP);
        allowCameraAndStorage();
        click(nav, R.id.llUploadGrade);
        // The upload opens a chooser dialog; the test waits until its gallery option is there.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery).performClick();
        answer(nav, new Intent().setData(Uri.fromFile(picture("grade.png"))));
        waitUntil(() -> text(nav, R.id.tvGradeName).endsWith(".jpg"));
        type(nav, R.id.etGrade, "Trade test grade II");
        type(nav, R.id.etAcademy, "Yaba College");
        type(nav, R.id.etBatchId, "B-17");
        type(nav, R.id.etYear, "2017");
        click(nav, R.id.btnSubmit);

        at(next().get(), R.id.navigation_add_bank_details_signup);
        JsonObject grade = row("certificates", mobile);
        assertEquals("grade_certificate", grade.get("name").getAsString());
        assertEquals("Trade test grade II", grade.get("certificate_description").getAsString());
        assertTrue(grade.get("file").getAsString().contains("/uploads/"));
        assertEquals("Yaba College", server.user(mobile).get("academy_name"));
    }

    @Test
    public void bankAccountNumbersMustMatch() {
        String mobile = signedIn(with("step", "4"));
        NavigationActivity nav = start(steps(4, 5)).get();
        at(nav, R.id.navigation_add_bank_details_signup);
        Spinner banks = view(nav, R.id.spBank);
        // The bank list is loaded from the server; the test waits until all 6 entries are in the
        // adapter.
        waitUntil(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 6);
        // Selects entry 5 without animation, then idles the main looper so the selection listener
        // runs before typing; entry 5 is stored as "Zenith Bank".
        banks.setSelection(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        type(nav, R.id.etAccountNumber, "0123456789");
        // The re-entered number has two digits swapped, so the submit is refused.
        type(nav, R.id.etReenterAcc, "0123456798");
        type(nav, R.id.etAccHolderName, "New Provider");
        click(nav, R.id.btnSubmit);
        assertEquals(nav.getString(R.string.warn_msg_account_not_matched), dialogText());
        type(nav, R.id.etReenterAcc, "0123456789");
        click(nav, R.id.btnSubmit);

        // not yet verified and no office visit: the status screen
        at(nav, R.id.nav_complete_profile_three);
        JsonObject account = row("bank_accounts", mobile);
        assertEquals("Zenith Bank", account.get("bank_name").getAsString());
        assertEquals("0123456789", account.get("account_number").getAsString());
        // The first account saved becomes the default one.
        assertEquals(1, account.get("is_default").getAsInt());
        assertEquals(5, server.user(mobile).get("step"));
    }

    @Test
    public void statusScreenWaitsForTheVerification() {
        String mobile = signedIn(with("step", "5"));
        // as the bank step starts it, with the appointment status it read
        Intent intent = steps(5, 0).putExtra(Constant.APPONITMENT_STATUS_MODEL, new AppointmentStatusModel(true, "", null, false));
        // The controller is kept so that, after exit, the same activity can be checked for
        // finishing.
        ActivityController<NavigationActivity> waiting = start(intent);
        at(waiting.get(), R.id.nav_complete_profile_three);
        click(waiting.get(), R.id.btnExit);
        assertTrue(waiting.get().isFinishing());

        // After the admin side's approval, a fresh activity from the same intent skips the status
        // screen.
        post("test/approve", "provider", mobile);
        at(start(intent).get(), R.id.nav_complete_professional_details);
    }

    @Test
    public void professionalDetailsWithPackageAndHourlyPrices() {
        // Starts as a verified provider, so the status screen opens professional details.
        String mobile = signedIn(with("step", "5", "is_verify", "1"));
        NavigationActivity nav = start(steps(5, 0).putExtra(Constant.APPONITMENT_STATUS_MODEL,
                new AppointmentStatusModel(true, "", null, true))).get();
        at(nav, R.id.nav_complete_professional_details);
        click(nav, R.id.btnContinue);
        // Continuing before any job type is chosen only warns.
        assertEquals(nav.getString(R.string.warn_msg_select_any_jobtype), dialogText());

        // sub-categories of the provider's category (Plumbing), shown once the category is in
        waitUntil(() -> ((Spinner) nav.findViewById(R.id.spCategoryWork)).getSelectedItemPosition() == 1);
        // a dialog opened before the sub-categories arrived lists none: the user opens it again
        Dialog[] opened = new Dialog[1];
        // Each try closes the previous dialog and opens a new one; the loop ends once its list has
        // rows. The array keeps the dialog between tries.
        waitUntil(() -> {
            if (opened[0] != null) opened[0].dismiss();
            opened[0] = dialogAfter(() -> click(nav, R.id.spSubCategoryWork));
            return ((RecyclerView) opened[0].findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0;
        });
        Dialog subCategories = opened[0];
        row(subCategories.findViewById(R.id.recycler_view), R.id.tvTitle, "Pipe repair").findViewById(R.id.checkbox).performClick();
        subCategories.findViewById(R.id.btnDone).performClick();
        // The selected names are joined, each followed by a comma.
        assertEquals("Pipe repair,", text(nav, R.id.spSubCategoryWork));

        // package prices: a checked package needs a price typed
        click(nav, R.id.tvSelectPackages);
        at(nav, R.id.nav_select_package);
        View leakRepair = row(view(nav, R.id.recyclerviewPackages), R.id.cbTitle, "Leak repair");
        leakRepair.findViewById(R.id.cbTitle).performClick();
        click(nav, R.id.btnSubmit);
        // A ticked package with an empty price is refused.
        assertEquals(nav.getString(R.string.please_enter_price), dialogText());
        // a price that is no number is refused too, and no prices are sent
        typeFocused(leakRepair.findViewById(R.id.etPackagePrice), ".");
        // Counts the server's hits before the submit, to prove the refused submit sends nothing.
        int saves = server.hits("updateUserPackages");
        click(nav, R.id.btnSubmit);
        assertEquals(nav.getString(R.string.please_enter_price), dialogText());
        assertEquals(saves, server.hits("updateUserPackages"));
        // a second package ticked and priced; the price then typed into the first stays the first's
        ((RecyclerView) view(nav, R.id.recyclerviewPackages)).scrollToPosition(1);
        View drain = row(view(nav, R.id.recyclerviewPackages), R.id.cbTitle, "Drain unblocking");
        drain.findViewById(R.id.cbTitle).performClick();
        typeFocused(drain.findViewById(R.id.etPackagePrice), "7500");
        ((RecyclerView) view(nav, R.id.recyclerviewPackages)).scrollToPosition(0);
        // Looked up again after scrolling, since the list may have rebound its views; the 4500
        // must be stored for Leak repair.
        leakRepair = row(view(nav, R.id.recyclerviewPackages), R.id.cbTitle, "Leak repair");
        typeFocused(leakRepair.findViewById(R.id.etPackagePrice), "4500");
        click(nav, R.id.btnSubmit);
        at(nav, R.id.nav_complete_professional_details);
        assertEquals(4500.0, row("user_packages", mobile).get("price").getAsDouble(), 0);
        assertEquals(2000, row("user_packages", mobile).get("price_uom").getAsInt()); // the per-unit price shown

        // hourly prices: every row comes checked with the catalogue price; an emptied price is refused
        click(nav, R.id.tvSelectHourly);
        at(nav, R.id.nav_select_hourly);
        RecyclerView hours = view(nav, R.id.recyclerviewHourly);
        hours.scrollToPosition(7); // the user looks at every row
        // Waits until the 8-hour row is bound, so every row has passed through the adapter.
        row(hours, R.id.cbTitle, nav.getString(R.string.hrs_value, "8"));
        hours.scrollToPosition(0);
        EditText oneHour = row(hours, R.id.cbTitle, nav.getString(R.string.hr_value, "1")).findViewById(R.id.etPackagePrice);
        // Emptying the 1-hour price, which comes filled in, makes the submit fail.
        typeFocused(oneHour, "");
        click(nav, R.id.btnSubmit);
        assertEquals(nav.getString(R.string.please_enter_price), dialogText());
        typeFocused(oneHour, "3500");
        // Unticks the 3-hour row, which comes checked; 8 rows with one unticked leaves 7 stored
        // rows.
        row(hours, R.id.cbTitle, nav.getString(R.string.hrs_value, "3")).findViewById(R.id.cbTitle).performClick();
        click(nav, R.id.btnSubmit);
        at(nav, R.id.nav_complete_professional_details);
        JsonObject hourly = row("user_hourly_charges", mobile);
        assertEquals(1, hourly.get("hours").getAsInt());
        assertEquals(3500.0, hourly.get("price").getAsDouble(), 0);
        assertEquals(7, rows("user_hourly_charges", mobile).size());
        assertEquals(5500.0, rows("user_hourly_charges", mobile).get(1).get("price").getAsDouble(), 0); // 2 h, shown, not retyped

        Spinner since = view(nav, R.id.spYearsOfWorking);
        since.setSelection(36, false); // 2015
        // The experience text is worked out from the chosen year and ends with " Years".
        waitUntil(() -> text(nav, R.id.tvexperience).endsWith(" Years"));
        // working hours: the pickers keep to 6:00 to 22:00
        pickTime(nav, R.id.flStartTime, 5, 0);
        // 5:00 is raised to the earliest allowed time, 6:00 AM.
        waitUntil(() -> text(nav, R.id.btnStartTime).equals("6:00 AM"));
        pickTime(nav, R.id.flEndtime, 23, 0);
        // 23:00 is lowered to the latest allowed time, 10:00 PM.
        waitUntil(() -> text(nav, R.id.btnEndTime).equals("10:00 PM"));
        type(nav, R.id.etabout, "Plumber since 2015.");
        click(nav, R.id.btnContinue);

        at(nav, R.id.navigation_new_feed);
        Map<String, Object> user = server.user(mobile);
        assertEquals(6, user.get("step"));
        assertEquals(1, user.get("is_package"));
        assertEquals(1, user.get("is_hourly"));
        assertEquals(2015, user.get("work_start_year"));
        assertEquals("Plumber since 2015.", user.get("about_me"));
        assertEquals(2000, row("user_packages", mobile).get("price_uom").getAsInt());
        assertEquals(5500.0, rows("user_hourly_charges", mobile).get(1).get("price").getAsDouble(), 0);
        // Times are stored in 24-hour form with seconds.
        assertEquals("06:00:00", user.get("start_time"));
        assertEquals("22:00:00", user.get("end_time"));
        // Checked on the rows' JSON text: one category id must be absent and another present.
        assertFalse(rows("user_categories", mobile).toString().contains("\"category_id\":12"));
        assertTrue(rows("user_categories", mobile).toString().contains("\"category_id\":11"));
    }

    // ------------------------------------------------------------------ helpers

    /** The server's state flags of a provider who has handed in every document, with these changes. */
    static String[] with(String... changes) {
        // Changes are added after the SUBMITTED pairs, so a changed flag appears twice in the
        // form, and its new value comes later.
        List<String> kv = new ArrayList<>(Arrays.asList(SUBMITTED));
        kv.addAll(Arrays.asList(changes));
        return kv.toArray(new String[0]);
    }

    /** A new provider registered at the server (the sign-up job's result); its mobile number. */
    static String signUp() {
        // nextInt(90000000) gives 0 to 89999999, and adding 10000000 gives an eight-digit suffix,
        // so 3 becomes "07010000003".
        String mobile = "070" + (10000000 + new Random().nextInt(90000000));
        post("signup", "name", "New Provider", "role", "Provider", "category_id", "1", "city_id", "1", "zone_id", "1", "mobile_number", mobile);
        return mobile;
    }

    /**
     * A new provider signed in with the server's code, kept as VerifyFragment keeps it, and brought by the
     * server's admin side to this state (step and verification flags; not verified unless given).
     */
    static String signedIn(String... state) {
        String mobile = signUp();
        // Signs in with the code the server recorded for this number; the answer holds the token
        // and the user.
        JsonObject in = JsonParser.parseString(post("verifyOTP", "mobile_number", mobile, "otp", server.lastOtp(mobile))).getAsJsonObject();
        JsonObject user = in.getAsJsonObject("response");
        SharedPrefsManager prefs = SharedPrefsManager.Companion.getInstance();
        // The token is stored first, because post sends it as Authorization, including the
        // test/approve call below.
        prefs.setString("jwt_token", in.get("token").getAsString());
        // Each entry is "preference key:response field", split at the colon, so _id is stored as
        // user_id.
        for (String k : new String[]{"user_id:_id", "city_id:city_id", "category_id:category_id", "user_name:name"})
            prefs.setString(k.split(":")[0], user.get(k.split(":")[1]).getAsString());
        // is_verify 0 comes before the caller's state, so a caller's is_verify is sent later in
        // the form.
        List<String> kv = new ArrayList<>(Arrays.asList("provider", mobile, "is_verify", "0"));
        kv.addAll(Arrays.asList(state));
        post("test/approve", kv.toArray(new String[0]));
        return mobile;
    }

    /** The extras the profile steps put on the NavigationActivity they start next. */
    static Intent steps(int step, int screen) {
        return new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class).putExtra(Constant.LOGGED_IN_FROM, "signup")
                .putExtra(Constant.VERIFIED_FROM, "app").putExtra(Constant.IS_VERIFIED, true)
                .putExtra(Constant.PROFILE_STEP, step).putExtra(Constant.SCREEN_VERIFIED, screen);
    }

    static ActivityController<NavigationActivity> start(Intent intent) {
        // setup() runs the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(NavigationActivity.class, intent).setup();
    }

    /** The NavigationActivity the app started last, started as the system does. */
    static ActivityController<NavigationActivity> next() {
        return start(nextIntent());
    }

    static Intent nextIntent() {
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            // Each poll drains every started activity and keeps the last NavigationActivity
            // intent; drained intents are gone for later calls.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(NavigationActivity.class.getName())) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }

    static void at(NavigationActivity a, int destination) {
        // Polls until the nav host's current destination is the expected one; it is null until the
        // graph is set.
        waitUntil(() -> Navigation.findNavController(a, R.id.nav_host_fragment).getCurrentDestination() != null
                && Navigation.findNavController(a, R.id.nav_host_fragment).getCurrentDestination().getId() == destination);
    }

    /** A form POST to the server, as the app (with its stored token) or the admin side sends it; the answer's text. */
    static String post(String path, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        // Reads the arguments as name and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path).post(form.build())
                .header("Authorization", SharedPrefsManager.Companion.getInstance().getString("jwt_token", ""));
        try (Response r = new OkHttpClient().newCall(request.build()).execute()) {
            return r.body().string();
        } catch (IOException e) {
            // A network failure fails the test instead of returning text.
            throw new AssertionError(e);
        }
    }

    /** The rows of a table of the server's state that belong to this provider. */
    static List<JsonObject> rows(String table, String mobile) {
        // Fetches the whole state on each call and keeps the rows whose user_id is this provider's
        // _id.
        JsonObject state = JsonParser.parseString(post("test/state")).getAsJsonObject().getAsJsonObject("response");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray(table))
            if (e.getAsJsonObject().get("user_id").getAsInt() == (int) server.user(mobile).get("_id")) mine.add(e.getAsJsonObject());
        return mine;
    }

    static JsonObject row(String table, String mobile) {
        // Throws IndexOutOfBoundsException if the provider has no row in that table.
        return rows(table, mobile).get(0);
    }

    static <T extends View> T view(Activity a, int id) {
        // isShown requires the view and all its parents to be visible, not just present.
        waitUntil(() -> a.findViewById(id) != null && a.findViewById(id).isShown());
        return a.findViewById(id);
    }

    static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** The list's row whose view of this id shows this text, once it is on screen. */
    static View row(RecyclerView list, int id, String text) {
        View[] row = new View[1];
        waitUntil(() -> {
            // Only the rows currently attached to the list are searched; if two rows match, the
            // last one wins.
            for (int i = 0; i < list.getChildCount(); i++) if (text(list.getChildAt(i), id).equals(text)) row[0] = list.getChildAt(i);
            return row[0] != null;
        });
        return row[0];
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    /** Typing into a field the user has tapped (the price fields only take typed text while focused). */
    static void typeFocused(EditText field, String text) {
        // The price fields only take text while focused, so focus comes first.
        field.requestFocus();
        field.setText(text);
    }

    static void click(Activity a, int id) {
        view(a, id).performClick();
    }

    /** The dialog that this action opens. */
    static Dialog dialogAfter(Runnable action) {
        // The dialog already showing is remembered, so it is not mistaken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the app's dialog on screen; its Okay button closes it. */
    static String dialogText() {
        // Only the app's message dialog has dialogMessage, so pickers and chooser dialogs are
        // ignored.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        String text = ((TextView) d.findViewById(R.id.dialogMessage)).getText().toString();
        // Closing it makes sure the next dialog check sees a fresh dialog.
        d.findViewById(R.id.dialOkayBtn).performClick();
        return text;
    }

    /** The time dialog that this view opens, turned to this time and confirmed. */
    static void pickTime(Activity a, int id, int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) dialogAfter(() -> click(a, id));
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The user allows the camera and storage when the system asks. */
    static void allowCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The activity the screen started for a result (a picker or the camera). */
    static ShadowActivity.IntentForResult request(Activity a) {
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        // Each poll consumes a request; the first one found is kept in the array.
        waitUntil(() -> (request[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        return request[0];
    }

    /** The picker's answer to the screen's request. */
    static void answer(Activity a, Intent result) {
        // Answers the screen's next request for a result with RESULT_OK and the given data.
        shadowOf(a).receiveResult(request(a).intent, Activity.RESULT_OK, result);
    }

    /** A picture file, as a gallery holds one. */
    static File picture(String name) throws IOException {
        // Created in the app's external files folder, where the app can read it.
        return write(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name));
    }

    static File write(File file) throws IOException {
        // A small 64 by 48 RGB image with a filled rectangle, always written as PNG whatever the
        // name says.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(8, 8, 32, 24);
        ImageIO.write(image, "png", file);
        return file;
    }
}
