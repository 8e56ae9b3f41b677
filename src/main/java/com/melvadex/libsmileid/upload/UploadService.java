/*
 * Runs one identity job's network flow. start checks the entered ID details, reuses a cached auth
 * response that is under 15 minutes old or requests a new one, then chooses one of three paths: a
 * job status query, an ID validation for job type 5, or the upload flow. The upload flow requests
 * an upload link, rewrites the job's meta file with the link response and package info, rebuilds
 * the zip, uploads it and polls job status for about 60 seconds. Polling uses Thread.sleep, so
 * start blocks the thread that calls it. Results go to the OnUploadFinishedListener, posted on the
 * main looper, and upload percentages go to the request's FileUploadListener. The fields
 * cancelled, jobComplete and resultText carry state between polling and the failure helpers, and
 * jsonUtils is only created in start, so start must run before any private step.
 */
package com.melvadex.libsmileid.upload;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.melvadex.java.network.SIDHttpNet;
import com.melvadex.java.network.UploadListener;
import com.melvadex.libsmileid.R;
import com.melvadex.libsmileid.core.BaseService;
import com.melvadex.libsmileid.core.CoreRequestData;
import com.melvadex.libsmileid.exception.SIDException;
import com.melvadex.libsmileid.model.PartnerParams;
import com.melvadex.libsmileid.model.SIDNetData;
import com.melvadex.libsmileid.model.SIDUserIdInfo;
import com.melvadex.libsmileid.net.jsonHandler.PackageInfoIJson;
import com.melvadex.libsmileid.net.jsonHandler.UploadJobStatusJson;
import com.melvadex.libsmileid.net.jsonHandler.UploadLinkRequestIJson;
import com.melvadex.libsmileid.net.jsonHandler.UserInfoIJson;
import com.melvadex.libsmileid.net.model.AuthSmileResponse;
import com.melvadex.libsmileid.net.model.idValidation.IDValidationResponse;
import com.melvadex.libsmileid.net.model.services.Country;
import com.melvadex.libsmileid.net.model.services.ServicesResponse;
import com.melvadex.libsmileid.net.model.status.StatusResponse;
import com.melvadex.libsmileid.net.model.uploadData.UploadDataResponse;
import com.melvadex.libsmileid.utils.AppData;
import com.melvadex.libsmileid.utils.JsonUtils;
import com.melvadex.libsmileid.utils.SIDError;
import com.melvadex.libsmileid.utils.SIDJsonParseException;
import com.melvadex.libsmileid.utils.SIDLog;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * UploadService authenticates the job, requests the upload link, uploads the job package zip
 * and polls the job status, reporting the outcome to the registered listener.
 */
public class UploadService extends BaseService implements UploadListener {

    /**
     * Receives the final outcome, always on the main thread through mainHandler. Every call in
     * this class passes false for showNotifications, and failure paths put the error message text
     * in the showModaltype slot.
     */
    public interface OnUploadFinishedListener {
        /**
         * On success jobStatusResponse is the completed status and partnerParams come from its
         * result. On failure the response may be null, and errorCode is -1 when only a message is
         * known.
         */
        void onUploadFinished(
                StatusResponse jobStatusResponse,
                boolean success,
                int errorCode,
                boolean showNotifications,
                String showModaltype,
                PartnerParams partnerParams);
        /**
         * Used for job type 5. Failures arrive with a null response, and the message-carrying slot
         * holds either the error text or null.
         */
        void onIdValidated(
                IDValidationResponse idValidationResponse,
                boolean success,
                int errorCode,
                boolean showNotifications,
                String showModaltype);
    }

    /**
     * Receives the upload percentage computed in onRequestProgress, from 0 to 100 for a normal
     * transfer.
     */
    public interface FileUploadListener {
        void onUpdate(int progress);
    }

    final static String TAG = "UploadService";
    /**
     * Built from the partner and lambda URLs of the request's network data, and used for every
     * auth, link, upload, status and services call.
     */
    private SIDHttpNet httpNet;
    private final Context context;
    private OnUploadFinishedListener uploadFinishedListener;
    private final CoreRequestData requestData;
    /**
     * Bound to the main looper so listener callbacks run on the UI thread whatever thread runs
     * start.
     */
    private Handler mainHandler;
    /**
     * Set by cancel and cleared again by start. It is checked once before the upload link request
     * and on every pass of the status polling loop.
     */
    private boolean cancelled = false;
    /**
     * Copied from the last polled status. executePreUpload reads it on cancellation to decide
     * whether to report code 19.
     */
    private boolean jobComplete = false;
    /**
     * Result text of the last polled status. When it is non-empty, failures are reported with this
     * text as the message. When it equals one of two string resources, the job failure is turned
     * into error 25 or 30.
     */
    private String resultText = "";
    private float confidenceValue = 0.0f;
    /**
     * Created in start. The meta-file decrypt and write steps use it, so they depend on start
     * having run first.
     */
    private JsonUtils jsonUtils;

    /**
     * mAppData is inherited from BaseService and set here. referenceID, which names the job's meta
     * folder and zip, is also used from the base class.
     */
    public UploadService(Context context, CoreRequestData requestData) {
        super(context);
        this.context = context;
        this.requestData = requestData;
        this.mAppData = AppData.getInstance(context);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.httpNet = new SIDHttpNet(
                requestData.getNetworkRequestData().getPartnerUrl(),
                requestData.getNetworkRequestData().getLambdaUrl());

    }

    /**
     * This function dispatches to the job status query, the ID validation or the upload flow
     * depending on the request.
     *
     * @param callback Contains the response from the calauth api
     * @param extraData Contains the extra data required for processing when required.
     */
    private void authCallBack(SIDNetData networkRequestData, AuthSmileResponse callback, String extraData) throws TimeoutException, JSONException {
        // A status query takes precedence over the job type, so even a type 5 request only polls
        // status when this flag is set.
        if (requestData.isJobStatusQuery()) {
            executeJobStatus(callback, JobStatusSource.JOB_STATUS);
        } else if (requestData.getJobType() == 5) {
            // Job type 5 is a direct ID check and never builds or uploads a zip.
            executeJT5(callback);
        } else {
            executePreUpload(
                    callback,
                    requestData.getPartnerParams(),
                    requestData.isRetry(),
                    requestData.isAuthenticationMode(),
                    networkRequestData,
                    requestData,
                    extraData
            );
        }
    }

    /**
     * clearDataForJobFailure throws for codes 19, 26 and 2220. In that case the broadcast below is
     * skipped and the exception goes up to the caller, which start turns into a broadcast. For
     * codes 15 and 22 it only deletes the meta folder, and this method broadcasts with an empty
     * message.
     */
    private void broadcastFailure(int errorCode, StatusResponse jobStatusResponse) {
        clearDataForJobFailure(errorCode);
        broadcastOnServiceFinished(jobStatusResponse, errorCode);
    }

    /**
     * Codes 19 and 218 keep the tag's metadata and folder so the job can be resumed. Any other
     * code clears both.
     */
    private void broadcastFailure(SIDException e) {
        int errorCode = e.getErrorCode();

        if (errorCode != 19 && errorCode != 218) {
            clearMetadata(requestData.getTag());
            deleteMetaFolder(referenceID);
        }

        // A tag whose upload already completed is cleared even for codes 19 and 218, since there
        // is nothing left to resume.
        if (mAppData.isUploadTagComplete(requestData.getTag())) {
            clearMetadata(requestData.getTag());
            deleteMetaFolder(referenceID);
        }

        String errorMessage = e.getMessage();
        // The exception message travels in the showModaltype slot of the listener call.
        broadcastOnServiceFinished(null, false, e.getErrorCode(), errorMessage, null);
    }

    /**
     * Throws instead of broadcasting when resultText matches one of the two unusable-job texts.
     * Otherwise the failure is sent with code -1 and the given message.
     */
    private void broadcastFailure(String errorMessage, StatusResponse jobStatusResponse) {
        clearDataForJobFailure();
        broadcastOnServiceFinished(jobStatusResponse, false, -1, errorMessage, null);
    }

    /**
     * Only a response that is both complete and successful clears the tag's metadata. A complete
     * but unsuccessful job goes through the mode-based failure path.
     */
    private void broadcastJobStatusResponse(StatusResponse jobStatusResp, boolean authMode) {
        if (jobStatusResp.isJobComplete() && jobStatusResp.isJobSuccess()) {
            clearMetadata(requestData.getTag(), true);
            deleteMetaFolder(referenceID);
            broadcastSuccess(jobStatusResp);
        } else {
            checkModeAndBroadcastFailure(authMode, jobStatusResp);
        }
    }

    private void broadcastOnServiceFinished(StatusResponse jobStatusResponse, int errorCode) {
        broadcastOnServiceFinished(jobStatusResponse, false, errorCode, "", null);
    }

    /**
     * Does nothing when no listener was registered. The callback runs later on the main thread,
     * after this method has returned.
     */
    private void broadcastOnServiceFinished(final StatusResponse jobStatusResponse, final boolean success,
                                            final int errorCode, final String showModaltype, final PartnerParams partnerParams) {
        if (uploadFinishedListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // For job type 5 a failure uses the ID-validation callback with a null response;
                    // a success is reported with the status response through onUploadFinished.
                    if (requestData.getJobType() == 5 && !success) {
                        uploadFinishedListener.onIdValidated(
                                null,
                                false,
                                errorCode,
                                false,
                                showModaltype);
                    } else {
                        uploadFinishedListener.onUploadFinished(
                                jobStatusResponse,
                                success,
                                errorCode,
                                false,
                                showModaltype,
                                partnerParams);
                    }
                }
            });
        }
    }

    private void broadcastOnServiceIDValidationFinished(final IDValidationResponse response, final boolean success,
                                                        final int errorCode, final String showModalType) {
        if (uploadFinishedListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    uploadFinishedListener.onIdValidated(
                            response,
                            success,
                            errorCode,
                            false,
                            showModalType);
                }
            });
        }
    }

    /**
     * Reads the partner params from the response's result, so the result must be present for a
     * successful response.
     */
    private void broadcastSuccess(StatusResponse jobStatusResponse) {
        broadcastOnServiceFinished(jobStatusResponse, true, 0, "", jobStatusResponse.getResult().getPartnerParams());
    }

    /**
     * Build the static properties for the upload link request.
     * @param referenceID Contains the reference id of the job package.
     * @param phoneNumber Contains the phone number of the device.
     * @param deviceId Contains device id required to track.
     * @param callback Contains the auth response obtained in calauth positive callback
     * @return Constructed object is return to the caller.
     */
    private UploadLinkRequestIJson buildUploadLinkRequest(String tag, String phoneNumber, String referenceID, String deviceId, AuthSmileResponse callback,
                                                          PartnerParams partnerParams, boolean isRetry, boolean isAuthMode, String callbackUrl) {
        String jobId = callback.getPartnerParams().getJobId();
        String clientId = callback.getSmileClientId();

        // The client id is taken from the auth response. The reference id, device id and phone
        // number identify this upload.
        return new UploadLinkRequestIJson.Builder()
                .setPhoneNumber(phoneNumber)
                .setReferenceID(referenceID)
                .setDeviceId(deviceId)
                .setAuthResponse(callback)
                .setCallBackUrl(callbackUrl)
                .setPartnerParams(partnerParams)
                .setRetry(isRetry)
                .setSmileClientId(clientId)
                .build();
    }

    /**
     * A non-empty resultText wins and is reported as the message. With empty text, auth mode gives
     * code 15 and enroll mode gives code 22.
     */
    private void checkModeAndBroadcastFailure(boolean isAuthMode, StatusResponse responseArg) {
        if (!TextUtils.isEmpty(resultText)) {
            broadcastFailure(resultText, responseArg);
        } else {
            broadcastFailure(isAuthMode ? 15 : 22, responseArg);
        }
    }

    /**
     * SneakyThrows lets the SIDException leave without a throws clause. It throws only when
     * resultText is one of the two unusable-job texts, and then clears metadata and the meta
     * folder first.
     */
    @SneakyThrows
    private void clearDataForJobFailure() {
        if (isUploadFailureValue()) {
            // The code defaults to 1. It becomes 25 for the ID-card text and 30 for the
            // unusable-images text.
            int errorCode = getResultTextErrorCode();
            clearMetadata(requestData.getTag(), true);
            deleteMetaFolder(referenceID);
            SIDException se = new SIDException(SIDError.getErrorMessage(context, errorCode));
            se.setErrorCode(errorCode);
            se.setFailedTag(requestData.getTag());
            throw se;
        }
    }

    @SneakyThrows
    private void clearDataForJobFailure(int errorCode) {
        // Codes 22 and 15 remove only the meta folder, keep the metadata and do not throw, so the
        // caller goes on to broadcast.
        if (22 == errorCode || 15 == errorCode) {
            deleteMetaFolder(referenceID);
        }
        // Codes 26 and 2220 clear the metadata and throw, so the caller's broadcast is skipped and
        // the exception surfaces in start.
        if (26 == errorCode || 2220 == errorCode) {
            clearMetadata(requestData.getTag(), true);
            SIDException se = new SIDException(errorCode);
            se.setFailedTag(requestData.getTag());
            throw se;
        }
        // Code 19 keeps a resumable job's metadata unless the upload already completed. It
        // throws, leaving the broadcast to the caller that catches the throw.
        if (19 == errorCode) {
            if (mAppData.isUploadTagComplete(requestData.getTag())) {
                clearMetadata(requestData.getTag(), true);
                deleteMetaFolder(referenceID);
            } else {
                clearMetadata(requestData.getTag());
            }
            SIDException se = new SIDException(SIDError.getErrorMessage(context, errorCode));
            se.setErrorCode(errorCode);
            se.setFailedTag(requestData.getTag());
            throw se;
        }
    }

    /**
     * Chooses the service flag sent with the auth request. Job type 4 always gives false. Job type
     * 1, or any tag with a stored ID, gives true. For example, job type 2 without an ID gives
     * false. doDefaultEnroll is true only for job type 8.
     */
    private String executeAuthSmile(SIDNetData networkRequestData, boolean isEnroll, int jobType) {
        boolean useDefaultService = true;
        if (jobType == 4) {
            useDefaultService = false;
        } else if (jobType == 1 || mAppData.getIsIDPresentForTag(requestData.getTag(), false)) {
            useDefaultService = true;
        } else {
            useDefaultService = false;
        }

        // The temporary user id stored for the tag, or an empty string when none exists.
        String tempUserId = mAppData.getUserIdForTag(requestData.getTag(), "");

        boolean doDefaultEnroll = false;
        if (jobType == 8) {
            doDefaultEnroll = true;
        }
        String callback = null;
        try {
            callback = httpNet.doAuth(
                    isEnroll,       // Is enrollment
                    jobType,        // Job type
                    tempUserId,             // Tempuserid param
                    networkRequestData.getPartnerId(),         // Partner
                    networkRequestData.getAuthToken(),         // Auth token
                    networkRequestData.isProduction(),         // Should we connect to prod
                    useDefaultService,
                    doDefaultEnroll);
        } catch (TimeoutException e) {
            // A timeout is swallowed here and the method returns null, so start sees no auth data.
            e.printStackTrace();
        }
        return callback;
    }

    /**
     * This function runs the ID validation (job type 5) request and reports its result.
     *
     * @param authSmileResponse Contains the auth response object
     */
    private void executeJT5(final AuthSmileResponse authSmileResponse) throws JSONException {

        // Parses the verify result twice: first to read its successful flag, then, only when that
        // flag is true, into an IDValidationResponse.
        try {
            SIDUserIdInfo sidUserIdInfo = requestData.getSIDUserIdInfo();
            PartnerParams partnerParams = requestData.getPartnerParams();

            String smileClientId = authSmileResponse.getSmileClientId();
            String secKey = authSmileResponse.getSecKey();
            long timestamp = authSmileResponse.getTimestamp();
            String jobId = authSmileResponse.getPartnerParams().getJobId();
            String userId = authSmileResponse.getPartnerParams().getUserId();

            String result = httpNet.verifyID(
                    smileClientId,
                    secKey,
                    timestamp,
                    requestData.getJobType(),
                    jobId,
                    userId,
                    sidUserIdInfo.getCountryCode(),
                    sidUserIdInfo.getIdType(),
                    sidUserIdInfo.getIdNumber(),
                    partnerParams.getAddtionalValues(),
                    sidUserIdInfo.getAdditionalEntries()
            );

            JSONObject jsonObjectResult = new JSONObject(result);
            boolean successful = jsonObjectResult.optBoolean("successful");

            IDValidationResponse idValidationResponse = null;
            if (successful) {
                idValidationResponse = new IDValidationResponse().fromJsonString(result);
            }

            // The tag and its config are removed before the outcome is broadcast, whether the
            // validation passed or not.
            mAppData.removeTag(requestData.getTag());
            mAppData.clearConfigForTag(requestData.getTag());

            if (idValidationResponse != null) {
                boolean success = false;
                idValidationResponse.setRequestSucceeded(true);
                // Only result code 1012 counts as success. For example, code 1013 still delivers
                // the parsed response, but with success false and error code -1.
                if (idValidationResponse.getResultCode() == 1012) {
                    success = true;
                }
                broadcastOnServiceIDValidationFinished(idValidationResponse, success, -1, null);
            } else {
                // An unsuccessful server reply is reported as 2212, with that code's message text.
                String message = SIDError.getErrorMessage(context, 2212);
                broadcastOnServiceIDValidationFinished(null, false, 2212, message);
            }
        } catch (TimeoutException e) {
           // A verify timeout falls back to polling job status with source ID_VALIDATION. Any
           // exception from that fallback is mapped to an ID validation failure.
           try {
               executeJobStatus(authSmileResponse, JobStatusSource.ID_VALIDATION);
           } catch (Exception e1) {
               idValidationRequestFailed(e1);
           }
        }
    }

    /**
     * This function executes the job status service. It does not loop indefinitely.
     *
     * @param authSmileResponse contains the auth response object
     */
    private void executeJobStatus(AuthSmileResponse authSmileResponse, JobStatusSource source) throws TimeoutException, JSONException {

        // Polls until the job is complete, the server reports an error, the service is cancelled
        // or about 60 seconds pass. It then broadcasts success or failure itself.
        StatusResponse response = null;
        // The job id stored for the tag goes only into the request JSON attached to the final
        // response. The status call itself uses the auth response's job id.
        String jobId = mAppData.getJobIdForTag(requestData.getTag(), "");

        UploadJobStatusJson.Builder job = new UploadJobStatusJson.Builder()
                .setUserId(authSmileResponse.getPartnerParams().getUserId())
                .setSmileClientId(authSmileResponse.getSmileClientId())
                .setLastEnrolledJobId(authSmileResponse.getPartnerParams().getJobId())
                .setJobId(jobId)
                .setSecKey(authSmileResponse.getSecKey())
                .setTimeStamp(String.valueOf(authSmileResponse.getTimestamp()));

        // Kept so a completed response can record the request that produced it.
        JSONObject jobStatusRequestObject = job.build().getJsonObject();


        // Check no more often than once per second for 60 seconds
        boolean timedOut = false;
        // Despite its name, this is the total polling budget, 60 seconds, which becomes 60000 ms
        // below.
        long intervalSeconds = 60L;
        long startMillis = System.currentTimeMillis();

        long intervalMillis = TimeUnit.SECONDS.toMillis(intervalSeconds);
        // If cancel was called before the first pass, the loop never runs, response stays null and
        // nothing is broadcast.
        while (!timedOut && !cancelled) {
            String result = httpNet.checkJobStatus(
                    authSmileResponse.getSecKey(),
                    authSmileResponse.getTimestamp(),
                    authSmileResponse.getPartnerParams().getUserId(),
                    authSmileResponse.getPartnerParams().getJobId(),
                    authSmileResponse.getSmileClientId()
            );

            JSONObject jsonObjectResult = new JSONObject(result);
            boolean successful = jsonObjectResult.optBoolean("successful");

            if (successful) {
                response = new StatusResponse().fromJsonString(result);
            }

            // A poll without a usable response ends the method. The payload field is itself a JSON
            // string whose error and code override the defaults. For example, a payload with only
            // an error text gives that text with code 54.
            if (response == null) {
                SIDException sidException = new SIDException(54);
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    String payload = jsonObject.optString("payload");
                    jsonObject = new JSONObject(payload);
                    String errorMessage = jsonObject.optString("error", SIDError.getErrorMessage(context, 54));
                    int errorCode = jsonObject.optInt("code", 54);
                    sidException = new SIDException(errorMessage);
                    sidException.setErrorCode(errorCode);
                }
                broadcastFailure(sidException);
                return;
            }

            // A complete job gets the request JSON and the job status URL attached, then polling
            // stops.
            if (response.isJobComplete()) {
                response.setJobStatusRequest(String.valueOf(jobStatusRequestObject));
                response.setUrl(requestData.getNetworkRequestData().getJobStatusUrl());
                break;
            } else if (TextUtils.isEmpty(response.getError())) {
                try {
                    Thread.sleep(1000L); // Sleep 1 sec
                } catch (InterruptedException e) {
                    // An interrupted sleep is reported like an unfinished job, with code 19.
                    broadcastFailure(19, response);
                    return;
                }
                // Elapsed time is measured after each sleep. After roughly 60 one-second waits
                // plus request time it reaches 60000 ms and ends the loop.
                long executionTime = System.currentTimeMillis() - startMillis;
                if (executionTime >= intervalMillis) {
                    timedOut = true;
                }
            } else {
                // A non-empty server error stops polling. The response is then judged below by its
                // completion flag.
                break;
            }
        }

        if (response != null) {
            // Saves completion and result values for the failure helpers, which read resultText.
            this.jobComplete = response.isJobComplete();
            resultText = response.getResult().getResultText();
            confidenceValue = response.getResult().getConfidenceValue();

            // An incomplete job, whether from timeout, a mid-loop cancel or a server error, goes
            // to code 19. That path throws through clearDataForJobFailure.
            if (!this.jobComplete) {
                broadcastFailure(19, response);
            } else {
                // Only the AUTH source selects code 15 for a failed job. The cleanup below runs
                // only when the broadcast path did not throw.
                broadcastJobStatusResponse(response, (source == JobStatusSource.AUTH));
                if (source == JobStatusSource.ENROLL || source == JobStatusSource.AUTH) {
                    clearMetadata(requestData.getTag(), true);
                    deleteMetaFolder(referenceID);
                }
            }
        }
    }

    /**
     * Execute the upload service, get the upload url, update the package info and upload the meta data zip. Trigger job status after the upload.
     *
     * @param callback Contains the auth response for processing
     * @param isRetry This flag indicates that the enrollment is based on the auth response if it less than 15 mins old.
     * @param isAuthMode This flag indicates for the auth and enroll.
     * @param networkRequestData Contains all the network details which will be used during http operations.
     * @param requestData Contains the processing service details of the library.
     * @param extraData Contains the package information JSON written into the meta data.
     */
    private void executePreUpload(AuthSmileResponse callback, PartnerParams partnerParams,
                                  boolean isRetry, final boolean isAuthMode, SIDNetData networkRequestData, CoreRequestData requestData,
                                  String extraData) throws TimeoutException, JSONException {

        // A missing or unsuccessful auth response is reported as code 29 before any network work.
        if (callback == null || !callback.isSuccess()) {
            broadcastFailure(29, null);
            return;
        }

        // A cancel before the link request stops here. Unless a job is already marked complete, it
        // is reported as code 19, which throws.
        if (cancelled) {
            if (!this.jobComplete) {
                broadcastFailure(19, null);
            }
            return;
        }

        // Caches the auth response for the tag, so a restart within 15 minutes can reuse it as a
        // retry.
        mAppData.setAuthSmileResponse(requestData.getTag(), callback);

        String phoneNumber = getPhoneNumber(context);
        String deviceID = getDeviceId(context);
        String tag = requestData.getTag();

        UploadLinkRequestIJson uploadLinkRequestIJson = buildUploadLinkRequest(
                tag,
                phoneNumber,
                referenceID,
                deviceID,
                callback,
                partnerParams,
                isRetry,
                isAuthMode,
                networkRequestData.getCallBackUrl()
        );

        UploadDataResponse uploadDataResponse = null;
        String result = null;
        boolean needToRegenerateZip = false;
        // Default reported when the link request yields nothing, for example after a timeout.
        int errorCode = 12;
        try {
            String callBackUrl = networkRequestData.getCallBackUrl();

            result = httpNet.getUploadLink(
                    requestData.getJobType(),
                    callback.getPartnerParams().getJobId(),
                    callback.getPartnerParams().getUserId(),
                    referenceID + ".zip",
                    callback.getSecKey(),
                    callback.getTimestamp(),
                    callback.getSmileClientId(),
                    callBackUrl
            );
            uploadDataResponse = new UploadDataResponse().fromJsonString(result);
        } catch (TimeoutException | JSONException e) {
            e.printStackTrace();
        }

        // Maps server codes. 2201 drops the cached job response and config. 2202 is the only code
        // that lets the flow continue. 2209 deletes the folder, metadata, config and job response.
        // 2210 is reported as 26.
        if (result != null) {
            errorCode = uploadDataResponse.getCode();
            switch (errorCode) {
                case 2201: {
                    mAppData.clearJobResponse(requestData.getTag());
                    mAppData.clearConfigForTag(requestData.getTag());
                    break;
                }
                case 2202: {
                    needToRegenerateZip = true;
                    break;
                }
                case 2209: {
                    deleteMetaFolder(referenceID);
                    clearMetadata(this.requestData.getTag(), true);
                    mAppData.clearConfigForTag(requestData.getTag());
                    mAppData.clearJobResponse(requestData.getTag());
                    break;
                }
                case 2210: {
                    errorCode = 26;
                    break;
                }
                default: {
                    // Keep the code returned by the server
                }

            }
        }

        // No parsed link response: the failure uses the current code, usually the default 12.
        if (uploadDataResponse == null) {
            broadcastFailure(errorCode, null);
            return;
        }
        // Every code other than 2202 ends here with the server's error text. For example, 2210
        // becomes a failure with code 26 and that text.
        if (!needToRegenerateZip) {
            SIDException sidException = new SIDException(uploadDataResponse.getError());
            sidException.setErrorCode(errorCode);
            broadcastFailure(sidException);
            return;
        }

        // The misc section is the link request JSON with the user data and geolocation added. The
        // geo info string must be a valid JSON object.
        JSONObject jsonMisc = getMiscInfo(uploadLinkRequestIJson, getUserInformation(), new JSONObject(requestData.getGeoInfoJson()));
        JSONObject jsonUserIdInfo = new JSONObject(requestData.getSIDUserIdInfo().toJsonString());
        String metaFilePath   = getMetaFullFilename(referenceID);
        // The stored meta file is encrypted. Its decrypted images array is carried over into the
        // rewritten package info.
        String metaData       = getStringFromFile(metaFilePath);
        String metaDataV2     = jsonUtils.decryptJson(metaData);
        JSONObject v2Package  = new JSONObject(metaDataV2);
        JSONArray v2ImageInfo = v2Package.getJSONArray("images");
        // extraData must be a JSON object string, otherwise a JSONException reaches start.
        JSONObject jsPackageInfo = new JSONObject(extraData);
        // Overwrites the meta file with the link response, package info, misc data, user ID info
        // and images.
        updatePackageInfos(uploadDataResponse, jsPackageInfo, jsonMisc, jsonUserIdInfo, v2ImageInfo);

        String zipFullName = getZipFullFilename(referenceID);
        // The zip is rebuilt each time so it holds the rewritten meta file.
        recreateZip();

        // An empty upload URL is reported as code 13.
        if (!TextUtils.isEmpty(uploadDataResponse.getUploadUrl())) {
            // A tag already marked upload-complete skips the transfer and goes straight to
            // polling, which lets an interrupted job resume.
            if (!mAppData.isUploadTagComplete(requestData.getTag())) {
                File zipFile = new File(getZipFullFilename(referenceID));
                String doUpload = null;
                // Passing this makes upload progress arrive in onRequestProgress. The reply is
                // JSON whose code must be 200, otherwise the failure is reported as 53.
                doUpload = httpNet.upload(uploadDataResponse.getUploadUrl(), zipFile, this);
                JSONObject jsonObject = new JSONObject(doUpload);
                int responseCode = jsonObject.getInt("code");
                if (responseCode != 200) {
                    errorCode = 53;
                    SIDException sidException = new SIDException(SIDError.getErrorMessage(context, errorCode));
                    sidException.setErrorCode(errorCode);
                    broadcastFailure(sidException);
                    return;
                }
            }
            // Polling records whether this was an auth or an enroll job, which decides the failure
            // code and the cleanup.
            executeJobStatus(callback, isAuthMode ? JobStatusSource.AUTH : JobStatusSource.ENROLL);
        } else {
            broadcastFailure(13, null);
        }
    }

    /**
     * Generates a random UUID the first time and stores it, so later calls return the same stored
     * id.
     */
    private String getDeviceId(Context context) {
        String deviceID = AppData.getInstance(context).getCurrentDeviceID(null);
        if (deviceID == null) {
            AppData.getInstance(context).setCurrentDeviceID(UUID.randomUUID().toString());
            deviceID = AppData.getInstance(context).getCurrentDeviceID(null);
        }
        return deviceID;
    }

    /**
     * Adds fields to the upload link payload itself. A JSONException is only logged, so the
     * returned object may lack userData or GeoLocation.
     */
    private JSONObject getMiscInfo(UploadLinkRequestIJson uploadLinkPayload, JSONObject userInformation, JSONObject geoInfoJson) {
        try {
            uploadLinkPayload.add("userData", userInformation);
            uploadLinkPayload.add("GeoLocation", geoInfoJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uploadLinkPayload.getJsonObject();
    }

    /**
     * Returns an empty string only when both permissions are denied. With either one granted it
     * reads the line number.
     */
    private String getPhoneNumber(Context context) {
        TelephonyManager manager = ((TelephonyManager) context.
                getSystemService(context.TELEPHONY_SERVICE));
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String phoneNumber = "";
        String number = manager.getLine1Number();
        // Only plain digits without a leading zero pass, or a lone 0. For example, 0712 or a
        // number with a leading plus sign falls back to the default label.
        if (number != null && number.matches("^(0|[1-9][0-9]*)$")) {
            phoneNumber = number;
        } else {
            phoneNumber = context.getString(R.string.label_default_phone);
        }
        return phoneNumber;
    }

    /**
     * Applies the same two resource texts as isUploadFailureValue and returns 1 when neither
     * matches.
     */
    private int getResultTextErrorCode() {
        int errorCode = 1;
        if (resultText.equals(context.getString(R.string.job_type_requires_id_card))) {
            errorCode = 25;
        }
        if (resultText.equals(context.getString(R.string.images_unusable))) {
            errorCode = 30;
        }
        return errorCode;
    }

    /**
     * Gathers stored user details, each defaulting to an empty string or false when unset.
     */
    private JSONObject getUserInformation() {
        UserInfoIJson.Builder userInfoBuilder = new UserInfoIJson.Builder()
                .setIsVerifyProcess(mAppData.getIsVerifyProcess(false))
                .setUserName(mAppData.getUserName(""))
                .setFbUserId(mAppData.getFBUserId(""))
                .setFbUserFirstName(mAppData.getFBUserFirstName(""))
                .setFbUserLastName(mAppData.getFBUserLastName(""))
                .setFbUserGender(mAppData.getFBUserGender(""))
                .setFbUserEmail(mAppData.getFBUserEmail(""))
                .setFbUserPhoneNumber(mAppData.getUserPhoneNumber(""))
                .setCountryCode(mAppData.getCountryCode(""))
                .setCountryName(mAppData.getCountryName(""));

        return userInfoBuilder.build().getJsonObject();
    }

    /**
     * Starts from 2212 and its message. A SIDException replaces the code only when its code is
     * non-zero, and the message only when its message is non-empty.
     */
    private void idValidationRequestFailed(Exception e) {
        int errorCode = 2212;
        String errorMessage = SIDError.getErrorMessage(context, 2212);

        if (e instanceof SIDException) {
            SIDException ex = (SIDException) e;
            if (ex.getErrorCode() != 0) {
                errorCode = ex.getErrorCode();
            }

            if (!TextUtils.isEmpty(ex.getMessage())) {
                errorMessage = ex.getMessage();
            }
        }

        broadcastOnServiceIDValidationFinished(null, false, errorCode, errorMessage);
    }

    /**
     * True when resultText is one of the two texts that make a finished job unusable.
     */
    private boolean isUploadFailureValue() {
        return resultText.equals(context.getString(R.string.job_type_requires_id_card)) || resultText.equals(context.getString(R.string.images_unusable));
    }

    /**
     * Deletes the old zip, reads and decrypts the meta file, and writes the result back through
     * jsonWrite with false. It then zips every file under the reference folder into the zip path.
     */
    private void recreateZip() {
        deleteZIP(referenceID);
        String metaFilePath = getMetaFullFilename(referenceID);

        try {
            String encryptedJson = getStringFromFile(metaFilePath);
            String decryptedJson = jsonUtils.decryptJson(encryptedJson);
            jsonUtils.jsonWrite(getMetaFullFilename(referenceID), String.valueOf(decryptedJson), false);

            String sourceFolder = getFolderPath(referenceID);
            CreateZIP zipIt = new CreateZIP(sourceFolder);
            zipIt.generateFileList(new File(sourceFolder));
            zipIt.zipIt(getZipFullFilename(referenceID));
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The meta file must already exist, otherwise error 311 is thrown through SneakyThrows before
     * anything is written.
     */
    @SneakyThrows
    private void updatePackageInfos(UploadDataResponse uploadDataResponse, JSONObject jsonPackageInfo, JSONObject jsonMisc, JSONObject jsonUserIdInfo, JSONArray imageInfo) {
        PackageInfoIJson.Builder packageBuilder;

        packageBuilder = new PackageInfoIJson.Builder()
                .setLambdaResponse(uploadDataResponse)
                .setJsPackageInformation(jsonPackageInfo)
                .setJsMisc(jsonMisc)
                .setSIDUserIdInfo(jsonUserIdInfo)
                .setImages(imageInfo);

        PackageInfoIJson packageInfo = packageBuilder.build();
        JSONObject packageInfoJs = packageInfo.getJsonObject();

        String metaFilePath = getMetaFullFilename(referenceID);
        if (!fileExists(metaFilePath)) {
            SIDException sidException = new SIDException(SIDError.getErrorMessage(context, 311));
            sidException.setErrorCode(311);
            throw sidException;
        }

        jsonUtils.jsonWrite(getMetaFullFilename(referenceID), String.valueOf(packageInfoJs));
    }

    /**
     * Skipped for status queries. For job type 1 on a tag without an ID card, entered ID data is
     * required, otherwise error 44. The services check runs only when validation is requested and
     * data was entered.
     */
    @SneakyThrows
    private void validateIdInfo() {
        if (requestData.isJobStatusQuery()) {
            return;
        }

        SIDUserIdInfo sidUserIdInfo = requestData.getSIDUserIdInfo();
        if (requestData.getJobType() == 1 && !hasIdCard(requestData.getTag())) {
            if (sidUserIdInfo == null || !sidUserIdInfo.dataEntered()) {
                SIDException e = new SIDException(SIDError.getErrorMessage(context, 44));
                e.setErrorCode(44);
                throw e;
            }
        }

        if (!requestData.isShouldValidateIdInfo()) {
            return;
        }

        if (sidUserIdInfo == null || !sidUserIdInfo.dataEntered()) {
            return;
        }

        JSONObject jsonObjectEntered = new JSONObject(sidUserIdInfo.toJsonString());
        // A services reply without the successful flag leaves servicesResponse null, so the check
        // below is skipped and the ID passes.
        String servicesResponseStr = httpNet.getServices();

        ServicesResponse servicesResponse = null;

        JSONObject servicesResponseJsonObject = new JSONObject(servicesResponseStr);
        boolean successServices = servicesResponseJsonObject.optBoolean("successful");
        if (successServices) {
            servicesResponse = new ServicesResponse().fromJsonString(servicesResponseStr);
        }

        if (servicesResponse != null) {
            boolean countryFound = false;
            boolean idTypeFound = false;
            boolean paramsValid = true;
            // Scans every country. idTypeFound is set when any type map of the matching country
            // contains the entered ID type.
            for (int i = 0; i < servicesResponse.getCountries().size(); i++) {
                Country country = servicesResponse.getCountries().get(i);
                if (country.getCode().equals(sidUserIdInfo.getCountryCode())) {
                    countryFound = true;
                    for (int j = 0; j < country.getIdTypesParams().size(); j++) {
                        Map<String, List<String>> mapTypesToParams = country.getIdTypesParams().get(j);
                        if (mapTypesToParams.containsKey(sidUserIdInfo.getIdType())) {
                            idTypeFound = true;
                            List<String> listParams = mapTypesToParams.get(sidUserIdInfo.getIdType());

                            for (int s = 0; s < listParams.size(); s++) {
                                String paramName = listParams.get(s);
                                // The user_id and job_id parameters are never required from the
                                // entered data.
                                if (paramName.equals("user_id") || paramName.equals("job_id")) {
                                    continue;
                                }
                                // A parameter that is missing or empty marks the data invalid. The
                                // break leaves only the current parameter list.
                                if (!jsonObjectEntered.has(paramName) || TextUtils.isEmpty(jsonObjectEntered.optString(paramName))) {
                                    paramsValid = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Checked in order: unknown country gives 42, unknown ID type gives 43, missing
            // parameters give 40.
            if (!countryFound) {
                SIDException e = new SIDException(SIDError.getErrorMessage(context, 42));
                e.setErrorCode(42);
                throw e;
            } else if (!idTypeFound) {
                SIDException e = new SIDException(SIDError.getErrorMessage(context, 43));
                e.setErrorCode(43);
                throw e;
            } else if (!paramsValid) {
                SIDException e = new SIDException(SIDError.getErrorMessage(context, 40));
                e.setErrorCode(40);
                throw e;
            }
        }
    }

    /**
     * Only sets the flag that is checked before the link request and on each poll. start clears
     * it, so a cancel made before start has no effect.
     */
    public void cancel() {
        cancelled = true;
    }


    @Override
    public void onRequestProgress(long progress,
                                  long total) {
        // For example, 512 of 2048 bytes gives 25. total must be non-zero, since long division by
        // zero throws.
        final int percentageValue = (int) (progress * 100L / total);
        if (requestData == null) {
            return;
        } else {
            if (requestData.getUploadProgressListener() != null) {
                final FileUploadListener uploadListener = requestData.getUploadProgressListener();
                if (uploadListener != null) {
                    uploadListener.onUpdate(percentageValue);
                }
            }
        }
    }

    /**
     * This function facilitates the caller to invoke the web processing job.
     *
     * @param extraData If any extra data is required for processing this can be passed.
     */
    public void start(String extraData) {

        // Public entry point. Everything runs on the calling thread, and every outcome ends in a
        // listener callback unless an exception escapes the catch blocks.
        SIDNetData networkRequestData = requestData.getNetworkRequestData();
        AuthSmileResponse callback = null;
        boolean isEnroll = !requestData.isAuthenticationMode();
        this.uploadFinishedListener = requestData.getOnUploadFinishedListener();
        // Must be created before any meta-file step runs.
        jsonUtils = new JsonUtils();
        // Clears a cancel left over from an earlier run.
        cancelled = false; // Reset the cancelled flag.

        String tag = requestData.getTag();

        try {
            // Check if we have the necessary data to do the enrollment
            validateIdInfo();

            boolean fetchAuthDataFromServer = true;
            // Get the cached authentication response for the tag
            callback = mAppData.getAuthSmileResponse(new AuthSmileResponse(mAppData, tag), tag);

            if (callback != null && !TextUtils.isEmpty(callback.getRawJsonString())) {
                long calAuthTimeout = TimeUnit.MINUTES.toMillis(15);
                // The cached timestamp is in seconds. For example, one 10 minutes old differs by
                // 600000 ms, under the 900000 ms limit, so it is reused as a retry. One 20 minutes
                // old is discarded. The absolute value treats a future timestamp the same way.
                long timeStampDiff = Math.abs(System.currentTimeMillis() - (callback.getTimestamp() * 1000L));
                long timeDiffInMillis = TimeUnit.MILLISECONDS.convert(timeStampDiff, TimeUnit.MILLISECONDS);
                if (timeDiffInMillis < calAuthTimeout) {
                    fetchAuthDataFromServer = false;
                    requestData.setRetry(true);
                } else {
                    // The cached auth response has expired
                    mAppData.clearJobResponse(requestData.getTag());
                }
            }

            if (fetchAuthDataFromServer) {
                int jobType = requestData.getJobType();
                // Job type 5 is authenticated as job type 1.
                String authInfoResponse = executeAuthSmile(networkRequestData, isEnroll, jobType == 5 ? 1 : jobType);

                JSONObject jsonObjectResult = new JSONObject(authInfoResponse);
                boolean success = jsonObjectResult.optBoolean("successful");
                if (success) {
                    callback = new AuthSmileResponse(mAppData, tag).fromJsonString(authInfoResponse);
                }
            }

            // Neither a fresh cached response nor a successful new auth: reported as code 29.
            if (callback == null) {
                SIDException sidException = new SIDException(29);
                broadcastFailure(sidException);
                return;
            }

            authCallBack(networkRequestData, callback, extraData);
        } catch (SIDJsonParseException e) {
            broadcastFailure(e);
        } catch (SIDException e) {
            // Also catches the SIDExceptions that the SneakyThrows helpers throw during the flow,
            // so their codes reach the listener.
            broadcastFailure(e);
        } catch (Exception e) {
            SIDLog.e("UploadService", e.getMessage());
            e.printStackTrace();
            // Any other exception is reported with its message and code -1.
            broadcastFailure(e.getMessage(), null);
        }
    }

    /**
     * AUTH and ENROLL make a completed job clear its metadata after broadcasting, and AUTH also
     * selects failure code 15. JOB_STATUS and ID_VALIDATION only broadcast.
     */
    private enum JobStatusSource {
        AUTH, ENROLL, JOB_STATUS, ID_VALIDATION
    }
}
