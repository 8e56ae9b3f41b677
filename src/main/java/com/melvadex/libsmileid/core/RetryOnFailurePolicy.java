/*
 * A retry count and a delay in milliseconds, made Parcelable so they can travel in a Parcel.
 * Defaults are 2 retries and 5000 ms; SINGLE_ATTEMPT uses 1 and 1 ms.
 */
package com.melvadex.libsmileid.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

public class RetryOnFailurePolicy implements Parcelable {

    public static final Creator<RetryOnFailurePolicy> CREATOR = new Creator<RetryOnFailurePolicy>() {
        @Override
        public RetryOnFailurePolicy createFromParcel(Parcel in) {
            return new RetryOnFailurePolicy(in);
        }

        @Override
        public RetryOnFailurePolicy[] newArray(int size) {
            return new RetryOnFailurePolicy[size];
        }
    };
    public static RetryOnFailurePolicy DEFAULT = getDefault();
    public static RetryOnFailurePolicy SINGLE_ATTEMPT = getSingleAttempt();
    private int retryCount = 2;
    private long retryTimeout = TimeUnit.SECONDS.toMillis(5);

    public RetryOnFailurePolicy() {
    }

    public RetryOnFailurePolicy(int retryCount, long retryTimeout) {
        this.retryCount = retryCount;
        this.retryTimeout = retryTimeout;
    }

    /**
     * Reads an int then a long, matching the write order in writeToParcel; the two must stay in
     * the same order.
     */
    protected RetryOnFailurePolicy(Parcel in) {
        retryCount = in.readInt();
        retryTimeout = in.readLong();
    }

    private static RetryOnFailurePolicy getDefault() {
        return new RetryOnFailurePolicy();
    }

    private static RetryOnFailurePolicy getSingleAttempt() {
        return new RetryOnFailurePolicy(1, 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(retryCount);
        dest.writeLong(retryTimeout);
    }

    /**
     * Clamped only when read and the stored value is unchanged: 0 or less gives 1, and 80 gives
     * 50.
     */
    public int getMaxRetryCount() {
        //minimum is 1
        if (retryCount <= 0)
            return 1;
        //maximum is 50
        if (retryCount > 50)
            return 50;
        return retryCount;
    }

    /**
     * Returned as stored, with no clamping; the delay is in milliseconds.
     */
    public long getMaxRetryTimeout() {
        return retryTimeout;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setRetryTimeout(long retryTimeout) {
        this.retryTimeout = retryTimeout;
    }
}
