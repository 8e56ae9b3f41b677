package com.melvadex.libsmileid.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Groups the ResultCode values found in a job's history into the result states reported as
 * SIDResponse.getResultCodeState(): 1 approved, 2 under review, 3 rejected. Codes of other
 * values give state 0.
 */
public final class JobStoryMatrixUtils {

    public static final int STATE_APPROVED = 1;
    public static final int STATE_UNDER_REVIEW = 2;
    public static final int STATE_REJECTED = 3;

    private JobStoryMatrixUtils() {
    }

    public static HashMap<Integer, ArrayList<String>> getJobMatrix() {
        HashMap<Integer, ArrayList<String>> matrix = new HashMap<>();
        matrix.put(STATE_APPROVED, new ArrayList<>(Arrays.asList("1000", "1001")));
        matrix.put(STATE_UNDER_REVIEW, new ArrayList<>(Arrays.asList("2000")));
        matrix.put(STATE_REJECTED, new ArrayList<>(Arrays.asList("3000", "3001")));
        return matrix;
    }
}
