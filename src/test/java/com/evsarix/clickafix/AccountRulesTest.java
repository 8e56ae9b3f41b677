/*
 * Robolectric tests of the sign-in rules. They use the screen helpers statically imported from
 * AccountTest, plus the test server and waitUntil that come from AppTest. One test proves that bad
 * numbers are refused on Login without any request to the server. The other signs up a provider
 * directly at the server, then checks that a wrong code stores no token and that the resent code
 * reaches the map.
 */
package com.evsarix.clickafix;

import android.widget.EditText;

import com.evsarix.clickafix.util.SharedPrefsManager;
import com.evsarix.clickafix.views.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import static com.evsarix.clickafix.AccountTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The checks sign-in rests on: the number on Login, and the one-time code the server made. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AppTest {

    @Test
    public void loginWarnsAboutAnEmptyOrTenDigitNumberWithoutAskingTheServer() {
        // The signin hit count is recorded first, so the final assert proves that neither click
        // reached the server.
        int asked = server.hits("signin");
        MainActivity activity = openLogin();
        view(activity, R.id.btnLoginContinue).performClick();
        assertEquals(activity.getString(R.string.warn_msg_empty_mobile), dialogText());
        // The warning is closed so that the next click raises a new dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialOkayBtn).performClick();

        ((EditText) view(activity, R.id.etMobileNumber)).setText("0801234567");
        // "0801234567" has ten digits, one fewer than the eleven-digit numbers that sign in
        // elsewhere, and it gets the second warning.
        view(activity, R.id.btnLoginContinue).performClick();
        assertEquals(activity.getString(R.string.warn_msg_valid2_mobile), dialogText());
        assertTrue(at(activity, R.id.Login));
        assertEquals(asked, server.hits("signin"));
    }

    @Test
    public void aWrongCodeIsRefusedOnTheCodeScreenAndTheResentCodeSignsIn() throws Exception {
        String mobile = "08033334444";
        // A provider who signed up earlier, registered straight at the server.
        HttpURLConnection signup = (HttpURLConnection) new URL(server.baseUrl()
                + "signup?role=Provider&name=Bola&mobile_number=" + mobile + "&city_id=1&zone_id=1&category_id=1").openConnection();
        // The parameters travel in the query string of a POST. The 200 answer confirms the account
        // exists before Login is used.
        signup.setRequestMethod("POST");
        assertEquals(200, signup.getResponseCode());

        MainActivity activity = openLogin();
        signIn(activity, mobile);
        String code = server.lastOtp(mobile);
        // The wrong code is the real one plus one, taken mod 10000 and zero-padded to four digits.
        // "1234" becomes "1235" and "9999" becomes "0000", so a four-digit code always differs
        // while keeping its length.
        enterCode(activity, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        waitUntil(() -> "Invalid OTP".equals(dialogText()));
        assertTrue(at(activity, R.id.Verify));
        // After the refusal, no session token has been stored.
        assertEquals("", SharedPrefsManager.Companion.getInstance().getString("jwt_token", ""));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialOkayBtn).performClick();

        // The count is taken before the resend, so the wait below needs a new sendOTP hit and not
        // an older one.
        int sent = server.hits("sendOTP");
        view(activity, R.id.tvRequest).performClick();
        waitUntil(() -> server.hits("sendOTP") > sent && dialogText().startsWith("OTP has been sent"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialOkayBtn).performClick();
        // lastOtp is read again here, so it returns the resent code.
        enterCode(activity, server.lastOtp(mobile));
        waitUntil(() -> at(activity, R.id.mapFragment));
        assertNotEquals("", SharedPrefsManager.Companion.getInstance().getString("jwt_token", ""));
    }
}
