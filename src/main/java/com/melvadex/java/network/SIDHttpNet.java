/*
 * Builds and sends the HTTP calls of an ID-verification job flow: authentication, service listing,
 * upload-link requests, zip uploads, job-status checks and ID verification. Each call is assembled
 * as a JSON or zip body with OkHttp, and every public call funnels into doHttp. doHttp runs the
 * request synchronously and wraps the outcome as a JSON string with "successful", "code" and
 * "payload" keys instead of throwing on network errors. The two base URLs are static, so all
 * instances share them and whichever constructor ran last decides them, while the timeout is kept
 * per instance. Paths are appended straight onto the bases, so the bases need a trailing slash.
 */
package com.melvadex.java.network;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class SIDHttpNet {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_ZIP  = MediaType.parse("application/zip");

    public static final String IMAGE_LINKS_KEY = "image_links";
    public static final String HISTORY_KEY     = "history";
    public static final String JOB_ID_KEY      = "job_id";
    public static final String MODEL_PARAMS_KEY = "model_parameters";
    public static final String PARTNER_PARAMS_KEY = "partner_params";
    public static final String ENROLLMENT_KEY = "enrollment";
    public static final String IS_PRODUCTION_KEY = "production";
    public static final String COUNTRY_CODE_KEY = "country";
    public static final String CALLBACK_URL_KEY = "callback_url";
    public static final String JOB_TYPE_KEY = "job_type";
    public static final String USER_ID_KEY = "user_id";
    public static final String SMILE_CLIENT_ID_KEY = "smile_client_id";
    public static final String PARTNER_ID_KEY = "partner_id";
    public static final String FILE_NAME_KEY = "file_name";
    public static final String SEC_KEY = "sec_key";
    public static final String TIMESTAMP_KEY = "timestamp";
    private static final String UPDATE_ENROLLED_IMAGE = "update_enrolled_image";

    public static final String RESPONSE_SUCCESS_KEY = "successful";
    public static final String RESPONSE_PAYLOAD_KEY = "payload";
    public static final String RESPONSE_CODE_KEY    = "code";
    public static final String ID_PRESENT_KEY = "id_present";
    public static final String ID_TYPE_KEY = "id_type";
    public static final String ID_NUMBER_KEY = "id_number";
    public static final String AUTH_SMILE_CALL = "auth_smile";
    public static final String UPLOAD_CALL = "upload";
    public static final String SERVICES_CALL = "services";
    public static final String JOB_STATUS_CALL = "job_status";
    public static final String ID_VERIFICATION_CALL = "id_verification";
    public static final String BASE_URL = "BASE_URL";
    public static final String BASE_LAMBDA_URL = "BASE_LAMBDA_URL";
    public static final String HTTP_POST_METHOD = "POST";
    public static final String HTTP_GET_METHOD = "GET";
    public static final String AUTH_TOKEN_KEY = "auth_token";

    /**
     * Default timeout handed to each client built in doHttp; it can be changed per instance
     * through setTimeOut.
     */
    private static final int HTTP_TIMEOUT = 120000;

    /**
     * Static even though the constructors assign it through this, so building a second instance
     * with another ENV changes the URL used by calls made through the first as well.
     */
    static private String mBaseUrl = "";
    static private String mBaseLambdaUrl = "";

    private int mHttpTimeout;

    public SIDHttpNet(ENV env) {
        this.mHttpTimeout = HTTP_TIMEOUT;
        this.mBaseUrl = env.mUrl;
        this.mBaseLambdaUrl = env.mLambdaUrl;
    }

    public SIDHttpNet(String baseUrl, String baseLambdaUrl) {
        this.mHttpTimeout = HTTP_TIMEOUT;
        this.mBaseUrl = baseUrl;
        this.mBaseLambdaUrl = baseLambdaUrl;
    }


    /**
     * Preset pairs of base URLs: mUrl serves the authentication call and mLambdaUrl all other
     * calls. Both end with a slash so a path segment can be appended directly.
     */
    public enum ENV {
        TEST("https://portal.melvadex.com/", "https://testapi.melvadex.com/v1/"),
        PROD("https://portal.melvadex.com/", "https://api.melvadex.com/v1/");

        public String mUrl;
        public String mLambdaUrl;

        ENV(String url, String lambdaUrl){
            mUrl = url;
            mLambdaUrl = lambdaUrl;
        }
    }

    public String doAuth(final boolean enrollment, final int jobType, final String userId, final String partnerId, final String authToken, final boolean isProduction, final boolean isIDPresent, final boolean updateAuthImage) throws TimeoutException {
        // The user_id key is sent only when userId is non-null and non-empty, so an empty id omits
        // the key rather than sending an empty string. The timestamp is the moment the body is
        // built, not a caller value.
        JSONObject requestBody = new JSONObject(){{
            put(ENROLLMENT_KEY, enrollment);
            put(ID_PRESENT_KEY, isIDPresent);
            if(userId != null && !userId.isEmpty()) {
                put(USER_ID_KEY, userId);
            }
            put(JOB_TYPE_KEY, jobType);
            put(TIMESTAMP_KEY, System.currentTimeMillis());
            put(AUTH_TOKEN_KEY, authToken);
            put(IS_PRODUCTION_KEY, isProduction);
            put(UPDATE_ENROLLED_IMAGE, updateAuthImage);
        }};
        // With a base of "B/" and partnerId "42", the target is "B/api/v3/42/auth_smile"; a null
        // partnerId would appear as the text "null".
        String url = new StringBuilder(mBaseUrl).append("api/v3/").append(partnerId).append("/").append(AUTH_SMILE_CALL).toString();
        Request authRequest = new Request.Builder(){{
            post(RequestBody.create(MEDIA_TYPE_JSON, requestBody.toString()));
            url(url);
        }}.build();
        return doHttp(authRequest);
    }

    public String getServices() throws TimeoutException {
        // No method is set, so OkHttp sends a GET to the lambda base plus "services".
        Request sidServicesRequest = new Request.Builder(){{
            url(new StringBuilder(mBaseLambdaUrl).append(SERVICES_CALL).toString());
        }}.build();
        return doHttp(sidServicesRequest);
    }

    public String getUploadLink(final int jobType, final String jobId, final String userId, final String filename, final String secKey, final long timeStamp, final String partnerId, final String callbackUrl) throws TimeoutException {
        // Job identifiers are nested under partner_params, while model_parameters is always sent
        // as an empty object.
        JSONObject partnerParams = new JSONObject(){{
            put(JOB_TYPE_KEY, jobType);
            put(JOB_ID_KEY, jobId);
            put(USER_ID_KEY, userId);
        }};

        JSONObject requestBody = new JSONObject(){{
            put(FILE_NAME_KEY, filename);
            put(SEC_KEY, secKey);
            put(TIMESTAMP_KEY, timeStamp);
            put(SMILE_CLIENT_ID_KEY, partnerId);
            put(PARTNER_PARAMS_KEY, partnerParams);
            put(MODEL_PARAMS_KEY, new JSONObject());
            put(CALLBACK_URL_KEY, callbackUrl);
        }};
        String url = new StringBuilder(mBaseLambdaUrl).append(UPLOAD_CALL).toString();
        Request uploadRequest = new Request.Builder(){{
            post(RequestBody.create(MEDIA_TYPE_JSON, requestBody.toString()));
            url(url);
        }}.build();
        return doHttp(uploadRequest);
    }

    public String upload(String url, String infoJSON, String fileName, final UploadListener listener) throws TimeoutException, ParseException {
        JSONParser parser = new JSONParser();
        // A malformed infoJSON lets the parser's ParseException propagate, and text that parses to
        // something other than an object makes this cast throw ClassCastException; neither is
        // wrapped into a response JSON.
        JSONObject jsonUpload = (JSONObject)parser.parse(infoJSON);
        // The zip holds info.json and the image files listed in the parsed JSON; null means some
        // step of building it failed.
        ByteArrayOutputStream zip = Utilities.zipUpFile(jsonUpload);
        if (zip == null) {
            // No zip could be built: reported as a failed request, and none is sent.
            JSONObject failed = new JSONObject();
            failed.put(RESPONSE_SUCCESS_KEY, false);
            failed.put(RESPONSE_CODE_KEY, -1);
            failed.put(RESPONSE_PAYLOAD_KEY, "zip failed");
            return failed.toJSONString();
        }

        // The zip travels as the single multipart form part "file", named by fileName.
        final RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(MEDIA_TYPE_ZIP, zip.toByteArray()))
                .build();
        Request uploadZipRequest = new Request.Builder(){{
            url(url);
            // Sent as a PUT and wrapped so the listener sees byte progress while the multipart
            // body is written.
            put(new UploadRequestBody(body, listener));
        }}.build();
        return doHttp(uploadZipRequest);
    }

    public String upload(String url, File file, final UploadListener listener) throws TimeoutException {
        // The file is not read here; its bytes are streamed when OkHttp writes the body, so a
        // missing or unreadable file surfaces as an IOException inside doHttp and comes back as a
        // failed response.
        final RequestBody requestBody = RequestBody.create(MEDIA_TYPE_ZIP, file);
        Request uploadZipRequest = new Request.Builder(){{
            url(url);
            addHeader("content-type", "application/zip");
            put(new UploadRequestBody(requestBody, listener));
        }}.build();
        return doHttp(uploadZipRequest);
    }

    public String checkJobStatus(final String secKey, final long timeStamp, final String userId, final String jobId, final String partnerId) throws TimeoutException {
        // The short variant asks for both image links and history.
        return checkJobStatus(secKey,timeStamp,userId,jobId,partnerId,true,true);
    }

    public String checkJobStatus(final String secKey, final long timeStamp, final String userId, final String jobId, final String partnerId, boolean addImages, boolean addHistory) throws TimeoutException {
        JSONObject requestBody = new JSONObject(){{
            put(TIMESTAMP_KEY, timeStamp);
            put(SEC_KEY, secKey);
            put(USER_ID_KEY, userId);
            put(JOB_ID_KEY, jobId);
            put(PARTNER_ID_KEY, partnerId);
            // The flags are sent as the strings "true" or "false", not as JSON booleans.
            put(IMAGE_LINKS_KEY, (""+addImages).toLowerCase());
            put(HISTORY_KEY, (""+addHistory).toLowerCase());
        }};

        Request authRequest = new Request.Builder(){{
            url(new StringBuilder(mBaseLambdaUrl).append(JOB_STATUS_CALL).toString());
            post(RequestBody.create(MEDIA_TYPE_JSON, requestBody.toString()));
        }}.build();
        return doHttp(authRequest);
    }

    public String verifyID(final String partnerID, final String secKey, final long timeStamp, final int jobType, final String jobId, final String userId, final String countryCode, final String idType, final String idNumber) throws TimeoutException {
        return verifyID(partnerID, secKey, timeStamp, jobType, jobId, userId, countryCode, idType, idNumber, null, null);
    }

    // extraParamsMap can contain extra keys.
    public String verifyID(final String partnerID, final String secKey, final long timeStamp, final int jobType, final String jobId, final String userId, final String countryCode, final String idType, final String idNumber, Map<String, String> partnerParamsMap, Map<String, String> extraParamsMap) throws TimeoutException {
        JSONObject partnerParams = new JSONObject(){{
            put(JOB_TYPE_KEY, jobType);
            put(JOB_ID_KEY, jobId);
            put(USER_ID_KEY, userId);
        }};

        // Caller entries go in after the three fixed keys, so a map holding "job_id" replaces
        // jobId inside partner_params.
        addMapToJson(partnerParams, partnerParamsMap);

        JSONObject requestBody = new JSONObject(){{
            put(PARTNER_ID_KEY, partnerID);
            put(SEC_KEY, secKey);
            put(COUNTRY_CODE_KEY, countryCode);
            put(ID_TYPE_KEY, idType);
            put(ID_NUMBER_KEY, idNumber);
        }};

        // Extra entries may likewise override the five fixed fields, but partner_params and
        // timestamp are put afterwards and always win.
        addMapToJson(requestBody, extraParamsMap);

        requestBody.put(PARTNER_PARAMS_KEY, partnerParams);
        requestBody.put(TIMESTAMP_KEY, timeStamp);

        Request authRequest = new Request.Builder(){{
            url(new StringBuilder(mBaseLambdaUrl).append(ID_VERIFICATION_CALL).toString());
            post(RequestBody.create(MEDIA_TYPE_JSON, requestBody.toString()));
        }}.build();
        return doHttp(authRequest);
    }

    /**
     * Copies every entry as a string value. A null or empty map leaves the object untouched, and a
     * repeated key keeps the last value put.
     */
    private void addMapToJson(JSONObject currentJSON, Map<String,String> mapToAdd){
        if (mapToAdd != null && !mapToAdd.isEmpty()) {
            for (Map.Entry<String, String> entry : mapToAdd.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                currentJSON.put(key, value);
            }
        }
    }

    /**
     * Applies to requests made after this call, since doHttp builds a fresh client each time; the
     * value goes unchanged to OkHttp's call timeout.
     */
    public void setTimeOut(int timeout){
        mHttpTimeout = timeout;
    }

    public int getTimeOut(){
        return mHttpTimeout;
    }

    /**
     * Blocks the calling thread until the call completes or fails.
     */
    private String doHttp(Request request) throws TimeoutException {
        String payload;
        int responseCode = -1;
        boolean success = false;
        try {
            // A new client per request, so each call picks up the current mHttpTimeout.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.setCallTimeout$okhttp(mHttpTimeout);
            OkHttpClient client = builder.build();


            // Executed through Firebase Performance's wrapper, which records network metrics
            // around OkHttp's synchronous execute.
            Response response = FirebasePerfOkHttpClient.execute( client.newCall(request));
            responseCode = response.code();
            // Only 200 counts as success; a 201 or 204 still reports successful false, alongside
            // the real code and body.
            boolean isOk = responseCode == 200;
            payload = response.body().string();
            // only reported as successful once the body was read
            success = isOk;
        } catch (IOException e) {
            // An IOException before any response leaves the code at -1. One thrown while reading
            // the body keeps the received code, with success false and the exception message as
            // payload.
            payload = e.getMessage();
        }

        JSONObject jsonResponse = new JSONObject();
        jsonResponse.put(RESPONSE_SUCCESS_KEY,success);
        jsonResponse.put(RESPONSE_CODE_KEY,responseCode);
        jsonResponse.put(RESPONSE_PAYLOAD_KEY, payload);
        return jsonResponse.toJSONString();
    }
}
