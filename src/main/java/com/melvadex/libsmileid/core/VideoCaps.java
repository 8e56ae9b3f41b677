/*
 * Gathers a device's camera, display and storage capabilities into a record whose fields Gson
 * writes under the names in their SerializedName tags. The five-argument constructor probes
 * everything once: the build model, whether a front camera exists, the display size, the top frame
 * rate, the bits per pixel of the image at a given path, and the free storage; it also stores a
 * fixed ".jpg" format and the lens data and preview sizes the caller passes in. Below Lollipop the
 * probes go through the legacy Camera API via CameraUtils; on later releases they use camera2's
 * CameraManager. A failed probe is logged and its field keeps its default of 0, false or null. The
 * getters return stored values, while deviceHasCamera and isBackCameraExists query the hardware on
 * each call.
 */
package com.melvadex.libsmileid.core;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Range;
import android.view.WindowManager;

import com.google.gson.annotations.SerializedName;
import com.melvadex.libsmileid.utils.SIDLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

class VideoCaps {
    static final int FPS_VALUE = 1000;

    @SerializedName("availableImageFormat")
    private String availableImageFormat;
    @SerializedName("cameraModel")
    private String cameraModel;
    @SerializedName("colorDepth")
    private int colorDepth = 0;
    @SerializedName("devicePortraitHorizontalResolution")
    private int devicePortraitHorizontalResolution = 0;
    @SerializedName("devicePortraitVerticalResolution")
    private int devicePortraitVerticalResolution = 0;
    @SerializedName("lensCharacteristics")
    private LensCharacteristics lensCharacteristics;
    @SerializedName("maxFPS")
    private float maxFPS = 0;
    @SerializedName("maxImageMemory")
    private long maxImageMemory = 0;
    @SerializedName("previewSizeList")
    private ArrayList<Camera.Size> previewSizeList;
    @SerializedName("selfieCameraExists")
    private boolean selfieCameraExists = false;


    /**
     * Leaves every field at its declared default, so values come only from the setters or from
     * Gson filling the fields.
     */
    VideoCaps() {}

    VideoCaps(Context context, String path, LensCharacteristics lensCharacteristics, boolean isFront, ArrayList<Camera.Size> previewSizeList) {
        setCameraModel(android.os.Build.MODEL);
        setSelfieCameraExists(isSelfieCameraExists(context));
        setDevicePortraitHorizontalResolution(maxHorizontalResolution(context));
        setDevicePortraitVerticalResolution(maxVerticalResolution(context));
        // Writes maxFPS directly and returns it; the return value is ignored here.
        setMaxFPS(context, isFront);
        setColorDepth(getColorDepth(path));
        setMaxImageMemory(numBytesAvailable(context));
        // The argument is always 4, so this field is always ".jpg".
        setAvailableImageFormat(availableImageFormats(4));
        setLensCharacteristics(lensCharacteristics);
        setPreviewSizeList(previewSizeList);
    }

    // Maps an internal format code to its file extension.
    private String availableImageFormats(int element_image_format) {
        switch (element_image_format) {
            case 4:
                return ".jpg";
            case 2:
                return ".png";
            case 1:
                return ".raw";
        }

        // Any code other than 4, 2 or 1 yields null.
        return null;
    }

    private CameraCharacteristics getCameraCharacteristicsBack(Context context) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristic = null;

        try {
            String[] camera_ids = cameraManager.getCameraIdList();

            // The loop stops at the first back-facing camera. If none matches, the loop ends
            // holding the last listed camera's characteristics. The result is null only when no
            // camera is listed or the first lookup throws.
            for (String id : camera_ids) {
                characteristic = cameraManager.getCameraCharacteristics(id);

                Integer facing = characteristic.get(CameraCharacteristics.LENS_FACING);

                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    break;
                }
            }
        } catch (Exception exception) {
            SIDLog.e("VideoCaps", "VideoCaps : getCameraCharacteristicsFront() : An error occurred.  " + exception.getMessage());
        }

        return characteristic;
    }

    private CameraCharacteristics getCameraCharacteristicsFront(Context context) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristic = null;

        try {
            String[] camera_ids = cameraManager.getCameraIdList();

            // Same search as the back-camera lookup but for LENS_FACING_FRONT: with no front
            // camera the last listed camera is returned, which is why isSelfieCameraExists checks
            // the facing again.
            for (String id : camera_ids) {
                characteristic = cameraManager.getCameraCharacteristics(id);

                Integer facing = characteristic.get(CameraCharacteristics.LENS_FACING);

                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    break;
                }
            }
        } catch (Exception exception) {
            SIDLog.e("VideoCaps", "VideoCaps : getCameraCharacteristicsFront() : An error occurred.  " + exception.getMessage());
        }

        return characteristic;
    }

    private int getColorDepth(String path) {
        try {
            ImageInfo imageInfo = new ImageInfo();

            BufferedInputStream inputStream = null;

            try {
                // If the file is missing, the error is logged and a null stream is still handed to
                // ImageInfo; any exception that follows is caught below and the method returns 0.
                inputStream = new BufferedInputStream(new FileInputStream(path));
            } catch (FileNotFoundException exception) {
                SIDLog.e("VideoCaps", "VideoCaps : getColorDepth() : An error occurred.  " + exception.getMessage());
            }

            imageInfo.setInput(inputStream);

            if (!imageInfo.check()) {
                // This is not a valid image file, or at least its format is not supported
                SIDLog.e("VideoCaps", "Not a supported image file format.");
                return 0;
            }

            return imageInfo.getBitsPerPixel();

        } catch (Exception exception) {
            exception.printStackTrace();
        }

         return 0;
    }

    private DisplayMetrics getMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getDefaultDisplay metrics give pixel sizes for the current rotation, so width and height
        // swap between portrait and landscape.
        windowManager.getDefaultDisplay().getMetrics(metrics);

        return metrics;
    }

    private boolean isFrontCameraExists() {
        int front_camera_id_current = new CameraUtils().getIdForRequestedCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);

        return front_camera_id_current != -1;
    }

    private long numBytesAvailable(Context context) {
        File path = new File(context.getFilesDir().getAbsoluteFile().toString());
        // getFreeSpace returns 0 when the path does not exist, so a missing files directory
        // records 0 bytes.
        return path.getFreeSpace();
    }

    private float setMaxFPS(Context context, boolean is_front_camera) {
        Range<Integer>[] fps_supported_list;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int camera_id = -1;
            CameraUtils cameraUtils = new CameraUtils();
            // CameraUtils reports -1 when no camera faces the requested way, and the block below
            // is then skipped with maxFPS left at 0.
            camera_id = is_front_camera ? (cameraUtils.getIdForRequestedCamera(Camera.CameraInfo.CAMERA_FACING_FRONT))
                    : (cameraUtils.getIdForRequestedCamera(Camera.CameraInfo.CAMERA_FACING_BACK));

            if (camera_id != -1) {
                try {

                    Camera mCamera = null;

                    // Camera.open throws a RuntimeException if the camera is busy or unavailable;
                    // the catch below logs it and maxFPS keeps its previous value.
                    mCamera = Camera.open(camera_id);

                    if (mCamera != null) {
                        Camera.Parameters parameters = mCamera.getParameters();

                        // Legacy API reports fps ranges scaled by 1000; the last entry is the highest.
                        List<int[]> fpsRange = parameters.getSupportedPreviewFpsRange();
                        int list_size = fpsRange.size() - 1;
                        // Integer division scales the legacy value back to frames per second, for
                        // example an upper bound of 30000 becomes 30 and 29970 becomes 29.
                        maxFPS =  fpsRange.get(list_size)[1] / 1000;
                        mCamera.release();
                    }
                } catch (RuntimeException exception) {
                    SIDLog.e("VideoCaps", "VideoCaps : setMaxFPS() : An error occurred.  " + exception.getMessage());
                }
            }
        } else {
            try {
                CameraCharacteristics cameraCharacteristicsFront = getCameraCharacteristicsFront(context);
                // The front lookup runs even when the back camera is requested; only the selected
                // result is used.
                CameraCharacteristics characteristics = is_front_camera
                        ? cameraCharacteristicsFront : (getCameraCharacteristicsBack(context));

                fps_supported_list = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                // Takes the upper bound of the last listed range, for example [15, 30] as the last
                // entry gives 30. A null array or null characteristics throws, the exception is
                // logged, and maxFPS stays unchanged.
                maxFPS = fps_supported_list[fps_supported_list.length - 1].getUpper();

            } catch (Exception exception) {
                SIDLog.e("VideoCaps", "VideoCaps : setMaxFPS() : An error occurred.  " + exception.getMessage());
            }
        }

        return maxFPS;
    }

    boolean deviceHasCamera() {
        // Uses the legacy CameraUtils lookup on every SDK level, and queries the hardware on each
        // call rather than reading the stored selfieCameraExists.
        return isBackCameraExists() || isFrontCameraExists();
    }

    String getAvailableImageFormat() {
        return availableImageFormat;
    }

    String getCameraModel() {
        return cameraModel;
    }

    int getColorDepth() {
        return colorDepth;
    }

    int getDevicePortraitHorizontalResolution() {
        return devicePortraitHorizontalResolution;
    }

    int getDevicePortraitVerticalResolution() {
        return devicePortraitVerticalResolution;
    }

    LensCharacteristics getLensCharacteristics() {
        return lensCharacteristics;
    }

    float getMaxFPS() {
        return maxFPS;
    }

    long getMaxImageMemory() {
        return maxImageMemory;
    }

    ArrayList<Camera.Size> getPreviewSizeList() {
        return previewSizeList;
    }

    boolean isBackCameraExists() {
        return new CameraUtils().getIdForRequestedCamera(Camera.CameraInfo.CAMERA_FACING_BACK) != -1;
    }

    boolean isSelfieCameraExists() {
        // Returns the value stored by the constructor or a setter without querying the hardware
        // again.
        return selfieCameraExists;
    }

    boolean isSelfieCameraExists(Context context) {
        // Despite its name this holds the boolean result; it stays false on Lollipop and later
        // when the lookup throws, since that path returns early only on success.
        boolean camera_id = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            camera_id = new CameraUtils().getIdForRequestedCamera(Camera.CameraInfo.CAMERA_FACING_FRONT) != -1;
        } else {
            try {
                // The front lookup may hand back a non-front camera, so comparing LENS_FACING here
                // is what makes the answer false when no front camera exists. A null result
                // throws, and the exception is caught so the method returns false.
                return getCameraCharacteristicsFront(context).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT;
            } catch (Exception exception) {
                SIDLog.e("VideoCaps", "VideoCaps : isSelfieCameraExists() : An error occurred.  " + exception.getMessage());
            }
        }

        return camera_id;
    }

    int maxHorizontalResolution(Context context) {
        return getMetrics(context).widthPixels;
    }

    int maxVerticalResolution(Context context) {
        return getMetrics(context).heightPixels;
    }

    void setAvailableImageFormat(String availableImageFormat) {
        this.availableImageFormat = availableImageFormat;
    }

    void setCameraModel(String cameraModel) {
        this.cameraModel = cameraModel;
    }

    void setColorDepth(int colorDepth) {
        this.colorDepth = colorDepth;
    }

    void setDevicePortraitHorizontalResolution(int devicePortraitHorizontalResolution) {
        this.devicePortraitHorizontalResolution = devicePortraitHorizontalResolution;
    }

    void setDevicePortraitVerticalResolution(int devicePortraitVerticalResolution) {
        this.devicePortraitVerticalResolution = devicePortraitVerticalResolution;
    }

    /**
     * Stores the reference as given; the parameter name focus differs from the field it sets.
     */
    void setLensCharacteristics(LensCharacteristics focus) {
        this.lensCharacteristics = focus;
    }

    void setMaxImageMemory(long maxImageMemory) {
        this.maxImageMemory = maxImageMemory;
    }

    void setPreviewSizeList(ArrayList<Camera.Size> previewSizeList) {
        // Keeps the caller's list itself, so later changes the caller makes to that list show
        // through the getter.
        this.previewSizeList = previewSizeList;
    }

    void setSelfieCameraExists(boolean selfieCameraExists) {
        this.selfieCameraExists = selfieCameraExists;
    }
}
