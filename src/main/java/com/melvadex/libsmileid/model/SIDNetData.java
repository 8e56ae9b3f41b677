package com.melvadex.libsmileid.model;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * All the configuration data needed for calling web APIs
 * Call this in your Activity's onCreate to ensure correct access to configuration data necessary for calling the web
 * service APIs:
 *
 * <code>
 *     SIDNetData sidNetData = new SIDNetData(this,
 *     SIDNetData.Environment.TEST);
 *     // Set an optional callback URL, or leave blank
 *     sidNetData.setCallBackUrl(callBackUrl);
 * </code>
 */
public class SIDNetData {
    /**
     * Only read during construction to resolve string resources.
     */
    private final transient Context context;
    /**
     * When PROD use the production lambda URL, otherwise use the test lambda URL
     */
    private final Environment environment;
    private final String partnerId;
    private final String authUrl;
    private final String lambdaUrl;
    private final String authToken;
    private final String partnerUrl;
    private String callBackUrl;

    private Map<String, String> authHeaders = new HashMap<>();

    /**
     * Construct and configure an SIDNetData object from config file and environment
     * @param context     The host Application's {@link Context} used to access config info
     * @param environment The {@link Environment} type (TEST or PROD)
     */
    public SIDNetData(Context context, Environment environment) {
        this.context = context;
        this.environment = environment;
        // Each value is looked up by resource name at runtime. If a name is missing, getIdentifier
        // returns 0 and getString throws Resources.NotFoundException, so the host app must define
        // partner_id, test_url, prod_url, test_lambda_url, prod_lambda_url and auth_token.
        partnerId = context
                .getString(context.getResources().getIdentifier("partner_id", "string", context.getPackageName()));
        // Relative path built from the partner id; for partner id 42 it gives
        // "api/v3/42/auth_smile/".
        authUrl = "api/v3/" + partnerId + "/auth_smile/";
        String testUrl = context
                .getString(context.getResources().getIdentifier("test_url", "string", context.getPackageName()));
        String prodUrl = context
                .getString(context.getResources().getIdentifier("prod_url", "string", context.getPackageName()));
        String testLambdaUrl = context.getString(context.getResources()
                .getIdentifier("test_lambda_url", "string", context.getPackageName()));
        String prodLambdaUrl = context.getString(context.getResources()
                .getIdentifier("prod_lambda_url", "string", context.getPackageName()));
        // Any environment other than TEST selects the production URLs.
        partnerUrl = environment == Environment.TEST ? testUrl : prodUrl;
        lambdaUrl = environment == Environment.TEST ? testLambdaUrl : prodLambdaUrl;
        authToken = context
                .getString(context.getResources().getIdentifier("auth_token", "string", context.getPackageName()));
    }

    /**
     * Test for equality of the auth token and auth headers
     * @param other The other SIDNetData object to test against
     * @return true if the two are of the same Class and have identical auth token and auth headers
     */
    @Override
    public boolean equals(Object other) {
        // Equality deliberately considers only authToken and authHeaders; the URLs, environment
        // and callback URL are ignored. hashCode must use the same two fields.
        if (this == other) {
            return true;
        }

        if (other == null) {
            return false;
        }

        if (SIDNetData.class != other.getClass()) {
            return false;
        }

        boolean result;

        final SIDNetData otherNetData = (SIDNetData) other;
        // Null-tolerant comparison: two null tokens count as equal.
        result = authToken != null ? authToken.equals(otherNetData.authToken) : otherNetData.authToken == null;
        if (result) {
            result = authHeaders != null ?
                    authHeaders.equals(otherNetData.authHeaders) :
                    otherNetData.authHeaders == null;
        }
        return result;
    }

    public Map<String, String> getAuthHeaders() {
        return authHeaders;
    }

    public String getAuthToken() {
        return authToken;
    }

    /**
     * The relative path for calling the Auth web service
     * @return A relative String representing the URI request path
     */
    public String getAuthUrl() {
        return authUrl;
    }

    /**
     * The user set call back URL
     * @return The previously set callback URL
     */
    public String getCallBackUrl() {
        return callBackUrl;
    }

    /**
     * The URL for calling individual Smile Identity ID type validation web service APIs
     * @return A String representing the scheme, hostname, optional port (if other than default) and URI request path
     */
    public String getIdValidationUrl() { return lambdaUrl + "services"; }

    /**
     * The URL for synchronous ID verification calls
     * @return A String representing the scheme, hostname, optional port (if other than default) and URI request path
     */
    public String getIdVerificationUrl() { return lambdaUrl + "id_verification"; }

    /**
     * The URL for calling web services with a job_id to get updates to a job previously enqueued
     * @return A String representing the scheme, hostname, optional port (if other than default) and URI request path
     */
    public String getJobStatusUrl() {
        return lambdaUrl + "job_status";
    }

    public String getLambdaUrl() {
        return lambdaUrl;
    }

    /**
     *
     * @return partnerId from config xml
     */
    public String getPartnerId() {
        return partnerId;
    }

    /**
     * The destination port on the host partner's LanreNix submission server
     * @return A String representing the port number
     */
    public String getPartnerPort() {
        return "8080";
    }

    /**
     * The URL for sending submission packages to the partner's LanreNix submission server
     * @return A String representing the scheme, hostname, optional port (if other than default) and URI request path
     */
    public String getPartnerUrl() {
        return partnerUrl;
    }

    /**
     * The address of the Smile Identity job submission server
     * @return Always null, meaning the default value should be used
     */
    public String getSidAddress() {
        return null;
    }

    /**
     * The destination port on the host LanreNix submission server
     * @return A String representing the port number
     */
    public String getSidPort() {
        return "8443";
    }

    @Override
    public int hashCode() {
        // Combines the same fields used by equals with the usual 31 multiplier, keeping equal
        // objects' hashes equal.
        int result = authToken != null ? authToken.hashCode() : 0;
        result = 31 * result + (authHeaders != null ? authHeaders.hashCode() : 0);
        return result;
    }

    /**
     * @return If the environment is Environment.PROD, returns true, else false
     */
    public boolean isProduction() {
        return environment == Environment.PROD;
    }

    /**
     * Sets the optional callback URL for receiving asynchronous updates of a job processing status
     *
     * @param url The String callback URL
     */
    public void setCallBackUrl(String url) {
        callBackUrl = url;
    }

    /**
     * Used to select the TEST or PROD environment URLs
     */
    public enum Environment {
        /**
         * Use the TEST environment Server URLs
         */
        TEST,
        /**
         * Use the PROD environment Server URLs
         */
        PROD
    }
}
