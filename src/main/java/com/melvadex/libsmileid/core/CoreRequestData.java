/*
 * Bundles the settings and callbacks for one request: the job type and mode flags, network data,
 * user ID info, partner parameters, a geo info JSON string, a tag, and listeners for package
 * errors, upload progress and upload completion. It holds no logic or validation. Each field keeps
 * its Java default (null, false or 0) until a setter assigns it, so reading an unset listener
 * gives null. The setters for authentication mode and job status query are named
 * setIsAuthenticationMode and setIsJobStatusQuery, while their getters use the is prefix.
 */
package com.melvadex.libsmileid.core;

import com.melvadex.libsmileid.model.PartnerParams;
import com.melvadex.libsmileid.model.SIDNetData;
import com.melvadex.libsmileid.model.SIDUserIdInfo;
import com.melvadex.libsmileid.upload.UploadService;

public class CoreRequestData {
    /**
     * Stored as an already-built JSON string; this class neither parses nor checks it.
     */
    private String geoInfoJson;
    private boolean authenticationMode;
    private boolean jobStatusQuery;
    /**
     * Plain int with no range check; it reads 0 until setJobType is called.
     */
    private int jobType;
    private SIDNetData networkRequestData;
    private PackageInfoService.PackageErrorListener packageErrorListener;
    private boolean requestNewToken;
    private boolean retry;
    private SIDUserIdInfo sidUserIdInfo;
    private String tag;
    /**
     * The three listener fields are only stored and returned; nothing in this class invokes them.
     */
    private UploadService.OnUploadFinishedListener uploadFinishedListener;
    private UploadService.FileUploadListener uploadProgressListener;
    private PartnerParams partnerParams;
    private boolean shouldValidateIdInfo;

    public String getGeoInfoJson() {
        return geoInfoJson;
    }

    public int getJobType() {
        return jobType;
    }

    public SIDNetData getNetworkRequestData() {
        return networkRequestData;
    }

    public UploadService.OnUploadFinishedListener getOnUploadFinishedListener() {
        return uploadFinishedListener;
    }

    public PackageInfoService.PackageErrorListener getPackageErrorListener() {
        return packageErrorListener;
    }

    public PartnerParams getPartnerParams() {
        return partnerParams;
    }

    public SIDUserIdInfo getSIDUserIdInfo() {
        return sidUserIdInfo;
    }

    public String getTag() {
        return tag;
    }

    public UploadService.FileUploadListener getUploadProgressListener() {
        return uploadProgressListener;
    }

    public boolean isAuthenticationMode() {
        return authenticationMode;
    }

    public boolean isJobStatusQuery() {
        return jobStatusQuery;
    }

    public boolean isRequestNewToken() {
        return requestNewToken;
    }

    public boolean isRetry() {
        return retry;
    }

    /**
     * Getter keeps the is prefix on top of the field name, so it reads isShouldValidateIdInfo,
     * while its setter has no Is prefix.
     */
    public boolean isShouldValidateIdInfo() {
        return shouldValidateIdInfo;
    }

    public void setGeoInfoJson(String geoInfoJson) {
        this.geoInfoJson = geoInfoJson;
    }

    public void setIsAuthenticationMode(boolean authenticationMode) {
        this.authenticationMode = authenticationMode;
    }

    public void setIsJobStatusQuery(boolean jobStatusQuery) {
        this.jobStatusQuery = jobStatusQuery;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public void setNetworkRequestData(SIDNetData networkRequestData) {
        this.networkRequestData = networkRequestData;
    }

    public void setPackageErrorListener(PackageInfoService.PackageErrorListener packageErrorListener) {
        this.packageErrorListener = packageErrorListener;
    }

    public void setPartnerParams(PartnerParams partnerParams) {
        this.partnerParams = partnerParams;
    }
    /**
     * When left unset, this flag reads false.
     */
    public void setRequestNewToken(boolean requestNewToken) {
        this.requestNewToken = requestNewToken;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public void setSIDUserIdInfo(SIDUserIdInfo sidUserIdInfo) {
        this.sidUserIdInfo = sidUserIdInfo;
    }

    public void setShouldValidateIdInfo(boolean shouldValidateIdInfo){
        this.shouldValidateIdInfo = shouldValidateIdInfo;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUploadFinishedListener(UploadService.OnUploadFinishedListener uploadFinishedListener) {
        this.uploadFinishedListener = uploadFinishedListener;
    }

    public void setUploadProgressListener(UploadService.FileUploadListener uploadProgressListener) {
        this.uploadProgressListener = uploadProgressListener;
    }
}
