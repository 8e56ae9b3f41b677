/*
 * Carries one image entry for Gson serialization, with its three instance fields written under the
 * keys image_type_id, file_name and image; SECTION_NAME is static, so Gson leaves it out of each
 * entry by default.
 */
package com.melvadex.libsmileid.core;

import com.google.gson.annotations.SerializedName;

public class UploadImageInfo {

    @SerializedName("image_type_id")
    private String imageTypeId;

    @SerializedName("file_name")
    private String filename;

    @SerializedName("image")
    private String image;

    public static final String SECTION_NAME = "images";

    void setImageTypeId(String imageTypeId) {
        this.imageTypeId = imageTypeId;
    }

    void setFilename(String filename) {
        this.filename = filename;
    }

    void setImage(String image) {
        this.image = image;
    }

    String getImageTypeId() {
        return imageTypeId;
    }

    String getFilename() {
        return filename;
    }

    String getImage() {
        return image;
    }
}
