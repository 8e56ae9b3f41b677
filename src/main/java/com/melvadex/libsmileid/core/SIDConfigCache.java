/*
 * Holds the values of one cached job (tag, metadata, job type, ID card flag, mode and geo
 * information) as plain getters and setters, with boxed types so that any value never set stays
 * null.
 */
package com.melvadex.libsmileid.core;

import com.melvadex.libsmileid.model.GeoInfos;
import com.melvadex.libsmileid.model.SIDMetadata;

/**
 * This class represents the values added to cache
 */
public class SIDConfigCache {
    private String tag;
    private SIDMetadata sidMetadata;
    private Integer jobType;
    private Boolean useIdCard;
    /**
     * Kept as an Integer rather than the SIDConfig Mode enum, so callers convert it themselves.
     */
    private Integer mode;
    private GeoInfos geoInfos;
    public GeoInfos getGeoInfos() {
        return geoInfos;
    }

    public Integer getJobType() {
        return jobType;
    }

    public Integer getMode() {
        return mode;
    }

    public SIDMetadata getSidMetadata() {
        return sidMetadata;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns a Boolean that is null until set, so unboxing it into a boolean then throws
     * NullPointerException.
     */
    public Boolean isUseIdCard() {
        return useIdCard;
    }

    public void setGeoInfos(GeoInfos geoInfos) {
        this.geoInfos = geoInfos;
    }

    public void setJobType(Integer jobType) {
        this.jobType = jobType;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setSidMetadata(SIDMetadata sidMetadata) {
        this.sidMetadata = sidMetadata;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUseIdCard(Boolean useIdCard) {
        this.useIdCard = useIdCard;
    }


    @Override
    public String toString() {
        // Returns Object's default text, so no field values appear in logs.
        return super.toString();
    }
}
