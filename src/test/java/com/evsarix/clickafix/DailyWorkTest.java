/*
 * Drives NavigationActivity under Robolectric through a provider's working day against a test
 * server, checking both the screens and the server's stored records. Each test starts from signIn,
 * which creates, approves and signs in a fresh provider over HTTP and stores the session prefs the
 * activity reads. Bookings are then put into the wanted state on the server through book,
 * accepted, started and completed before open launches the activity. The screen helpers wait on
 * the navigation controller, fragment lifecycle, view text and the latest dialog rather than
 * assuming a step has finished.
 */
package com.evsarix.clickafix;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.background.systemjob.SystemJobService;

import com.evsarix.clickafix.service.Location_Tracker;
import com.evsarix.clickafix.util.Constant;
import com.evsarix.clickafix.util.SharedPrefsManager;
import com.evsarix.clickafix.views.activities.NavigationActivity;
import com.evsarix.clickafix.views.fragments.CompletedJobsFragment;
import com.evsarix.clickafix.views.fragments.OnGoingJobsFragment;
import com.evsarix.clickafix.views.fragments.UpcomingJobsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import in.aabhasjindal.otptextview.OtpTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Daily work of a signed-in provider: leads, quotes, jobs from begin to paid, availability, reminders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DailyWorkTest extends AppTest {
    /**
     * One hour in milliseconds; booking times are given as offsets from now in multiples of it.
     */
    private static final long HOUR = 3600_000L;
    /**
     * Set by signIn for each test; token stays null until verifyOTP answers, so the signup and
     * approve calls go out without an Authorization header.
     */
    private String mobile, token, uid;
    /**
     * Replaced on each call to open, so after a second open every helper reads the newest
     * activity.
     */
    private NavigationActivity activity;

    /** A new provider signs up, is approved, and signs in with the server's code; prefs as Login and VerifyFragment leave them. */
    @Before
    public void signIn() throws Exception {
        // Builds an 11-digit number from the clock so each run signs up a new provider. For
        // example, 123456789012 microseconds keeps 56789012 and gives 08156789012.
        mobile = String.format("081%08d", System.nanoTime() / 1000 % 100_000_000);
        call("signup", "name", "Ada Okafor", "mobile_number", mobile, "city_id", "1", "zone_id", "1", "category_id", "1");
        // Approval must come before verifyOTP so the sign-in returns a token and the provider's
        // record.
        call("test/approve", "provider", mobile, "step", "6");
        // The code is read back from the server rather than typed, since the server generated it
        // for this number.
        JsonObject me = call("verifyOTP", "mobile_number", mobile, "otp", server.lastOtp(mobile));
        token = me.get("token").getAsString();
        uid = me.getAsJsonObject("response").get("_id").getAsString();
        SharedPrefsManager prefs = SharedPrefsManager.Companion.getInstance();
        prefs.setString("jwt_token", token);
        prefs.setString("user_id", uid);
        prefs.setString("user_name", "Ada Okafor");
        prefs.setString(Constant.MOBILE_NUMBER, mobile);
        prefs.setString(Constant.LOGGED_IN_FROM, "login");
        prefs.setString(Constant.USER_NEED_PRICE_UPDATE, "true");
    }

    @Test
    public void aLeadIsViewedAndAccepted() throws Exception {
        // Booked 26 hours ahead, so the lead is well outside the 4-hour begin window and stays a
        // plain lead.
        int id = book("package", 26 * HOUR);
        open();
        row(screen(R.id.navigation_new_feed), ref(id)).findViewById(R.id.flView).performClick();
        screen(R.id.navigation_package_details).findViewById(R.id.btnAccept).performClick();

        screen(R.id.navigation_dashboard);
        assertEquals("confirmed", server.booking(id).get("status"));
        // provider_id is stored as a number, so the uid string is parsed before comparing.
        assertEquals(Integer.valueOf(uid), server.booking(id).get("provider_id"));
        row(tab(UpcomingJobsFragment.class), ref(id));
    }

    @Test
    public void aLeadIsRejectedWithAReason() throws Exception {
        // Three leads in all: one package and two hourly, so the hourly filter should show two.
        int id = book("package", 26 * HOUR), hourly = book("hourly", 30 * HOUR);
        book("hourly", 31 * HOUR);
        open();
        View leads = screen(R.id.navigation_new_feed);
        row(leads, ref(hourly));
        // A filtered list counts each lead once, and so does the list the filter is cleared from.
        for (int count : new int[]{2, 3}) {
            int asked = server.hits("getBookings");
            leads.findViewById(R.id.imFliter).performClick();
            dialog().findViewById(R.id.cbHourly).performClick();
            dialog().findViewById(R.id.tvOK).performClick();
            String jobs = app().getString(R.string.number_jobs, count);
            // The text is built from the same plural-free format string the screen uses, so this
            // waits until the count shown matches.
            waitUntil(() -> jobs.equals(text(leads, R.id.tvNoOfJobs)));
            assertEquals(asked + 1, server.hits("getBookings"));
        }
        row(leads, ref(id)).findViewById(R.id.flView).performClick();
        screen(R.id.navigation_package_details).findViewById(R.id.btnReject).performClick();
        View reject = screen(R.id.navigation_reject_package);
        // Waits for the reason text to appear in the list, then clicks that view itself rather
        // than its row.
        item(reject, "Too far away").performClick();
        ((EditText) reject.findViewById(R.id.etComments)).setText("Booked elsewhere that day");
        reject.findViewById(R.id.btnRejectRequest).performClick();

        screen(R.id.navigation_new_feed);
        assertEquals("rejected", server.booking(id).get("status"));
        // Leads are keyed on the server by booking id and provider id joined with a colon.
        JsonObject lead = call("test/state").getAsJsonObject("response").getAsJsonObject("leads").getAsJsonObject(id + ":" + uid);
        assertEquals("Too far away", lead.get("reason").getAsString());
        assertEquals("Booked elsewhere that day", lead.get("reason_message").getAsString());
    }

    @Test
    public void aRequestIsQuoted() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // The booking runs from two days ahead to an end date five days ahead; only the day part
        // is kept.
        String end = day.format(new Date(System.currentTimeMillis() + 120 * HOUR));
        int id = call("test/booking", "type", "rfq", "provider", mobile, "category_id", "11", "service_datetime", day.format(new Date(
                System.currentTimeMillis() + 48 * HOUR)) + " 10:00:00", "service_enddate", end, "is_rfq_dates_flexible", "1")
                .getAsJsonObject("response").get("_id").getAsInt();
        open();
        row(screen(R.id.navigation_new_feed), ref(id)).findViewById(R.id.flView).performClick();
        screen(R.id.navigation_rfq_details).findViewById(R.id.btnSendRFQ).performClick();
        View quote = screen(R.id.navigation_send_rfq);
        ((EditText) quote.findViewById(R.id.etCost)).setText("12000");
        ((EditText) quote.findViewById(R.id.etDescription)).setText("Two fitters, one day");
        // A new start date alone, before the booking's end date.
        Calendar start = Calendar.getInstance();
        // Three days ahead falls between the booking's start and its end date, so only the start
        // date changes.
        start.add(Calendar.DAY_OF_MONTH, 3);
        quote.findViewById(R.id.tvStartDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field shows day/month/year without padding; Calendar months count from 0, so 1 is
        // added. For example, 5 March becomes 5/3/2025 for that year.
        String picked = start.get(Calendar.DAY_OF_MONTH) + "/" + (start.get(Calendar.MONTH) + 1) + "/" + start.get(Calendar.YEAR);
        waitUntil(() -> picked.equals(text(quote, R.id.tvStartDate)));
        quote.findViewById(R.id.btnSubmit).performClick();

        View sent = screen(R.id.navigation_rfq_sucessfull);
        JsonObject lead = call("test/state").getAsJsonObject("response").getAsJsonObject("leads").getAsJsonObject(id + ":" + uid);
        assertEquals(1, lead.get("is_quoted").getAsInt());
        assertEquals(12000.0, lead.get("quote_price").getAsDouble(), 0);
        // Only the first ten characters, the yyyy-MM-dd part, are compared, since the server adds
        // a time.
        assertEquals(day.format(start.getTime()), lead.get("quote_service_datetime").getAsString().substring(0, 10));
        // The end date was not edited, so the quote must carry the booking's own end date.
        assertEquals(end, lead.get("quote_service_enddate").getAsString().substring(0, 10));
        sent.findViewById(R.id.btnCheckStatus).performClick();
        screen(R.id.navigation_rfq_details);
    }

    /** Begin only within 4 hours of the time booked (a job of today from its details); start only with the customer's code. */
    @Test
    public void aJobIsBegunWithinFourHoursAndStartedWithTheCustomersCode() throws Exception {
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        // Half the time left until midnight, capped at two hours, keeps the booking both on today
        // and inside the 4-hour window. At 20:00 midnight is 4 hours off, giving 2 hours; at 23:00
        // it is 1 hour off, giving 30 minutes.
        long today = Math.min(2 * HOUR, (midnight.getTimeInMillis() - System.currentTimeMillis()) / 2);
        // later is 26 hours away and must be refused; soon is today and may be begun.
        int later = accepted(book("package", 26 * HOUR)), soon = accepted(book("package", today));
        open();
        // The provider is online: the system runs the tracker, and the device has a position.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Flags 0 and start id 1 mimic a first system start of the tracker.
        Robolectric.buildService(Location_Tracker.class, new Intent(Location_Tracker.ACTION_START)).create().startCommand(0, 1);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(6.45);
        here.setLongitude(3.40);
        // Gives the location manager a fix so the arriving step can report a distance.
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(here);
        myJobs();
        row(tab(UpcomingJobsFragment.class), ref(later)).findViewById(R.id.tvSecond).performClick();
        // Beginning from the Upcoming row is refused for a job more than 4 hours off, and the
        // server status must stay confirmed.
        assertEquals(app().getString(R.string.you_cannot_start_task_before_4_hours), dialogMessage());
        dialog().findViewById(R.id.dialOkayBtn).performClick();
        assertEquals("confirmed", server.booking(later).get("status"));

        View todays = row(tab(UpcomingJobsFragment.class), ref(soon));
        assertEquals(app().getString(R.string.upcoming), text(todays, R.id.tvFirst));
        todays.findViewById(R.id.tvSecond).performClick();
        screen(R.id.navigation_package_details).findViewById(R.id.btnBeginTask).performClick();
        dialog().findViewById(R.id.btnYes).performClick();
        View arriving = screen(R.id.navigation_map_arriving);
        // Waits until the analytics queue on disk holds the Job Started event.
        waitUntil(() -> tracked("Job Started"));
        arriving.findViewById(R.id.btnArrived).performClick();
        View start = screen(R.id.navigation_otp_start_task);
        // Arrival sets the status to arriving and records the distance travelled.
        waitUntil(() -> "arriving".equals(server.booking(soon).get("status")));
        assertNotEquals("", server.booking(soon).get("arriving_kilometres"));

        String code = (String) server.booking(soon).get("start_otp");
        ((OtpTextView) start.findViewById(R.id.otp_view)).setOTP(code.equals("0000") ? "1111" : "0000");
        start.findViewById(R.id.btnVerifyOtp).performClick();
        // A wrong code leaves the status at arriving.
        assertEquals("Invalid OTP", dialogMessage());
        dialog().findViewById(R.id.dialOkayBtn).performClick();
        assertEquals("arriving", server.booking(soon).get("status"));

        ((OtpTextView) start.findViewById(R.id.otp_view)).setOTP(code);
        start.findViewById(R.id.btnVerifyOtp).performClick();
        View jobs = screen(R.id.navigation_dashboard);
        assertEquals("inprogress", server.booking(soon).get("status"));
        // Page 1 of the jobs pager is the ongoing tab, where a started job should appear.
        assertEquals(1, ((ViewPager) jobs.findViewById(R.id.vpSchedule)).getCurrentItem());
        row(tab(OnGoingJobsFragment.class), ref(soon));
    }

    /** Completed with the customer's code, a rating and a photo picked from the gallery; earnings and transactions show it. */
    @Test
    public void aJobIsCompletedAndItsEarningShows() throws Exception {
        // Booked two hours ahead, then accepted and started on the server before the app opens, so
        // the job is ongoing from the first screen.
        int id = started(accepted(book("package", 2 * HOUR)));
        File photo = new File(app().getExternalFilesDir(null), "finished.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            // A real 64 by 48 PNG is written so the picked file has readable image content.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // These permissions are granted up front so the photo picker opens without a permission
        // prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        open();
        myJobs();
        ((TabLayout) screen(R.id.navigation_dashboard).findViewById(R.id.tabs_main)).getTabAt(1).select();
        row(tab(OnGoingJobsFragment.class), ref(id)).findViewById(R.id.flSecond).performClick();
        View done = screen(R.id.navigation_otp_complete_task);
        ((OtpTextView) done.findViewById(R.id.otp_view)).setOTP((String) server.booking(id).get("end_otp"));
        ((RatingBar) done.findViewById(R.id.ratingBar)).setRating(4);
        done.findViewById(R.id.flBrowser).performClick();
        // The name shown next to the picker must be the file name of the URI.
        pickImage(Uri.fromFile(photo));
        assertEquals("finished.png", ((TextView) done.findViewById(R.id.tvImage)).getText().toString());
        done.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Task completed successfully", dialogMessage());
        dialog().findViewById(R.id.dialOkayBtn).performClick();

        View jobs = screen(R.id.navigation_dashboard);
        // After completion the jobs pager moves to page 2, the completed tab.
        assertEquals(2, ((ViewPager) jobs.findViewById(R.id.vpSchedule)).getCurrentItem());
        Map<String, Object> job = server.booking(id);
        assertEquals("completed", job.get("status"));
        assertEquals(4.0, (Double) job.get("provider_rating"), 0);
        assertNotEquals("", job.get("completion_image"));
        row(tab(CompletedJobsFragment.class), ref(id));

        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_payment);
        View pay = screen(R.id.navigation_payment);
        // The payment screen shows the total as a float string, for example 12000.0, unlike the
        // two-decimal header on the leads screen.
        String received = app().getString(R.string.currency_amount_value, String.valueOf(((Number) server.user(mobile).get("total_recieved")).floatValue()));
        waitUntil(() -> received.equals(text(pay, R.id.tvReceivedAmount)));
        // Each completed job's transaction is listed under TXN- followed by its reference.
        row(pay, "TXN-" + ref(id));
    }

    @Test
    public void myJobsListUpcomingOngoingAndCompleted() throws Exception {
        // One hourly job 30 hours away stays upcoming; another one hour away is accepted and
        // started, so it is ongoing.
        int upcoming = accepted(book("hourly", 30 * HOUR)), ongoing = started(accepted(book("hourly", HOUR)));
        int completed = completed(started(accepted(book("package", HOUR))));
        open();
        myJobs();
        TabLayout tabs = screen(R.id.navigation_dashboard).findViewById(R.id.tabs_main);
        assertEquals(3, tabs.getTabCount());
        row(tab(UpcomingJobsFragment.class), ref(upcoming));
        tabs.getTabAt(1).select();
        row(tab(OnGoingJobsFragment.class), ref(ongoing));
        tabs.getTabAt(2).select();
        // find does not wait, so this checks the ongoing job is absent right after the completed
        // page shows.
        assertNull(find(tab(CompletedJobsFragment.class), ref(ongoing)));
        row(tab(CompletedJobsFragment.class), ref(completed)).findViewById(R.id.flFirst).performClick();
        View details = screen(R.id.navigation_package_details);
        // A completed job's details hide both the begin button and the accept and reject controls.
        assertEquals(View.GONE, details.findViewById(R.id.btnBeginTask).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.llAcceptRejectContainer).getVisibility());
    }

    /** Going online starts the location service in the foreground and going offline stops it; the header shows the earnings. */
    @Test
    public void goingOnlineAndOfflineStartsAndStopsLocationTracking() throws Exception {
        // A completed job gives the provider a non-zero total for the header to show.
        completed(started(accepted(book("package", HOUR))));
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open();
        View leads = screen(R.id.navigation_new_feed);
        double earned = ((Number) server.user(mobile).get("total_recieved")).doubleValue();
        // The header formats the total with two decimals, for example 12000.00.
        String header = app().getString(R.string.currency_amount_value, String.format("%.2f", earned));
        waitUntil(() -> header.equals(text(leads, R.id.tvTotalAmount)));
        SwitchCompat online = leads.findViewById(R.id.switchAvailibility);
        // A new provider starts offline.
        assertFalse(online.isChecked());

        online.performClick();
        // The switch first updates availability on the server, then the local switches and service
        // start follow.
        waitUntil(() -> Integer.valueOf(1).equals(server.user(mobile).get("is_available")));
        // Both the leads switch and the drawer switch must show online, and a service start must
        // have been requested.
        waitUntil(() -> online.isChecked() && ((SwitchCompat) activity.findViewById(R.id.switchNavAvailibility)).isChecked()
                && shadowOf(app()).peekNextStartedService() != null);
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals("startlocationservice", start.getAction());
        // The system runs the service the app asked for, and lists it as running.
        Service tracker = Robolectric.buildService(Location_Tracker.class, start).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(tracker).getLastForegroundNotification());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), Location_Tracker.class);
        running.foreground = true;
        // Reporting the tracker as running lets going offline find it and stop it.
        shadowOf(app().getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));

        online.performClick();
        waitUntil(() -> Integer.valueOf(0).equals(server.user(mobile).get("is_available")));
        // A one-element array lets the lambda keep the intent it took from the queue.
        Intent[] stop = new Intent[1];
        waitUntil(() -> !((SwitchCompat) activity.findViewById(R.id.switchNavAvailibility)).isChecked()
                && (stop[0] = shadowOf(app()).getNextStoppedService()) != null);
        assertEquals(Location_Tracker.class.getName(), stop[0].getComponent().getClassName());
    }

    /** An upcoming job's reminder is posted when the job's day begins. */
    @Test
    public void anUpcomingJobIsRemindedOnItsDay() throws Exception {
        // Starts a fresh WorkManager so reminders from earlier tests are not counted.
        newWorkManager();
        int id = accepted(book("hourly", 48 * HOUR));
        open();
        myJobs();
        row(tab(UpcomingJobsFragment.class), ref(id));
        // Showing the Upcoming list queues one reminder under WORK_TAG.
        waitUntil(() -> reminders().size() == 1);
        // A second visit to Upcoming queues the reminder anew, and it stays one.
        UUID first = reminders().get(0).getId();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_new_feed);
        screen(R.id.navigation_new_feed);
        myJobs();
        row(tab(UpcomingJobsFragment.class), ref(id));
        // A new work id shows the second visit queued the reminder again.
        waitUntil(() -> reminders().stream().anyMatch(w -> !w.getId().equals(first)));
        // Only one of the reminders may still be unfinished, so requeueing replaces rather than
        // adds.
        assertEquals(1, reminders().stream().filter(w -> !w.getState().isFinished()).count());
        JobScheduler system = app().getSystemService(JobScheduler.class);
        waitUntil(() -> !system.getAllPendingJobs().isEmpty());
        JobInfo reminder = system.getAllPendingJobs().get(0);
        Calendar day = Calendar.getInstance();
        // The expected start is midnight at the beginning of the job's day, 48 hours ahead; the
        // latency must match it within one minute.
        day.setTimeInMillis(System.currentTimeMillis() + 48 * HOUR);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        assertEquals(day.getTimeInMillis() - System.currentTimeMillis(), reminder.getMinLatencyMillis(), 60_000);

        // The day comes: the system runs the job WorkManager scheduled.
        SystemJobService runner = Robolectric.setupService(SystemJobService.class);
        // Parameters carry the pending job's id and extras so SystemJobService finds the
        // WorkManager work it belongs to.
        runner.onStartJob(new JobParameters(null, null, reminder.getId(), reminder.getExtras(), null, null, 0, false, false, false, null, null, null));
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        waitUntil(() -> notifications.getActiveNotifications().length > 0);
        Notification shown = notifications.getActiveNotifications()[0].getNotification();
        // The posted reminder is titled with the booking's title.
        assertEquals(server.booking(id).get("title"), shown.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void thePaymentTabIsOnlyForIndependentProviders() {
        // false marks a provider who is not independent; the menu then has 3 items with no payment
        // entry and the total is hidden.
        SharedPrefsManager.Companion.getInstance().setString(Constant.USER_NEED_PRICE_UPDATE, "false");
        open();
        android.view.Menu menu = ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).getMenu();
        assertEquals(3, menu.size());
        assertNull(menu.findItem(R.id.navigation_payment));
        assertEquals(View.GONE, activity.findViewById(R.id.tvTotalAmount).getVisibility());

        SharedPrefsManager.Companion.getInstance().setString(Constant.USER_NEED_PRICE_UPDATE, "true");
        // Opening again reads the changed pref; payment then sits third and profile fourth.
        open();
        menu = ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).getMenu();
        assertEquals(R.id.navigation_payment, menu.getItem(2).getItemId());
        assertEquals(R.id.navigation_profile, menu.getItem(3).getItemId());
    }

    // ------------------------------------------------------------------ the provider's day, prepared on the server

    private int book(String type, long fromNow) throws Exception {
        // Server time format; fromNow is added to the current time, so negative values would book
        // in the past.
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + fromNow));
        // Every booking uses package 1 and category 11 and is tied to this test's provider by
        // mobile number.
        return call("test/booking", "type", type, "provider", mobile, "package_id", "1", "category_id", "11", "service_datetime", when)
                .getAsJsonObject("response").get("_id").getAsInt();
    }

    /**
     * Accepting needs no code, so an empty otp is sent.
     */
    private int accepted(int id) throws Exception { return status(id, "confirmed", ""); }

    /**
     * A job must pass through arriving before inprogress, and starting needs the booking's
     * start_otp.
     */
    private int started(int id) throws Exception {
        status(id, "arriving", "");
        return status(id, "inprogress", (String) server.booking(id).get("start_otp"));
    }

    /**
     * Completes with a rating of 5 and the end code; unlike status, the reply is not checked.
     */
    private int completed(int id) throws Exception {
        call("completeBookingStatus", "booking_id", "" + id, "login_user_id", uid, "rating", "5", "otp", (String) server.booking(id).get("end_otp"));
        return id;
    }

    /**
     * Asserts the server reported success, with the whole reply as the failure message, and
     * returns the id so calls can be chained.
     */
    private int status(int id, String status, String otp) throws Exception {
        JsonObject r = call("updateBookingStatus", "booking_id", "" + id, "login_user_id", uid, "status", status, "otp", otp);
        assertEquals(r.toString(), true, r.get("success").getAsBoolean());
        return id;
    }

    /**
     * Rows are found by this reference text, so it must be unique per booking.
     */
    private String ref(int id) { return (String) server.booking(id).get("reference_no"); }

    /**
     * Posts form fields to the server given as alternating name and value, and returns the reply
     * parsed as JSON.
     */
    private JsonObject call(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // Pairs are read two at a time, so form must have an even length. For example, a, 1, b, 2
        // 3 gives a=1&b=2+3.
        for (int i = 0; i < form.length; i += 2)
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) c.setRequestProperty("Authorization", token);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Codes of 400 and above are read from the error stream, so failing replies still parse
        // and their success flag can be checked.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    // ------------------------------------------------------------------ the screens

    private static Application app() { return RuntimeEnvironment.getApplication(); }

    /** Whether the analytics client has queued an event of this name to send. */
    private static boolean tracked(String event) {
        // An empty or missing queue directory gives no match rather than an error.
        File[] queues = app().getDir("segment-disk-queue", 0).listFiles();
        if (queues != null) for (File queue : queues) {
            try {
                // Looks for the event name in quotes, as it appears in the queued JSON text.
                if (new String(Files.readAllBytes(queue.toPath()), StandardCharsets.UTF_8).contains("\"" + event + "\"")) return true;
            } catch (IOException e) {
                // An unreadable queue file fails the test at once instead of reading as no event.
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /** NavigationActivity as VerifyFragment starts it after a sign-in. */
    private void open() {
        // The extras mark a verified sign-in from the login flow, as the prefs set in signIn do.
        Intent i = new Intent(app(), NavigationActivity.class).putExtra(Constant.LOGGED_IN_FROM, "login")
                .putExtra(Constant.VERIFIED_FROM, "app").putExtra(Constant.IS_VERIFIED, true);
        // setup takes the activity through create, start, resume and visible before any view is
        // looked up.
        activity = Robolectric.buildActivity(NavigationActivity.class, i).setup().get();
    }

    private void myJobs() {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_dashboard);
    }

    /** The screen of this destination, once shown. */
    private View screen(int destination) { return shownFragment(destination).getView(); }

    private Fragment shownFragment(int destination) {
        // Polls until the current destination is the one asked for and its fragment has a view, is
        // resumed and is of the class the destination names; checking the class keeps a fragment
        // left over from the previous destination from being returned.
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        waitUntil(() -> {
            Fragment f = host.getChildFragmentManager().getPrimaryNavigationFragment();
            return nav.getCurrentDestination().getId() == destination && shown(f)
                    && f.getClass().getName().equals(((FragmentNavigator.Destination) nav.getCurrentDestination()).getClassName());
        });
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The page of the jobs tabs of this kind, once shown. */
    private View tab(Class<? extends Fragment> kind) {
        // Waits for the dashboard first, then for a resumed page of the given class among its
        // children.
        Fragment jobs = shownFragment(R.id.navigation_dashboard);
        Fragment[] page = new Fragment[1];
        waitUntil(() -> {
            // The last matching child fragment wins when several are shown.
            for (Fragment f : jobs.getChildFragmentManager().getFragments()) if (kind.isInstance(f) && shown(f)) page[0] = f;
            return page[0] != null;
        });
        return page[0].getView();
    }

    /**
     * Null-safe: a missing or paused fragment, or one without a view, counts as not shown.
     */
    private static boolean shown(Fragment f) { return f != null && f.getView() != null && f.isResumed(); }

    /** The list row showing this text. */
    private static View row(View screen, String text) {
        // Climbs from the matching text view to the direct child of the RecyclerView, so clicks
        // hit views inside that row. The text must sit inside a list row.
        View v = item(screen, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static View item(View screen, String text) {
        View[] found = new View[1];
        // Waits until the text appears anywhere under the screen.
        waitUntil(() -> (found[0] = find(screen, text)) != null);
        return found[0];
    }

    private static View find(View v, String text) {
        // Depth-first search in child order; the first TextView whose text equals the given string
        // wins, and contentEquals also matches styled text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static String text(View screen, int id) { return ((TextView) screen.findViewById(id)).getText().toString(); }

    private static Dialog dialog() {
        // Waits for the most recent dialog to be showing; an older dialog still counted as latest
        // would be returned once it shows.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogMessage() {
        // Waits until the latest dialog has its message view, since the dialog may show before its
        // layout is filled.
        waitUntil(() -> dialog().findViewById(R.id.dialogMessage) != null);
        return ((TextView) dialog().findViewById(R.id.dialogMessage)).getText().toString();
    }

    /** The gallery answers with this image, as the user picks it (the app's permissions granted before). */
    private void pickImage(Uri image) {
        ShadowActivity screen = shadowOf(activity);
        ShadowActivity.IntentForResult gallery;
        do {
            // Other activities started for a result, such as a camera, are taken off the queue and
            // skipped until the gallery request arrives.
            waitUntil(() -> screen.peekNextStartedActivityForResult() != null);
            gallery = screen.getNextStartedActivityForResult();
        } while (!Intent.ACTION_GET_CONTENT.equals(gallery.intent.getAction()));
        // Answers the gallery intent with the image as its data, then idles the main looper so the
        // result reaches the screen before returning.
        screen.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(image));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<WorkInfo> reminders() {
        try {
            // Blocks on the query; any failure becomes an assertion error so callers inside
            // lambdas need no checked exceptions.
            return WorkManager.getInstance(app()).getWorkInfosByTag("WORK_TAG").get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** WorkManager of this test's process, as the manifest's initializer makes it when a process starts. */
    private static void newWorkManager() throws Exception {
        // Clearing both static instances lets initialize run again; it throws if an instance
        // already exists.
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field f = WorkManagerImpl.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        WorkManager.initialize(app(), new Configuration.Builder().build());
    }
}
