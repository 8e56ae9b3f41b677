/*
 * Holds the three scores the native vision library computes for one camera frame and turns them
 * into pass or fail checks. All scores start at 0, so before setResult a result reports blurry and
 * too dark but passes the color check.
 */
package com.melvadex.libsmileid.coreNative;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * Result of processing a frame from the camera
 */

public class ProcessResult {
    public static final double BRIGHTNESS_TREASHOLD = 25;
    private static String logTag = ProcessResult.class.getSimpleName();
    private double blurrScore;
    private double brightnessScore;
    private double colorCheckScore;
    private Bitmap debugImage;

    public ProcessResult() {
        brightnessScore = 0d;
        blurrScore = 0d;
        colorCheckScore = 0d;
    }

    public boolean colorCheckSuccess() {
        Log.d(logTag, "color check:" + colorCheckScore);
        return colorCheckScore <= 1000d;
    }

    public double getBlurrScore() {
        return blurrScore;
    }

    public double getBrightnessScore() {
        return brightnessScore;
    }

    public double getColorCheckScore() {
        return colorCheckScore;
    }

    public Bitmap getDebugImage() {
        return debugImage;
    }

    public boolean isBlurry() {
        // Blurry only for scores from 0 up to but not including 110, e.g. 109 is blurry, while 110
        // and any negative score are not.
        return blurrScore >= 0d && blurrScore < 110;
    }

    public boolean isTooDark() {
        return brightnessScore < BRIGHTNESS_TREASHOLD;
    }

    public void setDebugImage(Bitmap debugImage) {
        this.debugImage = debugImage;
    }

    /**
     * Expects at least three values, in the order blur, brightness, color check.
     */
    void setResult(double[] results) {
        blurrScore = results[0];
        this.brightnessScore = results[1];
        colorCheckScore = results[2];
    }

    @Override
    public String toString() {
        return "ProcessResult{" +
                ", brightnessScore=" + brightnessScore +
                ", blurrScore=" + blurrScore +
                ", colorCheckScore=" + colorCheckScore +
                '}';
    }
}
