/*
 * These tests open a signed-in NavigationActivity through ProfileTest's helpers, click drawer
 * items and wait until the navigation destination and its views appear, then check the screen
 * against what the app server sent. The push-message test delivers a message to the messaging
 * service and checks the notification it posts and the notifications screen's read of the server
 * that follows. Other tests cover the information pages, FAQ, contact and training pages, rate us,
 * refer a friend and two template screens.
 */
package com.evsarix.clickafix;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evsarix.clickafix.firebase.MyFirebaseMessagingService;
import com.evsarix.clickafix.views.activities.MainActivity;
import com.evsarix.clickafix.views.activities.NavigationActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.evsarix.clickafix.ProfileTest.at;
import static com.evsarix.clickafix.ProfileTest.rows;
import static com.evsarix.clickafix.ProfileTest.signedIn;
import static com.evsarix.clickafix.ProfileTest.text;
import static com.evsarix.clickafix.ProfileTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 38 to 40 and 5: notifications and push messages, the information pages, rate us, refer a friend; the template screens. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest extends AppTest {

    @Test
    public void notificationsListMessagesAndThePushMessageReachesTheScreen() {
        // The server records a message for the demo provider before sign-in, so it is the first
        // row on the notifications screen and its time reads "just now".
        ProfileTest.call("test/approve", null, "provider", ProfileTest.DEMO, "message", "Your documents were checked");
        NavigationActivity activity = signedIn();
        activity.findViewById(R.id.tvNotifications).performClick();
        waitUntil(() -> at(activity, R.id.navigation_notifications) && ((RecyclerView) view(activity, R.id.recyclerview)).getChildCount() > 0);
        View first = ((RecyclerView) view(activity, R.id.recyclerview)).getChildAt(0);
        assertEquals("Your documents were checked", ((TextView) first.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals("just now", ((TextView) first.findViewById(R.id.tvTime)).getText().toString());

        // A push message: a local notification that opens the app, and the broadcast on which this screen reads again.
        int reads = server.hits("readNotification");
        // The service is set up and called directly; exactly one notification must follow, with
        // the message's text, opening MainActivity.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("1@fcm.googleapis.com")
                .addData("title", "New booking").addData("message", "A customer booked Leak repair").build());
        List<Notification> shown = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("A customer booked Leak repair", shadowOf(shown.get(0)).getContentText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        waitUntil(() -> server.hits("readNotification") > reads);
    }

    @Test
    public void drawerPagesShowTheServersTextsAndLinks() {
        NavigationActivity activity = signedIn();
        assertTrue(page(activity, R.id.tvAbout, R.id.navigation_about_us).contains("We connect customers"));
        assertTrue(page(activity, R.id.tvTermsOfUse, R.id.navigation_terms_of_use).contains("Finish accepted jobs"));
        assertTrue(page(activity, R.id.tvPrivacyPolicy, R.id.navigation_privacy_policy).contains("used only for the service"));

        activity.findViewById(R.id.tvFaq).performClick();
        // The wait needs both three FAQ rows and a laid-out child, since the first row's view is
        // read right after.
        waitUntil(() -> at(activity, R.id.navigation_faq) && rows(activity, R.id.recyclerview) == 3
                && ((RecyclerView) view(activity, R.id.recyclerview)).getChildCount() > 0);
        assertEquals("How do I get jobs?", ((TextView) ((RecyclerView) view(activity, R.id.recyclerview)).getChildAt(0)
                .findViewById(R.id.tvQuestion)).getText().toString());

        activity.findViewById(R.id.tvContactUs).performClick();
        // The contact text is waited on until the phone line has arrived, then its start is
        // checked for the address.
        waitUntil(() -> at(activity, R.id.navigation_contactus) && text(activity, R.id.tvContent1).contains("P: 2348001234567"));
        assertTrue(text(activity, R.id.tvContent1).startsWith("12 Allen Avenue, Ikeja, Lagos"));

        activity.findViewById(R.id.tvapptraining).performClick();
        waitUntil(() -> at(activity, R.id.navigation_apptraining) && view(activity, R.id.webview) != null);
        // Each training page is a WebView loading a URL, checked by its path ending, unlike the
        // other pages, which load HTML data.
        assertTrue(shadowOf((WebView) view(activity, R.id.webview)).getLastLoadedUrl().endsWith("/partner-training-videos"));
        activity.findViewById(R.id.tvapptraining2).performClick();
        waitUntil(() -> at(activity, R.id.navigation_apptraining_second) && view(activity, R.id.webview) != null);
        assertTrue(shadowOf((WebView) view(activity, R.id.webview)).getLastLoadedUrl().contains("/partner-training-videos-module"));
    }

    static String page(NavigationActivity activity, int item, int destination) {
        activity.findViewById(item).performClick();
        // Waits for the destination and for HTML handed to the WebView; it returns that HTML,
        // which the caller searches for server text.
        waitUntil(() -> at(activity, destination) && shadowOf((WebView) view(activity, R.id.webView)).getLastLoadDataWithBaseURL() != null);
        return shadowOf((WebView) view(activity, R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void rateUsOpensTheStoreAndReferAFriendSharesTheStoreLink() {
        NavigationActivity activity = signedIn();
        activity.findViewById(R.id.tvRateUs).performClick();
        // Rate us opens the store page for this package with a VIEW intent.
        Intent store = ProfileTest.started(activity, Intent.ACTION_VIEW);
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        activity.findViewById(R.id.tvReferaFriend).performClick();
        waitUntil(() -> at(activity, R.id.navigation_refer_friend) && view(activity, R.id.btnShare) != null);
        view(activity, R.id.btnShare).performClick();
        // Share starts a chooser, and the SEND intent with the store link is wrapped inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
    }

    @Test
    public void templateScreensOpen() {
        NavigationActivity activity = signedIn();
        // The template screens are reached through the navigation controller, as they are not
        // reached by clicks in these tests; home's pager must have three pages and set the title.
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.nav_home);
        waitUntil(() -> at(activity, R.id.nav_home) && view(activity, R.id.vpSchedule) != null);
        assertEquals(3, ((ViewPager) view(activity, R.id.vpSchedule)).getAdapter().getCount());
        assertEquals("Home Fragment Calling", activity.getSupportActionBar().getTitle().toString());
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.nav_slideshow);
        waitUntil(() -> at(activity, R.id.nav_slideshow) && "This is slideshow Fragment".equals(text(activity, R.id.text_slideshow)));
    }
}
