package com.melvadex.libsmileid.core;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import com.melvadex.libsmileid.utils.SIDLog;

import java.util.List;

class CameraUtils {

  static final int INVALID_CAMERA_ID = -1;

  /**
   * Finds camera that fits in the criteria specified by the requested camera.
   *
   * @param requestedCamera requested camera side to search for
   * @return index of the requested camera; else INVALID_CAMERA_ID.
   */
  int getIdForRequestedCamera(int requestedCamera) {
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
      Camera.getCameraInfo(i, cameraInfo);
      if (cameraInfo.facing == requestedCamera) {
        return i;
      }
    }
    return INVALID_CAMERA_ID;
  }

  int getRotationForSelfie(Context context, Camera camera, Camera.Parameters parameters,
      int id) {
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    int degrees = 0;
    switch (windowManager.getDefaultDisplay().getRotation()) {
      case Surface.ROTATION_0:
        degrees = 0;
        break;
      case Surface.ROTATION_90:
        degrees = 90;
        break;
      case Surface.ROTATION_180:
        degrees = 180;
        break;
      // ROTATION_270 maps to 270 here, as in getScreenRotation.
      case Surface.ROTATION_270:
        degrees = 270;
        break;
    }

    int jpegRotation;
    int previewRotation;

    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(id, info);

    int facing = info.facing;
    int orientation = info.orientation;

    // Front cameras are mirrored, so the preview rotation is the inverse of the JPEG rotation;
    // back cameras use the same value for both.
    if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      // Example: sensor orientation 270 on a display at 90 gives JPEG rotation 0 and preview
      // rotation 0.
      jpegRotation = (orientation + degrees) % 360;
      previewRotation = (360 - jpegRotation) % 360;
    } else {
      jpegRotation = (orientation - degrees + 360) % 360;
      previewRotation = jpegRotation;
    }
    // Failures while applying the rotation are discarded; the computed JPEG rotation is still
    // returned.
    try {
      camera.setDisplayOrientation(previewRotation);
      parameters.setRotation(jpegRotation);
    } catch (Exception e) {
      // ignored
    }

    return jpegRotation;
  }

  /**
   * The context must be an Activity or the cast throws ClassCastException.
   */
  int getScreenRotation(Context context) {
    Camera.CameraInfo camInfo = new Camera.CameraInfo();
    // Without a back camera the orientation stays 0.
    int backId = this.getIdForRequestedCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    if (backId != INVALID_CAMERA_ID) Camera.getCameraInfo(backId, camInfo);

    int screenRotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
    switch (screenRotation) {
      case Surface.ROTATION_0:
        screenRotation = 0;
        break;
      case Surface.ROTATION_90:
        screenRotation = 90;
        break;
      case Surface.ROTATION_180:
        screenRotation = 180;
        break;
      case Surface.ROTATION_270:
        screenRotation = 270;
        break;
      default:
        screenRotation = 0;
        break;
    }
    // Adding 360 before the modulo keeps the result in 0..359. Example: orientation 90 with screen
    // 270 gives (90 - 270 + 360) % 360 = 180.
    return (camInfo.orientation - screenRotation + 360) % 360;
  }

  /**
   * A null camera is ignored, and errors from stopping or releasing are logged rather than thrown.
   */
  void releaseCamera(Camera camera) {
    try {
      // The preview is stopped before the camera is released.
      if (camera != null) {
        camera.stopPreview();
        camera.release();
      }
    } catch (Exception e) {
      SIDLog.e("CameraUtils", "An error occurred. " + e.getMessage());
    }
  }

  /**
   * Builds the lens characteristics of the supplied camera parameters to be used during image
   * processing.
   *
   * @param cameraParameters of the camera whose lens characteristics are read.
   * @param cameraHeight height of the camera.
   * @param cameraWidth width of the camera.
   */
  LensCharacteristics setLensCharacteristics(Camera.Parameters cameraParameters, int cameraHeight,
      int cameraWidth) {
    List<int[]> fpsRanges = cameraParameters.getSupportedPreviewFpsRange();

    return new LensCharacteristics(cameraParameters.getFocalLength(),
        cameraParameters.getFlashMode(),
        cameraParameters.getHorizontalViewAngle(),
        cameraParameters.getVerticalViewAngle(),
        cameraParameters.getJpegQuality(),
        cameraParameters.getJpegThumbnailQuality(),
        cameraParameters.getMaxZoom(),
        cameraParameters.getSupportedPreviewFpsRange(),
        fpsRanges.get(0)[0] / 1000,
        fpsRanges.get(fpsRanges.size() - 1)[1] / 1000,
        cameraHeight,
        cameraWidth,
        cameraParameters.getWhiteBalance()
    );
  }
}
