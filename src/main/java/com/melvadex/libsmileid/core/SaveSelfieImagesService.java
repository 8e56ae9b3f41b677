package com.melvadex.libsmileid.core;

import android.content.Context;
import android.content.Intent;

import com.melvadex.libsmileid.utils.AppData;

import java.util.List;
import java.util.Locale;

/**
 * Saves a finished selfie capture into the job folder of the reference id given in the intent:
 * each buffered face frame as a grey JPEG crop and the full preview frame, then hands the
 * CapturedImagesManager listing them to LanreNixSingleton. start() does all of it on the
 * calling thread, so the images are saved when it returns.
 */
class SaveSelfieImagesService extends BaseSaveService {

    private final String refId;
    private final int responseCode;
    private final int rotation;

    SaveSelfieImagesService(Context context, Intent intent) {
        super(context, AppData.getInstance(context));
        refId = intent.getStringExtra(KEY_REFERENCE_ID);
        // A missing response code counts as success, and a missing rotation as 0.
        responseCode = intent.getIntExtra(KEY_CAPTURE_SELFIE_RESPONSE_CODE, LanreNixSingleton.SELFIE_RESPONSE_CODE_SUCCESS);
        rotation = intent.getIntExtra(KEY_ROTATION, 0);
    }

    void start() {
        CapturedImagesManager manager = new CapturedImagesManager();
        manager.setCaptureSelfieResponseCode(responseCode);
        // The reference id extra is required here and is stored as bytes.
        manager.setReferenceID(refId.getBytes());

        // An ID card captured earlier for the same job stays listed with the new selfies.
        CapturedImagesManager previous = lanreNixSingleton.getCapturedImagesManager();
        if (previous != null) {
            // Only the ID card entry is carried over, matched by filename, and the last match
            // wins. Earlier selfies drop out of the listing, though their files are not deleted
            // here.
            for (CapturedImage image : previous.getAllCapturedImages()) {
                if (LanreNixSingleton.ID_CARD_FRAME_NAME.equals(image.getFilename())) {
                    manager.setIdCardCapdata(image);
                }
            }
            manager.setExtractedImageFromIdCapData(previous.getExtractedImageFromIdCapData());
        }

        List<FrameData> frames = lanreNixSingleton.getFramesList();
        for (int i = 0; i < frames.size(); i++) {
            // Names follow the list index with at least two digits: SID_Smile_00.jpg,
            // SID_Smile_01.jpg, and so on. Index 100 would give three digits.
            saveSelfieFrameData(frames.get(i), refId, rotation,
                    String.format(Locale.US, "SID_Smile_%02d.jpg", i), manager, true, false, true);
        }
        // This counts the buffered frames only, not the preview.
        manager.setNumImagesCaptured(frames.size());

        FrameData preview = lanreNixSingleton.getPreviewFrame();
        if (preview != null) {
            // The preview's fixed name is excluded by SIFileManager's selfie check, so it survives
            // deleteSelfieImages.
            saveSelfieFrameData(preview, refId, rotation, LanreNixSingleton.PREVIEW_FRAME_NAME, manager, false, false, false);
        }
        lanreNixSingleton.setCapturedImagesManager(manager);
    }
}
