/*
 * Plain result holder: code in this package fills it through the package-private setters, and
 * listeners elsewhere read it through the public getters, so receivers cannot alter a response.
 */
package com.melvadex.libsmileid.core;

import com.melvadex.libsmileid.model.PartnerParams;
import com.melvadex.libsmileid.net.model.status.StatusResponse;

/**
 * Outcome of a submitted job as handed to the enrolled, authenticated and job status listeners.
 */
public class SIDResponse {
    private StatusResponse statusResponse;
    private String tag;
    private PartnerParams partnerParams;
    /**
     * Until set, the primitives read as false and 0 and the object fields as null, so an unset
     * response reads as a failure with confidence 0.
     */
    private boolean success;
    private int confidenceValue;
    private int resultCodeState;
    private String resultText;

    public StatusResponse getStatusResponse() {
        return statusResponse;
    }

    /**
     * No setter checks or copies its argument, and each getter returns the same object it was
     * given.
     */
    void setStatusResponse(StatusResponse statusResponse) {
        this.statusResponse = statusResponse;
    }

    public String getTag() {
        return tag;
    }

    void setTag(String tag) {
        this.tag = tag;
    }

    public PartnerParams getPartnerParams() {
        return partnerParams;
    }

    void setPartnerParams(PartnerParams partnerParams) {
        this.partnerParams = partnerParams;
    }

    public boolean isSuccess() {
        return success;
    }

    void setSuccess(boolean success) {
        this.success = success;
    }

    public int getConfidenceValue() {
        return confidenceValue;
    }

    void setConfidenceValue(int confidenceValue) {
        this.confidenceValue = confidenceValue;
    }

    /**
     * One of the JobStoryMatrixUtils states, or 0 when the history shows none.
     */
    public int getResultCodeState() {
        return resultCodeState;
    }

    void setResultCodeState(int resultCodeState) {
        this.resultCodeState = resultCodeState;
    }

    public String getResultText() {
        return resultText;
    }

    void setResultText(String resultText) {
        this.resultText = resultText;
    }
}
