package com.melvadex.libsmileid.core.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.melvadex.libsmileid.core.SIDConfig;
import com.melvadex.libsmileid.core.SIDNetworkRequest;
import com.melvadex.libsmileid.core.SIFileManager;
import com.melvadex.libsmileid.utils.AppData;

import java.util.concurrent.TimeUnit;

/**
 * Uses an alarm to retry queued submissions. All the work happens in onCreate, and onHandleIntent
 * does nothing.
 */
public class NetworkService extends IntentService {
    private SIDNetworkRequest networkRequest;

    /**
     * Creates the service used to retry previously queued requests.
     */
    public NetworkService() {
        super(NetworkService.class.getSimpleName());
    }

    /**
     * Builds a PendingIntent equal to the one in prepareWatchDog (same component and request code
     * 0), so this cancel matches that alarm.
     */
    public static void cancelWatchDog(Context context) {
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                new Intent(context, NetworkService.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

    }
    /**
     * A missing service or no active network both count as offline.
     */
    private boolean haveNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        if (connectivityManager.getActiveNetworkInfo() == null) {
            return false;
        }
        if (connectivityManager.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;

    }
    /**
     * This is a convenience method to submit a Job after the delay specified.
     * <p>
     *     This method prepares an alarm manager instance to start this service after the
     *     delay specified in parameter
     * </p>
     * @param context The Application context instance needed to create the alarm manager instance.
     * @param timeInMillis The delay in milliseconds, counted from now, after which the
     *                     scheduled task runs.
     */
    public static void prepareWatchDog(Context context, long timeInMillis) {
        // RTC_WAKEUP needs wall-clock time, so the delay is added to the current time. For
        // example, 15 minutes adds 900000 ms.
        long timeToResubmit = System.currentTimeMillis() + timeInMillis;
        PendingIntent pendingIntent = PendingIntent.getService(context,
                /*PendingIntent requestCode*/0,
                new Intent(context, NetworkService.class),
                0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set() replaces any earlier alarm with an equal PendingIntent, so only one retry is
        // pending at a time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeToResubmit, pendingIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Queued configs are left unsent while offline, and the next alarm retries them.
        if (haveNetworkConnection()) {
        /*Check the queue if there is any job that needed to be submitted*/
            AppData appData = AppData.getInstance(this);
            SIDConfig submitConfig = appData.getQueueConfig();
            if (submitConfig != null) {
                networkRequest = new SIDNetworkRequest(this);
                submitConfig.reConstructSavedConfig(appData, networkRequest);
                networkRequest.submitAll(submitConfig);
            }
        }
        /* Prepare next watch dog*/
        int idles = new SIFileManager().getIdleTags(this).size();
        // Clears any pending alarm first, so nothing is scheduled when no idle tags remain.
        cancelWatchDog(this);
        if (idles > 0) {
            // Reschedules every 15 minutes while idle tags remain.
            prepareWatchDog(this, TimeUnit.MINUTES.toMillis(15L));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
