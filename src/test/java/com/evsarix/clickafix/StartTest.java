/*
 * Launches MainActivity with no session and checks that it moves from the splash to the three-page
 * onboarding pager, reads the server settings and reports the device's advertising id, which the
 * server's state then holds.
 */
package com.evsarix.clickafix;

import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.viewpager.widget.ViewPager;

import com.evsarix.clickafix.views.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {
    @Test
    public void firstRunGoesFromSplashToTheIntroPages() {
        // Hit counts are taken before the launch, so the waits below see only requests made by
        // this start.
        int settingsRead = server.hits("getSetting"), adReports = server.hits("advertisementId");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> Navigation.findNavController(activity, R.id.nav_host_fragment)
                .getCurrentDestination().getId() == R.id.OnBoarding);
        // The destination can be current before its page views exist, so it also waits for the
        // title.
        waitUntil(() -> activity.findViewById(R.id.tvTitle) != null);

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("EASY REGISTRATION", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        waitUntil(() -> server.hits("getSetting") > settingsRead);
        // The start reports the device's advertising id.
        waitUntil(() -> server.hits("advertisementId") > adReports);
        assertTrue(ProfileTest.call("test/state", null).getAsJsonObject("response").get("ad_ids").toString()
                .contains("\"GNU_Id\":\"" + Device.advertisingId + "\""));
    }
}
