/*
 * Checks where NavigationActivity, started at profile step 5 with a status that has no booked
 * visit, sends a provider. It goes either to the first step the server's flags leave open, or to
 * the booked office visit instead of the status screen. Each case signs in a fresh provider
 * through the ProfileStepsTest helpers, which set the server's state, and then starts the activity
 * with the step extras. The first test reads the next intent the activity starts; the second waits
 * for the destination the activity shows.
 */
package com.evsarix.clickafix;

import android.content.Intent;

import com.evsarix.clickafix.model.AppointmentStatusModel;
import com.evsarix.clickafix.model.ResponseAppointment;
import com.evsarix.clickafix.util.Constant;
import com.evsarix.clickafix.views.activities.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.evsarix.clickafix.ProfileStepsTest.at;
import static com.evsarix.clickafix.ProfileStepsTest.nextIntent;
import static com.evsarix.clickafix.ProfileStepsTest.post;
import static com.evsarix.clickafix.ProfileStepsTest.signedIn;
import static com.evsarix.clickafix.ProfileStepsTest.start;
import static com.evsarix.clickafix.ProfileStepsTest.steps;
import static com.evsarix.clickafix.ProfileStepsTest.text;
import static com.evsarix.clickafix.ProfileStepsTest.with;
import static org.junit.Assert.assertEquals;

/** The step table: where the app sends a provider from the server's step and verification flags. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRoutingTest extends AppTest {
    /**
     * Status as the bank step passes it, with no booked visit (null), so routing looks at the
     * server's flags instead of opening the office-visit screen.
     */
    private static final AppointmentStatusModel NOT_VERIFIED = new AppointmentStatusModel(true, "", null, false);

    @Test
    public void theStatusScreenSendsBackToTheFirstStepStillOpen() {
        // {flag, value, profile step and screen the app opens}: no identity yet, a refused trade certificate,
        // refused education certificates (0 to do, 1 verified, 2 waiting, 3 refused)
        String[][] cases = {{"is_personal_verified", "0", "1", "1"}, {"is_trade_verified", "3", "1", "2"},
                {"is_qualification_verified", "3", "3", "4"}};
        // with() changes only one flag of the fully submitted state, so that flag alone decides
        // the route; for example, is_trade_verified at 3 must lead to step 1, screen 2.
        for (String[] c : cases) {
            signedIn(with("step", "5", c[0], c[1]));
            start(steps(5, 0).putExtra(Constant.APPONITMENT_STATUS_MODEL, NOT_VERIFIED));
            // nextIntent drains the started activities and keeps the last NavigationActivity
            // intent; the default of -1 makes a missing extra fail the assertion.
            Intent next = nextIntent();
            // The flag name is the assertion message, so a failure shows which case broke.
            assertEquals(c[0], Integer.parseInt(c[2]), next.getIntExtra(Constant.PROFILE_STEP, -1));
            assertEquals(c[0], Integer.parseInt(c[3]), next.getIntExtra(Constant.SCREEN_VERIFIED, -1));
        }
    }

    @Test
    public void aBookedOfficeVisitIsShownInsteadOfTheStatusScreen() {
        signedIn(with("step", "5"));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        // Books the visit at the server three days ahead; the slot text must match what the screen
        // shows at tvTime.
        post("addUserAppointment", "date", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), "time_slot", "10:00 AM - 12:00 PM");
        // as the bank step starts it for a provider with a booked visit
        ResponseAppointment visit = new ResponseAppointment(0, "1", "", "", "10:00 AM - 12:00 PM", "", "");
        NavigationActivity nav = start(steps(5, 0).putExtra(Constant.APPONITMENT_STATUS_MODEL,
                new AppointmentStatusModel(true, "", visit, false))).get();
        at(nav, R.id.nav_complete_Office_final);
        // The booking is read from the server asynchronously, so the test waits for the time
        // before it reads the date.
        AppTest.waitUntil(() -> text(nav, R.id.tvTime).equals("10:00 AM - 12:00 PM"));
        // The pattern always appends a literal "th": a visit on the 7th of March shows "07th Mar".
        assertEquals(new SimpleDateFormat("dd'th' MMM").format(day.getTime()), text(nav, R.id.tvDate));
    }
}
