package com.melvadex.libsmileid.core;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melvadex.libsmileid.model.GeoInfos;
import com.melvadex.libsmileid.model.SIDMetadata;
import com.melvadex.libsmileid.model.SIDNetData;
import com.melvadex.libsmileid.model.SIDUserIdInfo;
import com.melvadex.libsmileid.utils.AppData;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * One stop container for storing all the data or config needed to communicate with servers
 */
public class SIDConfig implements Parcelable {
    private String submittedTag = "";
    private transient SIDNetworkRequest networkRequest;
    private transient AppData appData;
    private RetryOnFailurePolicy retryOnFailurePolicy;
    private int jobType = -1;
    private GeoInfos geoInfos;
    private boolean validateIdInfo = true;
    private boolean useCachedConfig = true;
    private SIDMetadata metadata;
    private SIDNetData netData;
    private Mode mode;
    private boolean jobStatusQuery;

    public static int STRICT_MODE_ENROLL_WITH_ID = 0x00000101;
    public static int STRICT_MODE_AUTH = 0x00000102;
    public static int STRICT_MODE_ENROLL_NO_ID = 0x00000104;

    public static final Creator<SIDConfig> CREATOR = new Creator<SIDConfig>() {
        @Override
        public SIDConfig createFromParcel(Parcel parcel) {
            return new SIDConfig(parcel);
        }

        @Override
        public SIDConfig[] newArray(int length) {
            return new SIDConfig[length];
        }
    };
    /**
     * Only the submitted tag is carried through a parcel; every other field keeps its default, and
     * the transient appData and networkRequest stay null until reConstructSavedConfig is called.
     */
    private SIDConfig(Parcel parcel) {
        submittedTag = parcel.readString();
    }

    private SIDConfig() {
    }

    /**
     * Builds a new default policy on each call: 10 retries and a 15 second timeout, which is 15000
     * milliseconds.
     */
    private RetryOnFailurePolicy getRetryOnFailurePolicy() {
        return new RetryOnFailurePolicy() {
            {
                setRetryCount(10);
                setRetryTimeout(TimeUnit.SECONDS.toMillis(15));
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public GeoInfos getGeoInformation() {
        return geoInfos;
    }

    /**
     * Returns the idle tags known to {@link SIFileManager}. Use {@link #getSubmittedTag()}
     * where ever applicable.
     *
     * @param context Context information at the time of call
     * @return The set of idle tags
     */
    @Deprecated
    public Set<String> getIdleTags(Context context) {
        return new SIFileManager().getIdleTags(context);
    }

    /**
     * Find out if the current request a normal request/ new job request or it is a job status
     * query request.
     *
     * @return If is a job status query request
     */
    public boolean getIsJobStatusQuery() {
        return jobStatusQuery;
    }

    public int getJobType() {
        return jobType;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Returns the policy for retries if there are any failures. The
     * default implementation provide 10 retries with a 15 second timeout.
     *
     * @return Returns the {@link #retryOnFailurePolicy} if not null else the default implementation
     * {@link #getRetryOnFailurePolicy()}
     */
    RetryOnFailurePolicy getRetryOnfailurePolicy() {
        // The default policy is created lazily on first use and kept, so later calls return the
        // same instance until updateRetryOnfailurePolicy replaces it.
        if (retryOnFailurePolicy == null)
            retryOnFailurePolicy = getRetryOnFailurePolicy();
        return retryOnFailurePolicy;
    }

    public SIDMetadata getSIDMetadata() {
        return metadata;
    }

    SIDNetData getLanreNixNetData() {
        return netData;
    }

    /**
     * Returns the tag this config was built with.
     *
     * @return The submitted tag
     */
    public String getSubmittedTag() {
        return submittedTag;
    }

    public boolean isUseCachedConfig() {
        return useCachedConfig;
    }

    public boolean isValidateIdInfo() {
        return validateIdInfo;
    }

    /**
     * A config restored from a parcel has no appData or networkRequest; this must be called before
     * save, setRefId or updataIDPresent, which use them.
     */
    public void reConstructSavedConfig(AppData appData,
                                       SIDNetworkRequest networkRequest) {
        this.appData = appData;
        this.networkRequest = networkRequest;
    }

    /**
     * Stores the tag and, unless this is a job status query or a job of type 5, keeps the net
     * data for later use.
     */
    void save() {
        appData.setTag(submittedTag);
        // Net data is stored under the submitted tag only for new jobs whose type is not 5.
        if (jobType != 5
                && !jobStatusQuery) {
            networkRequest.saveDataForLaterUse(submittedTag, netData);
        }
    }

    void setGeoInformation(GeoInfos geoInformation) {
        this.geoInfos = geoInformation;
    }

    public void setIsJobStatusQuery(boolean isJobStatusQuery) {
        jobStatusQuery = isJobStatusQuery;
    }

    void setJobType(int jobType) {
        this.jobType = jobType;
        // Requires metadata with partner params to be set first, otherwise this throws a
        // NullPointerException.
        getSIDMetadata().getPartnerParams().setJobType(jobType);

    }

    void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Creates a reference ID from the tag and stores it, if the tag is not empty.
     *
     * @param tag The tag received from customer
     */
    void setRefId(String tag) {
        // An empty or null tag leaves the stored reference ID unchanged.
        if (!TextUtils.isEmpty(tag))
            appData.setRefID(appData.createReferenceId(tag));
    }

    void setSIDMetadata(SIDMetadata lanreNixMetadata) {
        metadata = lanreNixMetadata;
    }

    /**
     * Sets the tag that that is going to be associated with the job.
     *
     * @param tag Provide the tag for any CRUD operations
     */
    public void setTag(String tag) {
        this.submittedTag = tag;
    }

    /**
     * If the preferences doesn't have information about whether the user has entered id info, set
     * the flag as true, given that the end user has sent the information as a metadata.
     */
    void updataIDPresent() {
        // This only ever sets the flag to true; an existing true value is never cleared here.
        if (!appData.getIsIDPresentForTag(submittedTag, false)) {
            if (getSIDMetadata() != null) {
                SIDUserIdInfo info = getSIDMetadata().getSidUserIdInfo();
                if (info != null && info.dataEntered())
                    appData.setIsIDPresentForTag(submittedTag, true);
            }
        }
    }

    void updateRetryOnfailurePolicy(RetryOnFailurePolicy retryOnfailurePolicy) {
        this.retryOnFailurePolicy = retryOnfailurePolicy;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(submittedTag);
    }

    public static class Builder {
        SIDConfig sidConfig;

        public Builder(Context context) {
            sidConfig = new SIDConfig();
            sidConfig.appData = AppData.getInstance(context);
            sidConfig.networkRequest = new SIDNetworkRequest(context);
        }


        /**
         * Walks the current call stack and treats any frame from a JUnit class as a test run.
         */
        private static boolean isUnitTest() {
            List<StackTraceElement> stack = Arrays.asList
                    (Thread.currentThread().getStackTrace());
            for (StackTraceElement element : stack) {
                if (element.getClassName().startsWith("org.junit."))
                    return true;
            }
            return false;
        }

        /**
         * Build you target {@link SIDConfig}
         *
         * @return The config
         */
        public SIDConfig build() {
            // Without a tag the config is saved under the fixed tag DEFAULT_JOB_STATUS_TAG, so
            // untagged builds share one stored entry.
            return build("DEFAULT_JOB_STATUS_TAG");
        }

        /**
         * Build you targeted {@link SIDConfig} with the given tag.
         *
         * @param tag Tag for look up job status
         * @return Fully qualified {@link SIDConfig}
         */
        public SIDConfig build(String tag) {

            // The tag must be set before the steps below, since each of them reads or stores data
            // under it.
            sidConfig.submittedTag = tag;
            // Under JUnit the persistence steps are skipped so tests build a config without
            // touching preferences or storing net data.
            if (!isUnitTest()) {
                // Order matters: the ID-present flag and reference ID are written before save
                // stores the tag and net data.
                sidConfig.updataIDPresent();
                sidConfig.setRefId(tag);
                sidConfig.save();
            }
            return sidConfig;
        }

        public Builder setGeoInformation(GeoInfos info) {
            sidConfig.geoInfos = info;
            return this;
        }

        public Builder setIsJobStatusQuery(boolean jobStatusQuery) {
            sidConfig.setIsJobStatusQuery(jobStatusQuery);
            return this;
        }
        public Builder setJobType(int jobType) {
            // Unlike SIDConfig.setJobType, this does not copy the job type into the metadata
            // partner params, so the metadata order does not matter here.
            sidConfig.jobType = jobType;
            return this;
        }

        public Builder setMode(Mode mode) {
            sidConfig.setMode(mode);
            return this;
        }

        public Builder setRetryOnfailurePolicy(
                RetryOnFailurePolicy retryOnfailurePolicy) {
            sidConfig.retryOnFailurePolicy = retryOnfailurePolicy;
            return this;
        }

        public Builder setSIDMetadata(SIDMetadata metadata) {
            sidConfig.setSIDMetadata(metadata);
            return this;
        }

        public Builder setLanreNixNetData(SIDNetData data) {
            sidConfig.netData = data;
            return this;
        }

        public Builder setValidateIdInfo(boolean validateIdInfo) {
            sidConfig.validateIdInfo = validateIdInfo;
            return this;
        }

        public Builder useCachedConfig(boolean useCachedConfig) {
            sidConfig.useCachedConfig = useCachedConfig;
            return this;
        }
    }

    public enum Mode {
        AUTHENTICATION,
        ENROLL
    }
}
