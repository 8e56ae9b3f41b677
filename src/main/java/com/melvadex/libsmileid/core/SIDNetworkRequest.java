/*
 * Runs identity capture jobs against a backend. It validates a config, loads parameters from it or
 * from a cached config, then arms a watchdog and fills a queue with repeated copies of itself as
 * Runnable tasks. Each run packs and sends the captured data through a new PackageInfoService, and
 * this instance is registered as the upload, progress and package-error listener. onUploadFinished
 * sends the outcome to the result or error listeners, may schedule the next queued attempt after
 * the policy timeout, and moves any job-queue handler to its next tag. Fields written by submit
 * are read later by run on the executor's delayed background task, so listeners and config must be
 * set before submitting.
 */
package com.melvadex.libsmileid.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.melvadex.libsmileid.core.concurrent.ExecutorSupplier;
import com.melvadex.libsmileid.core.services.NetworkService;
import com.melvadex.libsmileid.core.services.UploadLaterJobService;
import com.melvadex.libsmileid.exception.SIDException;
import com.melvadex.libsmileid.model.GeoInfos;
import com.melvadex.libsmileid.model.PartnerParams;
import com.melvadex.libsmileid.model.SIDMetadata;
import com.melvadex.libsmileid.model.SIDNetData;
import com.melvadex.libsmileid.model.SIDUserIdInfo;
import com.melvadex.libsmileid.net.model.AuthSmileResponse;
import com.melvadex.libsmileid.net.model.idValidation.IDValidationResponse;
import com.melvadex.libsmileid.net.model.status.History;
import com.melvadex.libsmileid.net.model.status.StatusResponse;
import com.melvadex.libsmileid.upload.UploadService;
import com.melvadex.libsmileid.utils.AppData;
import com.melvadex.libsmileid.utils.JobStoryMatrixUtils;
import com.melvadex.libsmileid.utils.SIDError;
import com.melvadex.libsmileid.utils.SIDJsonParseException;
import com.melvadex.libsmileid.utils.SIDLog;
import com.melvadex.libsmileid.utils.TimeWatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SIDNetworkRequest implements ISIDNetworkRequest, Runnable, UploadService.OnUploadFinishedListener,
        UploadService.FileUploadListener, PackageInfoService.PackageErrorListener {

    private static final String TAG = "SIDNetworkRequest";
    /**
     * Default geo data, replaced in submit when the config carries geo information and turned into
     * JSON by initGeolLocationData.
     */
    private GeoInfos geoInfos = new GeoInfos();
    private Context context;
    /**
     * Every entry is this same instance, so each entry stands for one upload attempt that reads
     * the current field values when it runs.
     */
    private Queue<Runnable> taskQueue;
    /**
     * The single pending or running attempt; currentFutureActive checks it so that a second
     * attempt is not scheduled alongside it.
     */
    private ScheduledFuture<?> scheduledFuture;
    private OnUpdateListener updateListener;
    private OnErrorListener errorListener;
    private OnCompleteListener completeListener;
    private RetryOnFailurePolicy retryPolicy = RetryOnFailurePolicy.DEFAULT;
    private PackageInfoService packageInfoService;
    /**
     * Budget of remaining scheduling calls, loaded from the config's policy in submit and lowered
     * by each dequeueAndExecuteThread call. With no policy in the config on a fresh instance it
     * stays 0, so the first call schedules and leaves -1, and the next call schedules nothing.
     */
    private int retryCount = 0;
    private int jobType;
    private PartnerParams partnerParams = new PartnerParams();
    private boolean validateIdInfo;
    private SIDUserIdInfo userIdInfo = new SIDUserIdInfo();
    private OnJobStatusListener jobStatusListener;
    private OnEnrolledListener enrolledListener;
    private OnAuthenticatedListener authenticatedListener;
    /**
     * Set by enqueueSubmit; both this and allJobsQueueHandler may be active, and each is advanced
     * on success and on reported failures.
     */
    private QueuedJobHandler queuedJobHandler;
    private AllJobsQueueHandler allJobsQueueHandler;
    private SIDNetData netData;
    private boolean authenticationMode;
    /**
     * Set only by submitFromQueue. No method here resets it, so later plain submits on the same
     * instance also see it as true.
     */
    private boolean fromQueue;
    private String tag;
    private OnUpdateJobStatusListener updateJobStatusListener;
    private OnStartJobStatusListener startJobStatusListener;
    private OnEndJobStatusListener endJobStatusListener;
    /**
     * Built once per coreSubmit from geoInfos and sent with every attempt of that job.
     */
    private String geoInfoJson;
    /**
     * retry and requestNewToken are recomputed by checkAndUpdateRetryFlag before each attempt and
     * copied into the request data.
     */
    private boolean retry = false;
    private boolean requestNewToken = false;
    /**
     * Started in submit; elapsed minutes decide the retry and new-token flags.
     */
    private TimeWatch timeWatch;
    private boolean jobStatusQuery = false;
    private AppData appData;
    private OnIDValidationListener idValidationListener;
    private ISIDFileManager fileManager = new SIFileManager();

    /**
     * Creates a new instance of the SIDNetworkRequest.
     *
     * @param context :
     *                Android context
     */
    public SIDNetworkRequest(Context context) {
        this.context = context;
        // All reads and writes of per-tag state go through this AppData instance.
        appData = AppData.getInstance(context);
    }

    /**
     * Reads the cached auth response for the current tag. A JSON or SID failure while reading
     * counts as no response.
     */
    private boolean authSmileResponseReceived() {
        try {
            AuthSmileResponse authSmileResponse = appData.getAuthSmileResponse(new AuthSmileResponse(appData, tag), tag);
            return authSmileResponse != null;
        } catch (JSONException | SIDException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void cancelFuture() {
        if (currentFutureActive()) {
            // Cancels with interruption, so an attempt that is already running may be interrupted.
            scheduledFuture.cancel(true);
        }
    }

    /**
     * Example: at 5 minutes with a cached auth response, retry is true and requestNewToken is
     * false. At 20 minutes, retry is false, the watch is reset and requestNewToken is true. Under
     * one minute both are false. Elapsed time is read separately for each comparison.
     */
    private void checkAndUpdateRetryFlag() {
        requestNewToken = false;
        retry = timeWatch != null &&
                authSmileResponseReceived() &&
                timeWatch.time(TimeUnit.MINUTES) >= 1
                && timeWatch.time(TimeUnit.MINUTES) <= 15;

        if (timeWatch != null && timeWatch.time(TimeUnit.MINUTES) > 15) {
            timeWatch.reset();
            requestNewToken = true;
        }

    }

    /**
     * Throws NullPointerException straight out of submit, before any listener-based checks run.
     */
    private void checkConfigValid(SIDConfig config) {
        //noinspection ConstantConditions
        Objects.requireNonNull(config.getLanreNixNetData(), "Network data not set");
    }

    /**
     * Job type 5 needs metadata with user ID info that has a country or a country code, plus a
     * non-empty ID number and ID type. If any is missing, error 40 goes to the error listener and
     * the queue moves on.
     */
    private boolean checkJT5RequiredInputs(SIDConfig config) {
        boolean isValid;
        boolean inValidCountry;
        SIDMetadata sidMetadata = config.getSIDMetadata();
        inValidCountry = sidMetadata != null &&
                sidMetadata.getSidUserIdInfo() != null &&
                ((!TextUtils.isEmpty(sidMetadata.getSidUserIdInfo().getCountry()) ||
                        !TextUtils.isEmpty(sidMetadata.getSidUserIdInfo().getCountryCode())) &&
                        !TextUtils.isEmpty(sidMetadata.getSidUserIdInfo().getIdNumber())
                        && !TextUtils.isEmpty(sidMetadata.getSidUserIdInfo().getIdType()));

        isValid = inValidCountry;
        if (!isValid) {
            SIDException exception = new SIDException(SIDError.getErrorMessage(context, 40));
            exception.setFailedTag(config.getSubmittedTag());
            if (errorListener != null) {
                errorListener.onError(exception);
            }
            dequeueNextJob(exception);
        }
        return isValid;

    }

    /**
     * A tag that is not among the idle tags has its cached config cleared and reports error 28.
     * The exception carries the tag that was checked.
     */
    private boolean checkTagExists(String tag) {
        boolean returnStatus = true;
        // Idle tags come from the file manager. A missing tag stops submit before any state is
        // changed for that job.
        if (!fileManager.getIdleTags(context).contains(tag)) {
            AppData.getInstance(context).clearConfigForTag(tag);
            SIDException sidException = new SIDException(SIDError.getErrorMessage(context, 28));
            sidException.setFailedTag(tag);
            if (errorListener != null) {
                errorListener.onError(sidException);
            }
            // Advancing the queue lets the remaining queued tags go ahead after this one fails.
            dequeueNextJob(sidException);
            returnStatus = false;
        }
        return returnStatus;
    }

    private void coreSubmit(SIDConfig config) {

        // The watchdog is armed for 30 minutes on every submit.
        long millisecondsByMinuteThirty = TimeUnit.MINUTES.toMillis(30);
        // API 21 and above use the job-service watchdog; older devices use NetworkService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UploadLaterJobService.prepareWatchDog(context, millisecondsByMinuteThirty);
        } else {
            NetworkService.prepareWatchDog(context, millisecondsByMinuteThirty);
        }
        // Marking the tag incomplete keeps the retry branch in onUploadFinished open until the tag
        // is marked complete again.
        appData.uploadTagComplete(tag, false);
        // The stored current job type maps only ENROLL to 1 and every other mode to 0, separate
        // from the config's numeric job type.
        appData.setCurrentJobType(getJobType(config.getMode()));
        if (config.getSIDMetadata() != null) {
            setUserData(config.getSIDMetadata().getPartnerParams(), authenticationMode);
        }
        initGeolLocationData();
        initThreadQueue(retryPolicy);
        // The first attempt runs about 100 ms after submit. Later attempts use the policy's
        // maximum retry timeout.
        dequeueAndExecuteThread(100);
    }

    /**
     * Snapshot of the job fields for one attempt. Registering this instance as the three listeners
     * routes results back to onUploadFinished, onUpdate and onPackageError.
     */
    private CoreRequestData createCoreRequestData(SIDNetData netData, boolean authenticationMode) {
        CoreRequestData coreRequestData = new CoreRequestData();
        coreRequestData.setNetworkRequestData(netData);
        coreRequestData.setGeoInfoJson(geoInfoJson);
        coreRequestData.setPartnerParams(partnerParams);
        coreRequestData.setSIDUserIdInfo(userIdInfo);
        coreRequestData.setTag(tag);
        coreRequestData.setRequestNewToken(requestNewToken);
        coreRequestData.setRetry(retry);
        coreRequestData.setJobType(jobType);
        coreRequestData.setIsJobStatusQuery(jobStatusQuery);
        coreRequestData.setShouldValidateIdInfo(validateIdInfo);
        coreRequestData.setIsAuthenticationMode(authenticationMode);
        coreRequestData.setUploadFinishedListener(this);
        coreRequestData.setUploadProgressListener(this);
        coreRequestData.setPackageErrorListener(this);
        return coreRequestData;
    }

    private boolean currentFutureActive() {
        return scheduledFuture != null && !scheduledFuture.isCancelled() && !scheduledFuture.isDone();
    }

    /**
     * Example: retryCount 2 schedules an attempt and becomes 1. The count drops even when nothing
     * is scheduled because an attempt is active or the queue is empty. Once it is negative, the
     * tag's ID-taken flag is cleared and nothing runs.
     */
    private void dequeueAndExecuteThread(long timeout) {
        if (retryCount < 0) {
            appData.setIdTakenForTag(tag, false);
            return;
        }
        if (taskQueue != null && !taskQueue.isEmpty() && !currentFutureActive()) {
            scheduledFuture = ExecutorSupplier.getInstance().delayedBackgroundTask()
                    .schedule(taskQueue.poll(), timeout, TimeUnit.MILLISECONDS);

        }
        retryCount -= 1;
    }

    /**
     * Each active handler records the error and then advances. A handler with no more tags is
     * dropped and the stored queue config is cleared.
     */
    private void dequeueNextJob(SIDException exception) {
        if (allJobsQueueHandler != null) {
            allJobsQueueHandler.enqueueError(exception);
            allJobsQueueHandler.dequeueNextJob();
            if (!allJobsQueueHandler.hasMoreTags()) {
                allJobsQueueHandler = null;
                appData.setQueueConfig(null);
            }
        }
        if (queuedJobHandler != null) {
            // The error is enqueued before the queued handler is advanced, once per failure.
            queuedJobHandler.enqueueError(exception);
            queuedJobHandler.dequeueNextJob();
            if (!queuedJobHandler.hasMoreTags()) {
                queuedJobHandler = null;
                appData.setQueueConfig(null);
            }
        }
    }

    private int getJobType(SIDConfig.Mode mode) {
        switch (mode) {
            case ENROLL:
                return 1;
            default: {
                return 0;
            }
        }
    }

    /**
     * Falls back to an empty PartnerParams when there is no status result. The result's own params
     * may still be null, which onUploadFinished handles.
     */
    private PartnerParams getPartnerParams(StatusResponse statusResponse) {

        PartnerParams partnerParams = new PartnerParams();
        if (statusResponse != null && statusResponse.getResult() != null) {
            partnerParams = statusResponse.getResult().getPartnerParams();
        }
        return partnerParams;

    }

    /**
     * A status query also reaches the authenticated or enrolled listener, chosen by mode. The
     * handlers advance here without recording an error.
     */
    private void handleJobResponse(SIDResponse sidResponse) {

        if (jobStatusQuery && jobStatusListener != null) {
            jobStatusListener.onJobStatus(sidResponse);
        }
        if (authenticationMode) {
            if (authenticatedListener != null) {
                authenticatedListener.onAuthenticated(sidResponse);
            }

        } else {
            if (enrolledListener != null) {
                enrolledListener.onEnrolled(sidResponse);
            }

        }
        if (allJobsQueueHandler != null) {
            allJobsQueueHandler.dequeueNextJob();
        }
        if (queuedJobHandler != null) {
            queuedJobHandler.dequeueNextJob();
        }

    }

    /**
     * If JSON building fails, geoInfoJson keeps its previous value, which is null on the first
     * submit.
     */
    private void initGeolLocationData() {

        JSONObject geoJson = new JSONObject();
        try {
            geoInfoJson = createGeoLocationJson(geoJson, geoInfos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: a policy of 100 gives a queue with capacity 100 but only 60 entries, and a policy
     * of 5 gives 5. A policy of 0 makes the ArrayBlockingQueue constructor throw
     * IllegalArgumentException.
     */
    private void initThreadQueue(RetryOnFailurePolicy policy) {
        int maxRetryCount;
        int retryLimit = 60;

        if (policy.getMaxRetryCount() > retryLimit) {
            maxRetryCount = retryLimit;
        } else {
            maxRetryCount = policy.getMaxRetryCount();
        }

        // A leftover queue from an earlier job is cancelled first, which also stops its pending
        // attempt and package service.
        if (taskQueue != null && !taskQueue.isEmpty()) {
            cancel();
        }

        taskQueue = new ArrayBlockingQueue<>(policy.getMaxRetryCount());

        for (int count = 0; count < maxRetryCount; count++) {
            taskQueue.add(this);

        }
    }

    /**
     * Enrollment clears the stored user ID and last enrolled job ID before the new per-tag IDs are
     * written. Authentication keeps them.
     */
    private void setUserData(PartnerParams partnerParams, boolean authenticationMode) {
        if (partnerParams == null) {
            return;
        }

        if (!authenticationMode) {
            appData.removeUserId();
            appData.removeLastEnrolledJobId();
        }
        if (!TextUtils.isEmpty(partnerParams.getUserId())) {
            appData.setUserIdForTag(tag, partnerParams.getUserId());
        }
        if (!TextUtils.isEmpty(partnerParams.getJobId())) {
            appData.setJobIdForTag(tag, partnerParams.getJobId());
        }
    }

    /**
     * Clearing the queue removes all remaining retries; the pending attempt is then cancelled with
     * interruption.
     */
    public void cancel() {
        if (taskQueue != null && !taskQueue.isEmpty()) {
            taskQueue.clear();
        }
        cancelFuture();
        // The package service only exists once an upload attempt has started
        if (packageInfoService != null) {
            packageInfoService.cancel();
        }
    }

    /**
     * Calling this method will cancel the enrollment attempt made for the
     * current SID Config & any associated branch of execution. NOTE: The
     * operation is not guaranteed to succeed.
     */
    public void cancelAll() {
        // Besides the current job, both queue handlers are told to cancel.
        cancel();

        if (allJobsQueueHandler != null) {
            allJobsQueueHandler.cancel();
        }
        if (queuedJobHandler != null) {
            queuedJobHandler.cancel();
        }

    }

    /**
     * Writes the permission flag and location fields into the given object and returns it as a
     * JSON string.
     */
    String createGeoLocationJson(JSONObject json, GeoInfos geoInfos) throws JSONException {

        json.put("GeoPermissionGranted", geoInfos.isGeoPermissionGranted());
        json.put("latitude", geoInfos.getLatitude());
        json.put("longitude", geoInfos.getLongitude());
        json.put("altitude", geoInfos.getAltitude());
        json.put("accuracy", geoInfos.getAccuracy());
        json.put("lastUpdate", geoInfos.getLastUpdate());
        return json.toString();
    }

    @Override
    public void enqueueSubmit(SIDConfig config) {

        // The first call creates the handler with this config and starts it. Later calls only
        // append to the existing handler.
        if (queuedJobHandler == null) {
            queuedJobHandler = new QueuedJobHandler(context, this, config);
            queuedJobHandler.dequeueNextJob();
        } else {
            queuedJobHandler.enqueueJob(config);
        }
    }

    /**
     * Returns strongly typed partner params as specified in
     * {@link SIDConfig}
     *
     * @return {@link PartnerParams}
     */
    public PartnerParams getPartnerParams() {
        return partnerParams;
    }

    /**
     * Histories are checked in order, and each matrix bucket is tested for the history's result
     * code. The first match returns its key. HashMap key order is not defined, so a code listed
     * under two keys may map to either one. No response, no histories or no match gives 0.
     */
    int getResultCodeState(StatusResponse response) {
        if (response == null) {
            return 0;
        }

        List<History> histories = response.getHistories();
        if (histories.isEmpty()) {
            return 0;
        }
        HashMap<Integer, ArrayList<String>> jobMatrix = JobStoryMatrixUtils.getJobMatrix();
        for (History history : histories) {
            for (Integer key : jobMatrix.keySet()) {
                if (jobMatrix.get(key).contains(history.getResultCode())) {
                    return key;
                }
            }
        }
        return 0;
    }

    /**
     * Returns strongly typed {@link SIDUserIdInfo} as a representation of the
     * user data specified in the
     * {@link com.melvadex.libsmileid.model.SIDMetadata}. Specified
     * only in case a JobType 5 is being executed.
     *
     * @return {@link SIDUserIdInfo}
     */
    public SIDUserIdInfo getSIDUserIdInfo() {
        return userIdInfo;
    }

    /**
     * Does nothing.
     * <p>
     * Deprecated.
     */
    @Deprecated
    public void initialize() {
        // Does Nothing
    }

    /**
     * A non-null response goes only to the validation listener. A null response becomes an error
     * built from resultCode. Neither path advances the queue.
     */
    @Override
    public void onIdValidated(IDValidationResponse idValidationResponse, boolean success, int resultCode,
                              boolean requestState,
                              String message) {
        if (idValidationResponse != null) {
            if (idValidationListener != null) {
                idValidationListener.onIdValidated(idValidationResponse);
            }
        } else if (errorListener != null) {
            SIDException exception = new SIDException(SIDError.getErrorMessage(context, resultCode));
            exception.setErrorCode(resultCode);
            exception.setFailedTag(tag);
            errorListener.onError(exception);
        }
    }

    @Override
    public void onPackageError(String errorMessage) {
        SIDException exception = new SIDException(errorMessage);
        // Package failures are reported with error code 21. The queue moves on whether or not an
        // error listener is set.
        exception.setErrorCode(21);
        // The tag is the one current when the package error arrives.
        exception.setFailedTag(tag);
        if (errorListener != null) {
            errorListener.onError(exception);
        }
        dequeueNextJob(exception);
    }

    /**
     * Forwards upload progress unchanged.
     */
    @Override
    public void onUpdate(int percentage) {
        if (updateListener != null) {
            updateListener.onUpdate(percentage);
        }
    }

    @Override
    public void onUploadFinished(StatusResponse statusResponse, boolean success, int resultCode,
                                 boolean requestState, String message, PartnerParams failedPartnerParams) {

        int confidenceValue = 0;

        SIDResponse sidResponse = new SIDResponse();
        if (statusResponse != null) {
            // The cast narrows the confidence value to an int.
            confidenceValue = (int) statusResponse.getResult().getConfidenceValue();
            // The server's partner params replace the submitted ones in the field.
            partnerParams = getPartnerParams(statusResponse);
            sidResponse.setStatusResponse(statusResponse);
        }

        // Fires for every finished attempt, before success or failure is decided.
        if (completeListener != null) {
            completeListener.onComplete();
        }

        sidResponse.setTag(tag);
        sidResponse.setPartnerParams(partnerParams == null ? new PartnerParams() : partnerParams);
        sidResponse.setSuccess(success);
        sidResponse.setConfidenceValue(confidenceValue);
        // See getResultCodeState for how history result codes map to a state.
        sidResponse.setResultCodeState(getResultCodeState(statusResponse));

        if (success) {
            handleJobResponse(sidResponse);
            // After a success, cancel removes every remaining queued retry.
            cancel();
        } else {
            // Result 22 never retries. Only when it counts as fatal and an enrolled listener is
            // set is the result reported through onEnrolled and the queue advanced.
            if (resultCode == 22) {
                if (SIDError.isFatalFailure(resultCode)) {
                    if (enrolledListener != null) {
                        enrolledListener.onEnrolled(sidResponse);
                        if (allJobsQueueHandler != null) {
                            allJobsQueueHandler.dequeueNextJob();
                        }
                        if (queuedJobHandler != null) {
                            queuedJobHandler.dequeueNextJob();
                        }
                    }
                }
                cancel();
                return;
            } else {
                // For codes other than 22, a set error listener gets the server message if there
                // is one, otherwise the text for the code. The queue then advances and execution
                // goes on below.
                if (errorListener != null) {

                    String errorMessage = SIDError.getErrorMessage(context, resultCode);
                    if (!TextUtils.isEmpty(message)) {
                        sidResponse.setResultText(message);
                        errorMessage = message;
                    }
                    SIDException exception = new SIDException(errorMessage);
                    exception.setErrorCode(resultCode);
                    exception.setFailedTag(tag);
                    errorListener.onError(exception);
                    dequeueNextJob(exception);
                }
            }
            // Result 15 never retries. Only in authentication mode, with a fatal code and an
            // authenticated listener set, is it reported through onAuthenticated and the queue
            // advanced.
            if (resultCode == 15) {
                if (SIDError.isFatalFailure(resultCode)) {
                    if (authenticationMode) {
                        if (authenticatedListener != null) {
                            authenticatedListener.onAuthenticated(sidResponse);
                            if (allJobsQueueHandler != null) {
                                allJobsQueueHandler.dequeueNextJob();
                            }
                            if (queuedJobHandler != null) {
                                queuedJobHandler.dequeueNextJob();
                            }
                        }
                    }
                }
                cancel();
                return;
            }

            // Remaining failures are also passed to the result listeners as unsuccessful responses
            // before any retry.
            handleJobResponse(sidResponse);

            // A job the server reports as complete is not retried.
            if (statusResponse != null && statusResponse.isJobComplete()) {
                return;
            }

            Log.d(TAG, " Retrying:" + retryPolicy);

            // Retries wait for the policy's maximum timeout while the tag is not marked complete.
            // dequeueAndExecuteThread may still schedule nothing once retryCount is negative.
            if (retryPolicy != null && !appData.isUploadTagComplete(tag)) {
                dequeueAndExecuteThread(retryPolicy.getMaxRetryTimeout());
            } else {
                // Final failure: reported with the code's text, while any server message goes only
                // into the response's result text.
                String errorMessage = SIDError.getErrorMessage(context, resultCode);
                SIDException exception = new SIDException(errorMessage);
                if (!TextUtils.isEmpty(message)) {
                    sidResponse.setResultText(message);
                }
                exception.setErrorCode(resultCode);
                exception.setFailedTag(tag);
                if (errorListener != null) {
                    errorListener.onError(exception);
                }
                dequeueNextJob(exception);
            }
        }
    }

    /**
     * Does nothing.
     * <p>
     * Deprecated.
     */
    @Deprecated
    public void registerListeners() {
        // Does Nothing
    }

    /**
     * Runs one upload attempt; scheduled from the task queue.
     */
    @Override
    public void run() {

        // One upload attempt. An IOException is only printed. A SIDException goes to the error
        // listener.
        try {
            startPackageService(netData, authenticationMode);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SIDException e) {
            errorListener.onError(e);
        }
    }

    /**
     * Stores the captured data for the tag through a new PackageInfoService. SIDJsonParseException
     * is caught before SIDException, so parse errors are reported without advancing the queue.
     */
    void saveDataForLaterUse(String tag, SIDNetData netData) {
        try {
            new PackageInfoService(context).saveCapturedData(tag, netData);
        } catch (SIDJsonParseException e) {
            if (errorListener != null) {
                errorListener.onError(e);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SIDException e) {
            if (errorListener != null) {
                errorListener.onError(e);
                // The queue advances here only when an error listener is set.
                dequeueNextJob(e);
            }
        }
    }

    /**
     * Method to allow caller to attach a handler for errors that will be thrown
     * during processing/networking
     *
     * @param listener : {@link OnErrorListener}
     */
    public void set0nErrorListener(OnErrorListener listener) {
        // Set before submit so that the synchronous tag and job type 5 errors raised inside submit
        // are delivered.
        errorListener = listener;
    }

    /**
     * Method to allow caller to attach a handler to be called on ID
     * authentication
     *
     * @param listener : {@link OnAuthenticatedListener}
     */
    public void setOnAuthenticatedListener(OnAuthenticatedListener listener) {
        authenticatedListener = listener;
    }

    /**
     * Method to allow caller to attach a handler for a post-process event
     *
     * @param listener : {@link OnCompleteListener}
     */
    public void setOnCompleteListener(OnCompleteListener listener) {
        // See onUploadFinished for when this listener is fired.
        completeListener = listener;
    }

    /**
     * @deprecated The listener is stored but never called.
     */
    @Deprecated
    public void setOnEndJobStatusListener(OnEndJobStatusListener listener) {
        endJobStatusListener = listener;
    }

    /**
     * Method to allow caller to attach a handler to be called on ID
     * enrollment
     *
     * @param listener : {@link OnEnrolledListener}
     */
    public void setOnEnrolledListener(OnEnrolledListener listener) {
        // Receives successful results and unsuccessful non-retry results for enrollments; with
        // result 22 it fires only when the code counts as fatal.
        enrolledListener = listener;
    }

    /**
     * Listener for ID validation. Called with the validation response once the
     * provided ID information has been validated.
     */
    public void setOnIDValidationListener(OnIDValidationListener listener) {
        idValidationListener = listener;
    }

    /**
     * Method to allow caller to attach a handler that will be called when
     * status is determined
     *
     * @param listener : {@link OnJobStatusListener}
     */
    public void setOnJobStatusListener(OnJobStatusListener listener) {
        // Called only for configs marked as job status queries.
        jobStatusListener = listener;
    }

    /**
     * @deprecated The listener is stored but never called.
     */
    @Deprecated
    public void setOnStartJobStatusListener(OnStartJobStatusListener listener) {
        startJobStatusListener = listener;
    }

    /**
     * Stores a job status update listener; it is never called.
     */
    public void setOnUpdateJobStatusListener(OnUpdateJobStatusListener listener) {
        updateJobStatusListener = listener;
    }

    /**
     * Method to allow caller to register a handler listening for upload
     * progress.
     *
     * @param listener : {@link OnUpdateListener}
     */
    public void setOnUpdateListener(OnUpdateListener listener) {
        // Receives the percentages passed to onUpdate by the upload service.
        updateListener = listener;
    }

    /**
     * Method responsible for sending data to the backend
     *
     * @param netData            : {@link SIDNetData}
     * @param authenticationMode : whether the job is an authentication
     */
    void startPackageService(SIDNetData netData, boolean authenticationMode) throws IOException, SIDException {
        //noinspection ConstantConditions
        Objects.requireNonNull(netData, "Received null net data");
        // Flags are refreshed before the snapshot, so each attempt carries the elapsed-time state
        // at its own start.
        checkAndUpdateRetryFlag();
        CoreRequestData requestData = createCoreRequestData(netData, authenticationMode);
        // A new service is built for each attempt and stored so that cancel can stop the latest
        // one.
        packageInfoService = new PackageInfoService(context);
        packageInfoService.packAndSend(requestData);
    }

    /**
     * Method responsible for submitting a single job. Unless the job is of type 5
     * or a job status query, the tag must exist. The config is cached for the tag
     * unless it is a job status query.
     *
     * @param config : {@link SIDConfig}
     */
    @Override
    public void submit(SIDConfig config) {
        // A folder migration failure is only logged, and submission continues.
        try {
            fileManager.migateFolder(context);
        } catch (SIDException e) {
            SIDLog.e(TAG, e.getMessage());
        }
        checkConfigValid(config);
        // Job type 5 and status queries skip the idle-tag check.
        if (config.getJobType() != 5 &&
                !config.getIsJobStatusQuery()) {
            if (!checkTagExists(config.getSubmittedTag())) {
                return;
            }
        }

        if (config.getJobType() == 5 &&
                !checkJT5RequiredInputs(config)) {
            return;
        }

        // The tag field changes only after the checks pass, so errors from those checks carry the
        // config's tag while the field keeps the previous one.
        tag = config.getSubmittedTag();

        // Without a policy in the config, retryPolicy and retryCount keep their earlier values.
        if (config.getRetryOnfailurePolicy() != null) {
            retryPolicy = config.getRetryOnfailurePolicy();
            retryCount = retryPolicy.getMaxRetryCount();
        }
        SIDTagManager sidTagManager = SIDTagManager.getInstance(context);
        SIDConfigCache configCache = sidTagManager.getConfigCache(tag, context);


        // Cached values are used only for queued submits whose config asks for them. The config is
        // overwritten with the cached metadata, job type, mode and geo data.
        if (configCache != null && config.isUseCachedConfig() && fromQueue) {
            SIDMetadata cachedMetaData = configCache.getSidMetadata();

            config.setSIDMetadata(cachedMetaData);

            if (cachedMetaData != null) {
                if (cachedMetaData.getPartnerParams() != null) {
                    partnerParams = cachedMetaData.getPartnerParams();
                }
                if (cachedMetaData.getSidUserIdInfo() != null) {
                    userIdInfo = cachedMetaData.getSidUserIdInfo();
                }
            }

            if (configCache.getJobType() != null) {
                config.setJobType(configCache.getJobType());
            }

            if (configCache.getMode() != null) {
                SIDConfig.Mode[] values = SIDConfig.Mode.values();
                // Mode is cached as an ordinal, so the order of SIDConfig.Mode values must stay
                // stable for cached configs to decode correctly.
                config.setMode(values[configCache.getMode()]);
            }

            if (configCache.getGeoInfos() != null) {
                config.setGeoInformation(configCache.getGeoInfos());
            }

        } else {
            SIDMetadata sidMetadata = config.getSIDMetadata();
            if (sidMetadata != null && sidMetadata.getPartnerParams() != null) {
                partnerParams = sidMetadata.getPartnerParams();
            }
            if (sidMetadata != null && sidMetadata.getSidUserIdInfo() != null) {
                userIdInfo = sidMetadata.getSidUserIdInfo();
            }
        }

        // Geo data from the config, including data just restored from cache, replaces the current
        // geoInfos.
        if (config.getGeoInformation() != null) {
            geoInfos = config.getGeoInformation();
        }

        jobType = config.getJobType();
        jobStatusQuery = config.getIsJobStatusQuery();
        validateIdInfo = config.isValidateIdInfo();
        netData = config.getLanreNixNetData();

        // Every mode other than ENROLL counts as authentication.
        authenticationMode = !SIDConfig.Mode.ENROLL.equals(config.getMode());
        // A fresh watch per submit; checkAndUpdateRetryFlag measures from here.
        timeWatch = TimeWatch.start();

        // Status queries are not cached, which is why they also skip the tag check.
        if (!jobStatusQuery) {
            sidTagManager.saveConfig(config.getSubmittedTag(), config.getJobType(),
                    config.getMode(), config.getGeoInformation(), config.getSIDMetadata(), context);
        }

        coreSubmit(config);

    }

    /**
     * Method responsible for submitting all jobs using the given SIDConfig,
     * which is stored as the queue config.
     *
     * @param config : {@link SIDConfig}
     */
    @Override
    public void submitAll(SIDConfig config) {
        // Storing the queue config lets dequeueNextJob clear it again once the handler has no more
        // tags.
        appData.setQueueConfig(config);
        // Any earlier all-jobs handler is replaced without being cancelled.
        allJobsQueueHandler = new AllJobsQueueHandler(context, this, config);
        allJobsQueueHandler.dequeueNextJob();
    }

    void submitFromQueue(SIDConfig config) {
        // Marks the submit as queued so that submit may load the cached config for the tag.
        fromQueue = true;
        submit(config);
    }

    /**
     * Does nothing.
     * <p>
     * Deprecated.
     */
    @Deprecated
    public void unregisterListeners() {
        //Do Nothing
    }

    /**
     * Used only when the submitted config is a job status query.
     */
    public interface OnJobStatusListener {
        /**
         * Listener for the status of a requested job. Available through
         * the {@link SIDNetworkRequest} interface.
         *
         * @param response {@link SIDResponse} Disambiguated response with the status of the job requested.
         */
        void onJobStatus(SIDResponse response);
    }

    public interface OnEnrolledListener {
        /**
         * Listener for the result of an enrollment. Available through the {@link SIDNetworkRequest} interface.
         *
         * @param response {@link SIDResponse} Disambiguated response containing the result of the ID enrollment.
         */
        void onEnrolled(SIDResponse response);
    }

    public interface OnAuthenticatedListener {
        /**
         * Listener for the result of an authentication. Available through the {@link SIDNetworkRequest} interface.
         *
         * @param response {@link SIDResponse} Disambiguated response containing the result of the ID verification.
         */
        void onAuthenticated(SIDResponse response);
    }

    @Deprecated
    public interface OnUpdateJobStatusListener {
        /**
         * @param submittedJob {@link String} property
         * @see #setOnUpdateJobStatusListener
         */
        void onUpdateJobStatus(String submittedJob);
    }

    @Deprecated
    public interface OnEndJobStatusListener {
        /**
         * @see #setOnEndJobStatusListener
         */
        void onEndJobStatus();
    }

    @Deprecated
    public interface OnStartJobStatusListener {
        /**
         * @see #setOnStartJobStatusListener
         */
        void onStartJobStatus();
    }

    /**
     * Receives config, package, upload and validation failures; most failure paths also advance
     * the active job queues.
     */
    public interface OnErrorListener {

        /**
         * Listener to define error handling for data processing error, i/o related errors.
         *
         * @param exception {@link SIDException} any relevant exception/error encountered
         */
        void onError(SIDException exception);
    }

    public interface OnUpdateListener {

        /**
         * Listener to track i/o upload progress
         *
         * @param progress upload progress in percent
         */
        void onUpdate(int progress);
    }

    /**
     * Fired at the start of onUploadFinished.
     */
    public interface OnCompleteListener {

        /**
         * Listener for orchestrating post-processing. Called whenever an upload
         * attempt finishes, successful or not.
         */
        void onComplete();
    }

    /**
     * @see #setOnIDValidationListener(OnIDValidationListener)
     */
    public interface OnIDValidationListener {
        /**
         * Called only when a non-null validation response arrives; null responses are reported
         * through the error listener.
         */
        void onIdValidated(IDValidationResponse idValidationResponse);
    }

}
