/*
 * Static helpers for the legacy android.hardware.Camera. They set a single metering area and step
 * exposure compensation when frame luminance is too dark or too bright. The frame counter is
 * static, so all cameras and callers share it.
 */
package com.melvadex.libsmileid.core;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import com.melvadex.libsmileid.utils.SIDLog;

import java.util.Collections;
import java.util.List;

class SIDCameraConfig {

    /**
     * Counts out-of-range frames skipped since the last adjustment; shared by all callers.
     */
    private static int exposureFrameCount = 0;

    /**
     * A single area with weight 1, so only touchRect drives metering.
     */
    private static List<Camera.Area> buildMiddleArea(Rect middleRect) {
        return Collections.singletonList(
                new Camera.Area(middleRect, 1)
        );
    }

    /**
     * Does nothing when the device reports zero metering areas. Camera.Area expects touchRect in
     * the -1000 to 1000 driver coordinate space.
     */
    static void setMetering(Camera mCamera, Rect touchRect) {
        if (!supportsMeteringArea(mCamera))
            return;
        Camera.Parameters params = mCamera.getParameters();
        SIDLog.i("SIDCameraConfig", "Old metering areas: " + mCamera.getParameters().getMeteringAreas());
        List<Camera.Area> meteringAreaList = buildMiddleArea(touchRect);
        params.setMeteringAreas(meteringAreaList);
        mCamera.setParameters(params);
        SIDLog.i("SIDCameraConfig", "New metering area : " + toString(mCamera.getParameters().getMeteringAreas()));
    }

    private static boolean supportsExposureCompensation(Camera mCamera) {
        int minCompensation = mCamera.getParameters().getMinExposureCompensation();
        int maxCompensation = mCamera.getParameters().getMaxExposureCompensation();
        float step = mCamera.getParameters().getExposureCompensationStep();

        // Supported only when the compensation range is not 0..0 and the step is non-zero.
        return (minCompensation != 0 || maxCompensation != 0) && step != 0.0f;
    }

    private static boolean supportsMeteringArea(Camera camera) {
        return camera.getParameters().getMaxNumMeteringAreas() > 0;
    }

    private static String toString(Iterable<Camera.Area> meteringAreas) {
        if (meteringAreas == null) return null;
        StringBuilder sb = new StringBuilder();
        for (Camera.Area area : meteringAreas) {
            sb.append(area.rect).append(':').append(area.weight).append(' ');
        }
        return sb.toString();
    }

    /**
     * Below 25 counts as too dark and 170 or above as too bright. In-range frames return early
     * without touching the counter.
     */
    static void updateExposure(Camera camera, double lum) {

        boolean imageTooDark = lum < 25;
        boolean imageTooBright = lum >= 170;
        if (!imageTooDark && !imageTooBright) return;

        Camera.Parameters params = camera.getParameters();
        int MAXCompensation = params.getMaxExposureCompensation();
        int MINCompensation = params.getMinExposureCompensation();
        Log.d("SIDCameraConfig", "MIN:" + MINCompensation + " MAX:" + MAXCompensation);

        int compensation = params.getExposureCompensation();

        /** Ensure Camera supports exposure compensation **/
        if (supportsExposureCompensation(camera)) {
            // Example: five out-of-range calls only raise the counter from 0 to 5. The sixth
            // resets it and adjusts once.
            if (exposureFrameCount < 5) { // Adjust exposure only every sixth call
                exposureFrameCount++;
                return;
            }
            exposureFrameCount = 0;

            // Brightens by one step per adjustment, stopping at the device maximum.
            if (imageTooDark && compensation < MAXCompensation) {  // Make Brighter
                updateExposure(camera, params, compensation + 1);
            }

            // Dims only while compensation is above 0, so it never goes below 0 even when the
            // minimum is negative.
            if (imageTooBright && compensation > 0 && compensation > MINCompensation) {  // Make Dimmer
                updateExposure(camera, params, compensation - 1);
            }
        }
    }

    /**
     * Writes back the same Parameters object read earlier, with only the compensation changed.
     */
    private static void updateExposure(Camera camera, Camera.Parameters params, int exposure) {
        params.setExposureCompensation(exposure);
        camera.setParameters(params);
    }
}
