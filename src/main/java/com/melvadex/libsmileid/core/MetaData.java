package com.melvadex.libsmileid.core;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The job's meta JSON as saved in its folder: the API version and the list of images to upload.
 */
class MetaData {
    /**
     * Gson writes these keys. With Gson's default settings, a field left null is left out of the
     * JSON.
     */
    @SerializedName("apiVersion")
    private APIVersion apiVersion;
    @SerializedName("images")
    private List<UploadImageInfo> images;

    MetaData() {
    }

    void setApiVersion(APIVersion apiVersion) {
        this.apiVersion = apiVersion;
    }

    void setImages(List<UploadImageInfo> images) {
        this.images = images;
    }
}
