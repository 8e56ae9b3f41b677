/*
 * Measures wall-clock milliseconds since start() or the last reset(); the private constructor
 * makes start() the only way to create one.
 */
package com.melvadex.libsmileid.utils;

import java.util.concurrent.TimeUnit;

public class TimeWatch {

    private long startTime;

    private TimeWatch() {
        reset();
    }

    public static TimeWatch start() {
        return new TimeWatch();
    }

    public TimeWatch reset() {
        startTime = System.currentTimeMillis();
        return this;
    }

    public long time() {
        long endTime = System.currentTimeMillis();
        return endTime - startTime;
    }

    public long time(TimeUnit unit) {
        // TimeUnit.convert truncates, so 1999 ms in SECONDS gives 1.
        return unit.convert(time(), TimeUnit.MILLISECONDS);
    }
}
