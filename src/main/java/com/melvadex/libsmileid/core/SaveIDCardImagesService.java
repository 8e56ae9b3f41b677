package com.melvadex.libsmileid.core;

import android.content.Context;

import com.melvadex.libsmileid.utils.AppData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves the ID card picture held by LanreNixSingleton, and the face taken from it if any, into the
 * folder of the current reference id (AppData), and lists them in the CapturedImagesManager.
 * start() runs on the calling thread.
 */
class SaveIDCardImagesService extends BaseSaveService {

    SaveIDCardImagesService(Context context) {
        super(context, AppData.getInstance(context));
    }

    void start() {
        // New images are added to the existing manager, so entries listed earlier for the job are
        // kept.
        CapturedImagesManager manager = lanreNixSingleton.getCapturedImagesManager();
        if (manager == null) {
            manager = new CapturedImagesManager();
        }
        // Both frames share this timestamp. It is in local time, with Locale.US keeping the digits
        // ASCII.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

        byte[] card = lanreNixSingleton.getIDCardImageUI();
        if (card != null) {
            saveIDCardFrameData(frame(card, now), referenceID, orientation, LanreNixSingleton.ID_CARD_FRAME_NAME, manager);
        }
        byte[] face = lanreNixSingleton.getExtractedFaceFromCard();
        // The face is saved only when its frame data is also present. Either one alone saves
        // nothing.
        if (face != null && lanreNixSingleton.getExtractedFaceFromIdFrameData() != null) {
            saveExtractedFromIdFrameData(frame(face, now), referenceID, orientation,
                    LanreNixSingleton.EXTRACTED_ID_CARD_FRAME_NAME, manager);
        }
        // Set even when nothing was saved, so a null manager is replaced by an empty one.
        lanreNixSingleton.setCapturedImagesManager(manager);
    }

    private static FrameData frame(byte[] bytes, String dateTime) {
        FrameData frameData = new FrameData();
        frameData.setFrameBytes(bytes);
        frameData.setDateTime(dateTime);
        return frameData;
    }
}
