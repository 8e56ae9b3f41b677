/*
 * Uploads every idle stored job in turn through a shared SIDConfig and SIDNetworkRequest. The
 * constructor forces a single-attempt retry policy and copies the idle tags into pendingTags.
 * Callers drive the loop with dequeueNextJob. Each call either schedules one tag to be saved into
 * the config and submitted after 200 ms, or, once the queue is empty, re-reads the idle tags a
 * last time and clears invalid folders. cancel empties both queues and stops further reloads.
 */
package com.melvadex.libsmileid.core;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.melvadex.libsmileid.exception.SIDException;

import java.util.LinkedList;
import java.util.Queue;

class AllJobsQueueHandler {

	/**
	 * FIELDS
	 */

	private 					boolean					cancelled						= false;
	private final 				Context 				context;
	private 					Queue<String> 			failedTags 						= new LinkedList<>();
	private 					ISIDFileManager 		fileManager 					= new SIFileManager();
	private final 				SIDConfig 		 		config;
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that constructs
	 * this handler.
	 */
	private 					Handler 				handler							= new Handler();
	private final 				SIDNetworkRequest 		networkRequest;

	private 					int 					retryCount 						= 0;

	private 					Queue<String> 			pendingTags;


	/**
	 * CONSTRUCTORS
	 */

	AllJobsQueueHandler(Context _context, SIDNetworkRequest _networkRequest, SIDConfig _config) {

		context			= _context;
		networkRequest	= _networkRequest;
		config			= _config;

		// only a single attempt per job in this handler
		config.updateRetryOnfailurePolicy(RetryOnFailurePolicy.SINGLE_ATTEMPT);

		pendingTags		= new LinkedList<>(fileManager.getIdleTags(context));
	}


	/**
	 * PRIVATE METHODS
	 */

	private void reloadIdleTags() {

		if (cancelled)
			return;

		// last sweeping
		if (!fileManager.getIdleTags(context).isEmpty()) {

			pendingTags.addAll(fileManager.getIdleTags(context));

			upload();
		}

		// Runs before any upload posted just above, because that upload only executes 200 ms
		// later.
		fileManager.clearInvalidFolders(context);
	}

	private void upload() {

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// poll returns null once cancel has emptied the queue, and upload(String) ignores
				// that.
				upload(pendingTags.poll());
			}
		}, 200);
	}

	private synchronized void upload(String _tag) {

		if (TextUtils.isEmpty(_tag)) return;

		config.setTag(_tag);
		config.setRefId(_tag);
		config.save();

		networkRequest.submitFromQueue(config);
	}

	/**
	 * PACKAGE LOCAL METHODS
	 */

	void cancel() {

		failedTags.clear();
		pendingTags.clear();
		cancelled		= true;
	}

	void dequeueNextJob() {

		if (pendingTags.isEmpty())
			reloadIdleTags();
		else
			upload();
	}

	void enqueueError(SIDException _exception) {

		failedTags.add(_exception.getFailedTag());
	}

	boolean hasMoreTags() {
		return pendingTags.size() > 0;
	}
}
