/*
 * Builds the JSON body of a job status query and fills it in the constructor called by
 * Builder.build(). The authentication mode decides which job id is queried: the last enrolled job
 * or the current one. The client id is written twice, as smile_client_id and as partner_id. The
 * Builder also exposes the security key and timestamp it holds, so callers can read them back
 * before or after building.
 */
package com.melvadex.libsmileid.net.jsonHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadJobStatusJson implements JsonBuilder {
  private JSONObject json;
  private final String userId;
  private final String smileClientId;
  private final String lastEnrolledJobId;
  private final String jobId;
  private boolean authenticationMode;
  private final String secKey;
  private final String timeStamp;

  private UploadJobStatusJson(
      String userId,
      String smileClientId,
      String lastEnrolledJobId,
      String jobId,
      boolean authenticationMode,
      String secKey,
      String timeStamp)
      throws JSONException {
    json = new JSONObject();
    this.userId = userId;
    this.smileClientId = smileClientId;
    this.lastEnrolledJobId = lastEnrolledJobId;
    this.jobId = jobId;
    this.authenticationMode = authenticationMode;
    this.secKey = secKey;
    this.timeStamp = timeStamp;
    createJsonObject();
  }

  @Override
  public void add(String key, Object value) throws JSONException {
    json.put(key, value);
  }

  @Override
  public void createJsonObject() throws JSONException {
    // The auth token is always the fixed placeholder "1" here; this builder takes no token.
    json.put("auth_token", "1");
    json.put("user_id", userId);
    json.put("smile_client_id", smileClientId);
    json.put("timestamp",timeStamp);
    json.put("sec_key",secKey);
    // Both smile_client_id and partner_id come from the one smileClientId value.
    json.put("partner_id",smileClientId);
    // The flag is written as the string "true", not as a JSON boolean.
    json.put("history",String.valueOf(true));
    // Example: with authentication mode on, the query names lastEnrolledJobId and ignores jobId;
    // with it off, the reverse.
    if (authenticationMode) json.put("job_id", lastEnrolledJobId);
    else json.put("job_id", jobId);
  }

  @Override
  public JSONObject getJsonObject() {
    return json;
  }

  public static class Builder {
    private String smileClientId;
    private String lastEnrolledJobId;
    private String jobId;
    private String userId;
    private boolean authenticationMode;
    private String secKey;
    private String timeStamp;

    /**
     * A JSONException is printed and null is returned, so the result has to be null-checked.
     */
    public UploadJobStatusJson build() {
      try {
        return new UploadJobStatusJson(
            userId,
            smileClientId,
            lastEnrolledJobId,
            jobId,
            authenticationMode,secKey,timeStamp);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return null;
    }
    /**
     * These return whatever the builder currently holds, null if the setter was never called.
     */
    public String getSecKey()
    {
        return this.secKey;
    }

    public String getTimeStamp()
    {
        return this.timeStamp;
    }
    public Builder setIsAuthenticationMode(boolean isAuthenticationMode) {
      this.authenticationMode = isAuthenticationMode;
      return this;
    }

    public Builder setJobId(String jobId) {
      this.jobId = jobId;
      return this;
    }

    public Builder setLastEnrolledJobId(String lastEnrolledJobId) {
      this.lastEnrolledJobId = lastEnrolledJobId;
      return this;
    }

    public Builder setSecKey(String secKey)
    {
        this.secKey = secKey;
        return this;
    }
    public Builder setSmileClientId(String smileClientId) {
      this.smileClientId = smileClientId;
      return this;
    }
    public Builder setTimeStamp(String timeStamp)
    {
        this.timeStamp = timeStamp;
        return this;
    }
    public Builder setUserId(String userId) {
      this.userId = userId;
      return this;
    }
  }
}
