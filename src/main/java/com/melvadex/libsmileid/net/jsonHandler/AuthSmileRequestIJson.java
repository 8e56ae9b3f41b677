/*
 * Builds the JSON body of an authentication request from values collected by the nested Builder.
 * The private constructor copies the values and fills the object at once, so the JSON is complete
 * before build() returns. createJsonObject derives the enrollment and id_present flags from the
 * authentication mode, fills defaults for a missing token or user id, and stamps the current time.
 * getJsonObject returns that same object, and add() can put further keys into it afterwards.
 */
package com.melvadex.libsmileid.net.jsonHandler;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthSmileRequestIJson implements JsonBuilder {

    /**
     * Filled once by the constructor and handed out by reference from getJsonObject, so keys added
     * later through add() show up for every holder of it.
     */
    private JSONObject json;
    private String userId;
    private final boolean idPresent;
    private boolean authenticationMode;
    private int jobType;
    private final String authToken;
    private String partnerId;
    private boolean production;

    private AuthSmileRequestIJson(int jobType, String userId, boolean idPresent, String authToken,
                                  boolean authenticationMode, boolean production, String partnerId) throws JSONException {
        json = new JSONObject();
        this.jobType = jobType;
        this.idPresent = idPresent;
        this.userId = userId;
        this.authenticationMode = authenticationMode;
        this.authToken = authToken;
        this.production = production;
        this.partnerId = partnerId;
        createJsonObject();
    }

    @Override
    public void add(String key, Object value) throws JSONException {
        json.put(key, value);
    }

    @Override
    public void createJsonObject() throws JSONException {
        // TextUtils.isEmpty treats null and "" alike, so either one sends the placeholder "1"
        // instead of a real token.
        json.put("auth_token", TextUtils.isEmpty(authToken) ? "1" : authToken);
        // Authentication mode overrides the builder's idPresent value: it always sends
        // enrollment=false and id_present=false, whatever setIsIdPresent was given.
        if(authenticationMode){
            json.put("enrollment", false);
            json.put("id_present",false);
        }else{
            json.put("enrollment", true);
            json.put("id_present",idPresent);
        }
        // The builder's default job type is 0, which leaves job_type out entirely; a positive
        // value is sent as a string, for example 5 becomes "5".
        if(jobType > 0) {
            json.put("job_type", String.valueOf(jobType));
        }

        if(!TextUtils.isEmpty(userId)){
            json.put("user_id", userId);
        }else{
            json.put("user_id", "UNKNOWN");
        }
        // Only job type 8 adds update_enrolled_image, and it is sent as the string "true" rather
        // than a JSON boolean.
        if (jobType == 8) {
            json.put("update_enrolled_image", String.valueOf(true));
        }
        // Taken when the object is built, not when it is sent, so a request that is held before
        // sending carries an older time.
        json.put("timestamp", System.currentTimeMillis());
        json.put("production",production);
        json.put("partner_id",partnerId);
    }

    @Override
    public JSONObject getJsonObject() { return json; }

    public static class Builder{
        private String userId;
        private boolean idPresent;
        private boolean authenticationMode;
        private int jobType;
        private String jsonToken;
        private String partnerId;
        private boolean production;

        /**
         * On a JSONException the stack trace is printed and null is returned, so callers have to
         * check the result for null.
         */
        public AuthSmileRequestIJson build(){
            try{
                return new AuthSmileRequestIJson(jobType,userId,idPresent,jsonToken,authenticationMode,production,partnerId);
            }catch (JSONException e){
                e.printStackTrace();
            }
            return null;
        }
        public Builder setIsAuthenticationMode(boolean isAuthenticationMode)
        {
            this.authenticationMode = isAuthenticationMode;
            return this;
        }

        public Builder setIsIdPresent(boolean isIdPresent){
            this.idPresent = isIdPresent;
            return this;
        }

        public Builder setIsProduction(boolean isProduction){
            this.production = isProduction;
            return this;
        }

        public Builder setJobType(int jobType){
            this.jobType = jobType;
            return this;
        }

        /**
         * The value given here becomes the auth_token field of the request.
         */
        public Builder setJsonToken(String jsonToken){
            this.jsonToken = jsonToken;
            return this;
        }
        public Builder setPartnerId(String partnerId){
            this.partnerId = partnerId;
            return this;
        }

        public Builder setUserId(String userId){
            this.userId = userId;
            return this;
        }

    }
}
