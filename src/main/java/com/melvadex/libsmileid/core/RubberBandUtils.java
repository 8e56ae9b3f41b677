package com.melvadex.libsmileid.core;

import com.melvadex.libsmileid.utils.SIDLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chooses which buffered frame to drop, so the kept frame numbers stay spread over the whole
 * capture.
 */
class RubberBandUtils {
    private List<Integer> divisors;
    private List<Integer> currentFrames = new ArrayList<>();

    private int nextFrameNum;
    private int divisor;
    private boolean madeChange = false;

    RubberBandUtils() {
        divisor = 1;
        nextFrameNum = 0;
        divisors = new ArrayList<>();
        // This is null until getIndexToReplace runs.
        currentFrames = null;
    }

    private List<Integer> getCurrentFrames(int totalSize, int newValue) {
        List<Integer> currentFrames = new ArrayList<>();

        // rubberBand frame selection
        for (int i = 0; i < totalSize; i++) {
            currentFrames.add(i);
        }
        // The divisors list is never cleared, so each call adds another 1 and keeps any larger
        // divisors left from earlier calls.
        divisor = 1;
        nextFrameNum = 0;
        nextFrameNum = currentFrames.size() - 1;
        divisors.add(divisor);
        currentFrames = rubberBand(currentFrames, newValue);
        return currentFrames;
    }

    /**
     * Replaces a frame number that is not divisible by a divisor with the next new frame number,
     * doubling the divisor until nextFrameNum reaches newValue. If newValue is below totalSize-1,
     * this never stops.
     */
    private List<Integer> rubberBand(List<Integer> currentFrames, int newValue) {
        // all the divisors that we will check it against
        for (int i = 0; i < divisors.size(); i++) {
            // go through all currentFrames and attempt to contract with the first divisor
            for (int j = 0; j < currentFrames.size(); j++) {
                madeChange = false;
                // If the current divisor is not a divisor of the frame number,
                // then we replace it with the next frame number
                if (currentFrames.get(j) % divisors.get(i) != 0) {
                    currentFrames.set(j, nextFrameNum + 1);
                    nextFrameNum++;
                    madeChange = true;
                    break;
                }
            }
            Collections.sort(currentFrames);

            // if we have the needed amount of images - return currentFrames
            if (newValue == nextFrameNum) {
                madeChange = false;
                return currentFrames;
            }

            // add a new divisor if we reach the end without needed amount of frames
            if (newValue != nextFrameNum && !madeChange && i == divisors.size() - 1) {
                divisor *= 2;
                divisors.add(divisor);
                break;
            }
            // loop through the divisors again after a change
            if (madeChange) {
                // Setting i to -1 restarts the loop at divisor index 0 after the loop increments
                // it.
                i = -1;
            }
        }

        madeChange = false;
        // in case of nextFrameNum has changed but we can use the last divisor before iterating through divisors again
        if (newValue == nextFrameNum)
            return currentFrames;

        //recurse
        return rubberBand(currentFrames, newValue);
    }

    // find the list of frames that we keep
    // find the index of the first frame that is not kept
    int getIndexToReplace(List<FrameData> latestFrameBytes, int totalSize, int newValue) {
        // Returns the index of the first buffered frame whose number is not kept, or -1 if all are
        // kept.
        currentFrames = getCurrentFrames(totalSize, newValue);
        SIDLog.e("rubberBand::", currentFrames.toString() + "-----------" + newValue);
        for (FrameData frame : latestFrameBytes) {
            if (!currentFrames.contains(frame.getFrameNum())) {
                return latestFrameBytes.indexOf(frame);
            }
        }
        return -1;
    }
}
