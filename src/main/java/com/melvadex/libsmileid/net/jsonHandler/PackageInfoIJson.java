/*
 * Assembles a package description by combining JSON fragments and an upload response that the
 * caller supplies into one object. The constructor runs createJsonObject straight away. That
 * method places the package, misc, id and image sections side by side, pulls the upload URL out of
 * the response's raw JSON, and appends an SDK version section. JSON errors are rethrown without
 * being declared, so build() can fail with a JSONException even though its signature does not show
 * one.
 */
package com.melvadex.libsmileid.net.jsonHandler;

import com.melvadex.libsmileid.net.model.uploadData.UploadDataResponse;
import com.melvadex.libsmileid.utils.Version;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageInfoIJson implements JsonBuilder {
  public static final String KEY_SERVER_INFO = "server_information";
  private JSONObject json;
  private UploadDataResponse lambdaResponse;
  private JSONObject packageInformation;
  private JSONObject miscInformation;
  private JSONObject idInfo;
  private JSONArray images;

  private PackageInfoIJson(UploadDataResponse resp, JSONObject jsPackageInformation, JSONObject jsMisc, JSONObject sidUserIdInfo, JSONArray images) {
    this.json = new JSONObject();
    this.lambdaResponse = resp;
    this.packageInformation = jsPackageInformation;
    this.miscInformation = jsMisc;
    this.idInfo = sidUserIdInfo;
    this.images = images;
    // The package information and the upload response must be non-null before build(), because
    // createJsonObject dereferences both and a NullPointerException is not caught there.
    this.createJsonObject();
  }

  /**
   * The caller passes a fresh object; it is filled with the SDK version name, a fixed type string
   * and the UX version, and then attached under version_names.
   */
  private void createVersionNamesSection(JSONObject versionNamesSection) throws JSONException {
    versionNamesSection.put("sid_sdk_version", Version.name());
    versionNamesSection.put("sid_sdk_type", "AndroidX");
    versionNamesSection.put("sid_sdk_ux_version", Version.UX_VERSION_NAME);
    json.put("version_names", versionNamesSection);
  }

  @Override
  public void add(String key, Object value) throws JSONException {
    json.put(key, value);
  }

  @Override
  public void createJsonObject() {
    try {
      // This removes "images" from the caller's own packageInformation object, since only the
      // reference is stored. The images go out separately under the top-level "images" key.
      this.packageInformation.remove("images");
      json.put("package_information", packageInformation);
      json.put("misc_information", miscInformation);
      // The response's raw JSON is parsed again here, and getString throws if upload_url is
      // missing or null, which goes through sneakyThrow.
      json.put(
          "server_information",
          new JSONObject(lambdaResponse.getRawJsonString()).getString("upload_url"));
      json.put("id_info", idInfo);
      json.put("images",images);
      createVersionNamesSection(new JSONObject());
    } catch (JSONException e) {
      // The JSONException escapes unwrapped even though the method declares no checked exception.
      throw sneakyThrow(e);
    }
  }

  @Override
  public JSONObject getJsonObject() {
    return json;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  public static class Builder {
    private JSONObject sidUserIdInfo;
    private UploadDataResponse lambdaResponse;
    private JSONObject jsPackageInformation;
    private JSONObject jsMisc;
    private JSONArray images;

    /**
     * Unlike the other builders in this package, this build() never returns null. Failures
     * propagate as exceptions.
     */
    public PackageInfoIJson build() {
      return new PackageInfoIJson(
          this.lambdaResponse, this.jsPackageInformation, this.jsMisc, this.sidUserIdInfo,this.images);
    }

    public Builder setImages(JSONArray images) {
      this.images = images;
      return this;
    }

    public Builder setJsMisc(JSONObject jsMisc) {
      this.jsMisc = jsMisc;
      return this;
    }

    public Builder setJsPackageInformation(JSONObject jsPackageInformation) {
      this.jsPackageInformation = jsPackageInformation;
      return this;
    }

    public Builder setLambdaResponse(UploadDataResponse lambdaResponse) {
      this.lambdaResponse = lambdaResponse;
      return this;
    }

    public Builder setSIDUserIdInfo(JSONObject sidUserIdInfo) {
      this.sidUserIdInfo = sidUserIdInfo;
      return this;
    }
  }
}
