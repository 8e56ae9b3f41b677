package com.melvadex.libsmileid.core;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.melvadex.libsmileid.exception.SIDException;
import com.melvadex.libsmileid.utils.AppData;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Class checks tags from file manager and the queue in {@link AppData} and retries their upload
 */

class QueuedJobHandler {

    /**
     * Submits queued tags one at a time, waiting the retry timeout before each submission. AppData
     * holds the queue that persists, while pendingTags is a working copy in memory.
     */
    private final Context context;
    private final SIDNetworkRequest networkRequest;
    private final SIDConfig config;
    private Queue<String> failedTags = new LinkedList<>();
    private Queue<String> pendingTags;
    private AppData appData;
    private ISIDFileManager fileManager = new SIFileManager();
    private boolean cancelled = false;

    //reattempt upload option
    private int retryCount = 0;
    private Handler handler = new Handler();

    QueuedJobHandler(Context applicationContext, SIDNetworkRequest networkRequest, SIDConfig config) {
        this.context = applicationContext;
        appData = AppData.getInstance(applicationContext);
        this.networkRequest = networkRequest;
        this.config = config;

        //add the new tag to the Queue
        if (fileManager.getIdleTags(applicationContext).contains(config.getSubmittedTag())) {
            appData.addToQueue(config.getSubmittedTag());
        }
        // Create a copy of the Queue from AppData.
        // We will use AppData to remove / add elements from the queue.
        pendingTags = new LinkedList<>(appData.getQueueContent());
    }

    /**
     * Removes from AppData any tag that is no longer idle. The check uses the copy in pendingTags,
     * so tags added to AppData later are not checked here.
     */
    private boolean allJobsSubmitted() {
        // Remove all tags in appData that are not idle tags
        for (String tag : pendingTags) {
            if (!fileManager.getIdleTags(context).contains(tag)) {
                appData.removeFromQueue(tag);
            }
        }

        return appData.getQueueContent().isEmpty();
    }

    private void reloadTagsAndUpload() {
        if (cancelled)
            return;

        if (pendingTags.isEmpty()) {
            // When the working copy is empty, reload it from the AppData queue.
            pendingTags.addAll(appData.getQueueContent());
        }
        if (!pendingTags.isEmpty()) {
            upload();
        }
    }

    private void upload() {
        // The retry timeout is used as the delay before every queued upload, not only after a
        // failure.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String nextTag = pendingTags.poll();
                upload(nextTag);
            }
        }, config.getRetryOnfailurePolicy().getMaxRetryTimeout());
    }

    /**
     * Reuses the shared config, overwriting the tag and reference ID with the queued tag and
     * saving it before submitting.
     */
    private synchronized void upload(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        config.setTag(tag);
        config.setRefId(tag);
        config.save();
        networkRequest.submitFromQueue(config);
    }

    void cancel() {
        failedTags.clear();
        pendingTags.clear();
        cancelled = true;
    }

    /**
     * Cancels when all jobs are submitted, else uploads the next queued tag
     */
    void dequeueNextJob() {
        if (allJobsSubmitted()) {
            cancel();
        } else {
            reloadTagsAndUpload();
        }
    }

    /**
     * Method adds the failed tag to the failed list
     */
    void enqueueError(SIDException sidException) {
        failedTags.add(sidException.getFailedTag());
    }

    void enqueueJob(SIDConfig sidConfig) {
        //add the new tag to the Queue
        if (fileManager.getIdleTags(context).contains(sidConfig.getSubmittedTag())) {
            appData.addToQueue(sidConfig.getSubmittedTag());
        }
    }

    boolean hasMoreTags() {
        return pendingTags.size() > 0;
    }
}
