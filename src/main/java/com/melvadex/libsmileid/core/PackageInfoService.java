/*
 * Builds the upload package for a capture job, hands it to an UploadService, and reports failures
 * to a listener on the main thread. packAndSend records the job tag, the listener and a new
 * UploadService. It then either starts the upload with no payload (job type 5 or a job-status
 * query) or goes through checkInfoAndSendRequest. That path either turns the images held by
 * LanreNixSingleton into metadata JSON (first submission, no tag) or reuses saved metadata (tagged
 * resubmission). saveCapturedData writes the metadata JSON into a per-tag folder and clears that
 * folder when nothing valid can be built.
 */
package com.melvadex.libsmileid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvadex.libsmileid.exception.SIDException;
import com.melvadex.libsmileid.model.SIDNetData;
import com.melvadex.libsmileid.upload.UploadService;
import com.melvadex.libsmileid.utils.AppData;
import com.melvadex.libsmileid.utils.JsonUtils;
import com.melvadex.libsmileid.utils.SIDError;
import com.melvadex.libsmileid.utils.SIDLog;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

class PackageInfoService extends BaseSaveService {

    /**
     * Log tag used by every error logged in this class.
     */
    static final String TAG = "LanreNix";
    /**
     * Set by packAndSend from the request; while it is null, failures are only logged and never
     * delivered.
     */
    PackageErrorListener packageErrorListener;
    /**
     * Replaced with a new instance on each packAndSend call, so cancel does nothing before the
     * first call.
     */
    private UploadService uploadService;
    /**
     * Tag of the current packAndSend call, attached to exceptions raised while building metadata;
     * it stays empty until packAndSend runs.
     */
    private String tag = "";
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whatever thread the
     * failure happened on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    PackageInfoService(Context ctx) {
        super(ctx, AppData.getInstance(ctx));
    }

    private void broadCastFailure(String e) {
        broadcastOnServiceFinished(e);
    }

    /**
     * The callback is posted, not called directly, so it runs after the current work returns.
     * Nothing is posted when no listener is set.
     */
    private void broadcastOnServiceFinished(final String errMsg) {
        if (packageErrorListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    packageErrorListener.onPackageError(errMsg);
                }
            });
        }
    }


    /**
     * Failures of any kind are caught here and broadcast instead of being thrown, so the caller of
     * packAndSend never sees them.
     */
    private void checkInfoAndSendRequest(final CoreRequestData requestData) {
        try {
            String dataToUpload;
            LanreNixSingleton lanreNixSingleton = LanreNixSingleton.getInstance();

            // The FB user image, if present, is written as SID_FBUser.jpg before either branch
            // runs, so it is written even when packaging later fails.
            byte[] fbUserImage = lanreNixSingleton.getFBUserImage();
            if (fbUserImage != null) {
                writeImageAndReturnExif(fbUserImage, "SID_FBUser.jpg");
            }

            CapturedImagesManager ids = lanreNixSingleton.getCapturedImagesManager();
            // TextUtils.isEmpty is true for both null and "", so a job without a tag is treated as
            // a first submission.
            if (TextUtils.isEmpty(requestData.getTag())) {
                // no tag, first submission
                if (ids == null) {
                    SIDException sidException = new SIDException(21);
                    sidException.setFailedTag(tag);
                    throw sidException;
                }
                // The capture config gets its network endpoints from the request. The JSON is
                // stored through setPackageInformation before the upload starts.
                dataToUpload = createImagesMetadata(ids, initCaptureConfig(requestData.getNetworkRequestData(), new CaptureConfig(context)));
                mAppData.setPackageInformation(dataToUpload);
            } else {
                // resubmission, reuse the saved metadata
                MetaData metaData = readSavedMetadata();
                JsonUtils jsonUtils = new JsonUtils();
                dataToUpload = jsonUtils.convertObjectToJSONString(metaData);
            }

            // Null comes from createImagesMetadata when no usable face frame or full preview frame
            // was found; it is reported as error 21.
            if (dataToUpload == null) {
                SIDException sidException = new SIDException(21);
                sidException.setFailedTag(tag);
                throw sidException;
            }
            uploadService.start(dataToUpload);
        } catch (SIDException e) {
            SIDLog.e(TAG, e.getMessage());
            broadCastFailure(e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            SIDLog.e(TAG, e.getMessage());
            broadCastFailure(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Fails only when there are neither in-memory captured images nor saved metadata. In that case
     * the per-tag metadata and folder are removed, then status 28 is thrown.
     */
    private void checkMetadataValid(String tag, CapturedImagesManager ids, MetaData metaData) {
        if (ids == null && metaData == null) {
            clearMetadata(tag);
            deleteMetaFolder("D10_C101_T" + tag);
            throwException(28, tag);
        }
    }

    @SneakyThrows
    private MetaData createCapturedImagesMetaData(final CapturedImagesManager capturedImagesManager,
                                                  CaptureConfig captureConfig,
                                                  boolean takenSelfie) {

        boolean success = false;

        // Requires a manager with a non-empty image list. This also guarantees the get(0) in
        // setCameraCharacteristics can succeed.
        if (capturedImagesManager != null) {
            if (capturedImagesManager.getAllCapturedImages() != null && !capturedImagesManager.getAllCapturedImages().isEmpty()) {
                success = true;
            }
        }
        if (!success) {
            SIDException sidException = new SIDException(21);
            sidException.setFailedTag(tag);
            throw sidException;
        }

        MetaData metaData = new MetaData();

        // referenceID is the inherited field, so images are looked up in that reference's folder.
        return createCapturedImagesMetaData(metaData, capturedImagesManager, LanreNixSingleton.getInstance(), referenceID, captureConfig, takenSelfie);
    }

    /**
     * Two VideoCaps are built. One is for the back camera, using the last file path seen. The
     * other is for the front camera, using the first captured image. The image list must be
     * non-empty or get(0) throws.
     */
    private void setCameraCharacteristics(MetaData metaData, CapturedImagesManager capturedImagesManager,
                                          LanreNixSingleton lanreNixSingleton,
                                          String folderPath, String lastFileFullPath) {
        new VideoCaps(context,
                lastFileFullPath,
                lanreNixSingleton.getLensCharacteristicsBack(),
                false,
                lanreNixSingleton.getPreviewSizeListBack());

        new VideoCaps(context,
                folderPath + capturedImagesManager.getAllCapturedImages().get(0).getFilename(),
                lanreNixSingleton.getLensCharacteristicsFront(),
                true,
                lanreNixSingleton.getPreviewSizeListFront());
    }

    public void cancel() {
        if (uploadService != null) {
            uploadService.cancel();
        }
    }

    /**
     * Walks the captured images in order and turns each existing file into an upload entry typed
     * by its filename. Returns null when the set cannot form a job.
     */
    MetaData createCapturedImagesMetaData(MetaData metaData,
                                          CapturedImagesManager capturedImagesManager, LanreNixSingleton lanreNixSingleton,
                                          String referenceID, CaptureConfig captureConfig, boolean takenSelfie) {
        List<UploadImageInfo> imagesDetails = new ArrayList<>();
        List<FullFrameInfo> faceContourDataList = new ArrayList<>();
        String lastFileFullPath = "";
        FullFrameInfo lastValidImageInfo = null;

        String folderPath = getFolderPath(referenceID);
        for (int i = 0; i < capturedImagesManager.getAllCapturedImages().size(); i++) {
            CapturedImage capturedImage = capturedImagesManager.getAllCapturedImages().get(i);

            // Null or nameless entries are skipped. lastFileFullPath is set before the existence
            // check, so it can point to a file that is missing.
            if (capturedImage == null || TextUtils.isEmpty(capturedImage.getFilename()))
                continue;
            String fullPath = folderPath + capturedImage.getFilename();
            lastFileFullPath = fullPath;
            if (!fileExists(fullPath)) {
                continue;
            }
            FullFrameInfo capturedInfo = capturedImage.getFrameInfo();
            UploadImageInfo uploadInfo = new UploadImageInfo();
            String filename = capturedImage.getFilename();
            // Example: SID_IDCard.jpg, SID_Preview_Full.jpg and one other file give three entries
            // typed "1", "0" and "4". Only the third goes into faceContourDataList.
            // SID_Cropped_ID.jpg never produces an entry.
            switch (filename) {
                case "SID_IDCard.jpg":
                    // this is the id frame
                    uploadInfo.setImageTypeId("1");
                    // The uploaded name comes from the frame info, not from the captured filename
                    // that was checked on disk.
                    uploadInfo.setFilename(capturedInfo.getFileName());
                    imagesDetails.add(uploadInfo);
                    break;

                case "SID_Cropped_ID.jpg":
                    // Do not add cropped image to list
                    break;

                case "SID_Preview_Full.jpg":
                    // this is the preview full frame
                    uploadInfo.setImageTypeId("0");
                    uploadInfo.setFilename(capturedInfo.getFileName());
                    imagesDetails.add(uploadInfo);
                    // When several full preview frames exist, the last one in the list is kept.
                    lastValidImageInfo = capturedInfo;
                    break;

                default:
                    uploadInfo.setImageTypeId("4");
                    uploadInfo.setFilename(capturedInfo.getFileName());
                    imagesDetails.add(uploadInfo);
                    faceContourDataList.add(capturedInfo);
                    break;
            }
        }

        // Runs before the validity check, so VideoCaps are constructed even when this method then
        // returns null.
        setCameraCharacteristics(metaData, capturedImagesManager, lanreNixSingleton, folderPath, lastFileFullPath);

        // A job needs at least one "4"-type frame and one full preview frame. For example, a set
        // with only an ID card returns null.
        if (faceContourDataList.size() == 0 || lastValidImageInfo == null) {
            return null;
        }

        // Attaches fresh processing caps and the selected ID type to the caller's captureConfig
        // object.
        ImageProcessingCaps processingCaps = new ImageProcessingCaps();
        captureConfig.setImageProcessingCaps(processingCaps);

        String selectedIdType = mAppData.getSelectedIdType("");
        captureConfig.setIdCardType(selectedIdType);

        APIVersion api = new APIVersion();
        metaData.setApiVersion(api);
        metaData.setImages(imagesDetails);
        return metaData;
    }

    /**
     * A capture selfie response code of 1 counts as a taken selfie; any other value does not.
     */
    String createImagesMetadata(CapturedImagesManager capturedImagesManager, CaptureConfig captureConfig) {
        boolean takenSelfie = capturedImagesManager.getCaptureSelfieResponseCode() == 1;

        MetaData metaData = createCapturedImagesMetaData(capturedImagesManager, captureConfig, takenSelfie);

        // Null is passed up so the caller reports error 21.
        if (metaData == null) {
            return null;
        }

        JsonUtils jsonUtils = new JsonUtils();
        return jsonUtils.convertObjectToJSONString(metaData);
    }

    /**
     * Copies five endpoint settings onto config and returns the same instance, so the call can be
     * nested as an argument.
     */
    CaptureConfig initCaptureConfig(SIDNetData sidNetData, CaptureConfig config) {
        config.setLambdaAddress(sidNetData.getLambdaUrl());
        config.setPartnerAddress(sidNetData.getPartnerUrl());
        config.setPartnerPort(sidNetData.getPartnerPort());
        config.setSidAddress(sidNetData.getSidAddress());
        config.setSidPort(sidNetData.getSidPort());
        return config;
    }

    void packAndSend(final CoreRequestData requestData) {
        tag = requestData.getTag();
        packageErrorListener = requestData.getPackageErrorListener();
        uploadService = new UploadService(context, requestData);
        // For upload jobs only, the ID card image for referenceID is deleted when app data records
        // no ID taken for this tag.
        if (requestData.getJobType() != 5 &&
                !requestData.isJobStatusQuery()) {
            if (!mAppData.isIdTakenForTag(tag)) {
                deleteIdCardImage(referenceID);
            }
        }
        // Job type 5 and status queries skip packaging and start the upload with a null payload.
        if (requestData.getJobType() == 5 ||
                requestData.isJobStatusQuery()) {
            try {
                uploadService.start(null);
            } catch (Exception e) {
                SIDLog.e(TAG, e.getMessage());
                broadCastFailure(e.getMessage());
                e.printStackTrace();
            }

        } else {
            checkInfoAndSendRequest(requestData);
        }
    }

    /**
     * Saved metadata takes priority; new metadata is built only when none was saved. The result is
     * written as JSON to the metadata file of the tag's folder.
     */
    @SneakyThrows
    public void saveCapturedData(String tag, SIDNetData sidNetworkData) throws java.io.IOException, SIDException {
        CapturedImagesManager ids = lanreNixSingleton.getCapturedImagesManager();
        MetaData metaData = readSavedMetadata();

        // Throws status 28 here when both the images and the saved metadata are missing.
        checkMetadataValid(tag, ids, metaData);

        if (metaData == null) {
            // When ids is null, takenSelfie is false, but the build below then throws error 21
            // anyway.
            boolean takenSelfie = ids == null ? false : ids.getCaptureSelfieResponseCode() == 1;
            CaptureConfig captureConfig = initCaptureConfig(sidNetworkData, new CaptureConfig(context));
            metaData = createCapturedImagesMetaData(lanreNixSingleton.getCapturedImagesManager(), captureConfig, takenSelfie);
        }

        if (metaData != null) {
            JsonUtils jsonUtils = new JsonUtils();
            // Serialised directly with Gson, whereas checkInfoAndSendRequest converts metadata
            // through JsonUtils.convertObjectToJSONString.
            String data = new Gson().toJson(metaData);
            jsonUtils.jsonWrite(getMetaFullFilename("D10_C101_T" + tag), data);
        } else {
            clearMetadata(tag);
            deleteMetaFolder("D10_C101_T" + tag);
            SIDException sidException = new SIDException(21);
            sidException.setFailedTag(tag);
            throw sidException;
        }
    }

    /**
     * The message is the localized text for status followed by the tag, and the code and tag are
     * stored on the exception. It always throws, so nothing after a call to it runs.
     */
    @SneakyThrows
    public void throwException(int status, String tag) {
        SIDException sidException = new SIDException(SIDError.getErrorMessage(context, status) + " " + tag);
        sidException.setErrorCode(status);
        sidException.setFailedTag(tag);
        throw sidException;
    }

    /**
     * Receives the failure message on the main thread.
     */
    public interface PackageErrorListener {
        void onPackageError(String e);
    }

}
