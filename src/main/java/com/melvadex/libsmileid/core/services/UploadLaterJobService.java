package com.melvadex.libsmileid.core.services;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;

import com.melvadex.libsmileid.core.SIDConfig;
import com.melvadex.libsmileid.core.SIDNetworkRequest;
import com.melvadex.libsmileid.core.SIFileManager;
import com.melvadex.libsmileid.utils.AppData;

import java.util.concurrent.TimeUnit;

public class UploadLaterJobService extends JobService {

    /**
     * A fixed job ID, so schedule replaces this job and cancel targets it.
     */
    public static int UploadLaterJobService_ID = 76453;

    /**
     * Cancels only the job with UploadLaterJobService_ID.
     */
    public static void cancelWatchDog(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancel(UploadLaterJobService_ID);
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
     * This method schedules this job with the job scheduler to run after the
     * delay specified in parameter
     * </p>
     *
     * @param context      The Application context instance needed to get the job scheduler.
     * @param timeInMillis The minimum delay in milliseconds before the scheduled job runs.
     */
    public static void prepareWatchDog(Context context, long timeInMillis) {
        // This value is not used. JobScheduler measures latency from the time of scheduling.
        long timeToResubmit = System.currentTimeMillis();
        ComponentName serviceName = new ComponentName(context, UploadLaterJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(UploadLaterJobService_ID, serviceName);

        // Sets only a minimum delay, with no network constraint, so the job can run while offline.
        builder.setMinimumLatency(timeInMillis);

        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Scheduling with the same ID replaces any pending job.
        scheduler.schedule(builder.build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Works the same as NetworkService.onCreate, but runs as a scheduled job.
        if (haveNetworkConnection()) {
        /*Check the queue if there is any job that needed to be submitted*/
            AppData appData = AppData.getInstance(this);
            SIDConfig submitConfig = appData.getQueueConfig();
            if (submitConfig != null) {
                SIDNetworkRequest networkRequest = new SIDNetworkRequest(this);
                submitConfig.reConstructSavedConfig(appData, networkRequest);
                networkRequest.submitAll(submitConfig);
            }
        }
        /* Prepare next watch dog*/
        int idles = new SIFileManager().getIdleTags(this).size();
        // Cancels first, so no job is left pending when the idle tags are gone.
        cancelWatchDog(this);
        if (idles > 0) {
            // Repeats every 15 minutes while idle tags remain.
            prepareWatchDog(this, TimeUnit.MINUTES.toMillis(15L));
        }
        // Returning false marks the job as finished at once, so the system does not wait for work
        // that submitAll starts.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a stopped run is not rescheduled by the system. The idle-tag check
        // schedules the next run.
        return false;
    }

}
