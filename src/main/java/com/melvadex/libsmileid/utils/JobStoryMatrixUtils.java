package com.melvadex.libsmileid.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Groups the ResultCode values found in a job's history into the result states reported as
 * SIDResponse.getResultCodeState(): 1 enrolled, 2 enrollment failed. Other codes give state 0.
 */
public final class JobStoryMatrixUtils {

    public static final int STATE_ENROLLED = 1;
    public static final int STATE_ENROLL_FAILED = 2;

    private JobStoryMatrixUtils() {
    }

    /**
     * A new map on every call, so callers may change it without affecting others. Codes are
     * compared as text, so "1220" gives state 1.
     */
    public static HashMap<Integer, ArrayList<String>> getJobMatrix() {
        HashMap<Integer, ArrayList<String>> matrix = new HashMap<>();
        matrix.put(STATE_ENROLLED, new ArrayList<>(Collections.singletonList("1220")));
        matrix.put(STATE_ENROLL_FAILED, new ArrayList<>(Collections.singletonList("1221")));
        return matrix;
    }
}
