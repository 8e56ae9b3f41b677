/*
 * Holds, in one lazily created process-wide instance, the state a capture session leaves for other
 * code: lens characteristics and preview size lists per camera, the captured frames and full
 * preview frame, and the selfie, ID card, extracted face and user images as byte arrays. Each
 * setter stores the given reference as is and each getter returns that same reference, so callers
 * share the arrays and lists rather than owning copies. The two AsBmp getters turn their stored
 * bytes into a Bitmap after skipping a leading offset read from CaptureConfig.
 */
package com.melvadex.libsmileid.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used as Pojo to save everything that required in the memory.
 */
public final class LanreNixSingleton {

    public static final String JSON_NAME = "info";
    static final String PREVIEW_FRAME_NAME = "SID_Preview_Full.jpg";
    static final String FB_USER_FRAME_NAME = "SID_FBUser.jpg";
    public static final String EXTRACTED_ID_CARD_FRAME_NAME = "SID_Cropped_ID.jpg";
    static final String ID_CARD_FRAME_NAME = "SID_IDCard.jpg";
    /**
     * Response codes passed to the selfie save service: 0 for a capture taken on a smile, on
     * request or manually, and 1 for a capture taken because the frame timeout passed without a
     * smile.
     */
    static final int SELFIE_RESPONSE_CODE_SUCCESS = 0;
    static final int SELFIE_RESPONSE_CODE_MAX_FRAME_TIMEOUT = 1;

    /**
     * Public static, so any code can read or replace these directly without going through
     * getInstance().
     */
    public static byte[] bytesFBUserImage;
    public static Bitmap fbBitmap;

    private static LanreNixSingleton instance = null;
    private CapturedImagesManager capturedImagesManager = null;
    private LensCharacteristics lensCharacteristicsFront;
    private LensCharacteristics lensCharacteristicsBack;
    private FrameData previewFrame;
    /**
     * Starts as an empty list, so getFramesList returns a list rather than null until
     * setFramesList replaces the reference.
     */
    private List<FrameData> framesList = new ArrayList<>();
    private ArrayList<Camera.Size> previewSizeListFront;
    private ArrayList<Camera.Size> previewSizeListBack;

    private byte[] selfieImageUI = null;
    private byte[] idCardImageUI = null;
    private byte[] fbUserImage = null;
    private byte[] extractedFaceFromCard;
    private FrameData extractedFaceFromIdFrameData;

    private LanreNixSingleton() {
    }

    /**
     * Synchronized so two threads calling this for the first time cannot each create an instance;
     * once made, the instance is never cleared.
     */
    public synchronized static LanreNixSingleton getInstance() {

        if (instance == null) {
            instance = new LanreNixSingleton();
        }

        return instance;
    }

    CapturedImagesManager getCapturedImagesManager() {
        return capturedImagesManager;
    }

    public byte[] getExtractedFaceFromCard() {
        return extractedFaceFromCard;
    }

    public FrameData getExtractedFaceFromIdFrameData() {
        return extractedFaceFromIdFrameData;
    }

    public byte[] getFBUserImage() {
        return fbUserImage;
    }

    List<FrameData> getFramesList() {
        return framesList;
    }

    public byte[] getIDCardImageUI(){
        return idCardImageUI;
    }

    /**
     * Returns null when no ID card bytes are stored; otherwise it decodes from the scaling offset
     * to the end, so with an offset of 8 and 1000 bytes the decoder reads bytes 8 through 999. A
     * new CaptureConfig is built on each call, and BitmapFactory returns null if the bytes cannot
     * be decoded.
     */
    public Bitmap getIDCardImageUIAsBmp(Context context) {
        if(idCardImageUI != null) {
            CaptureConfig captureConfig = new CaptureConfig(context);
            int offset = captureConfig.getScalingOffset();
            return BitmapFactory.decodeByteArray(idCardImageUI, offset, idCardImageUI.length - offset);
        }
        else
            return null;
    }

    LensCharacteristics getLensCharacteristicsBack() {
        return lensCharacteristicsBack;
    }

    LensCharacteristics getLensCharacteristicsFront() {
        return lensCharacteristicsFront;
    }

    FrameData getPreviewFrame() {
        return previewFrame;
    }

    ArrayList<Camera.Size> getPreviewSizeListBack() {
        return previewSizeListBack;
    }

    ArrayList<Camera.Size> getPreviewSizeListFront() {
        return previewSizeListFront;
    }

    public byte[] getSelfieImageUI(){
        return selfieImageUI;
    }

    /**
     * Same offset decoding as getIDCardImageUIAsBmp, applied to the stored selfie bytes.
     */
    public Bitmap getSelfieImageUIAsBmp(Context context) {
        if(selfieImageUI != null) {
            CaptureConfig captureConfig = new CaptureConfig(context);
            int offset = captureConfig.getScalingOffset();
            return BitmapFactory.decodeByteArray(selfieImageUI, offset, selfieImageUI.length - offset);
        }
        else
            return null;
    }

    void setCapturedImagesManager(CapturedImagesManager capturedImagesManager) {
        this.capturedImagesManager = capturedImagesManager;
    }

    public void setExtractedFaceFromCard(byte[] extractedFaceImage){
        this.extractedFaceFromCard = extractedFaceImage;
    }

    public void setExtractedFaceFromIdFrameData(FrameData extractedFaceFromIdFrameData) {
        this.extractedFaceFromIdFrameData = extractedFaceFromIdFrameData;
    }

    public void setFBUserImage(byte[] userImage){
        this.fbUserImage = userImage;
    }

    /**
     * Replaces the list reference; SmartSelfieManager passes the camera source's own frame list
     * here.
     */
    void setFramesList(List<FrameData> frames) { this.framesList = frames; }

    public void setIDCardImageUI(byte[] cardImage){
        this.idCardImageUI = cardImage;
    }

    void setLensCharacteristicsBack(LensCharacteristics lensCharacteristicsBack) {
        this.lensCharacteristicsBack = lensCharacteristicsBack;
    }

    void setLensCharacteristicsFront(LensCharacteristics lensCharacteristicsFront) {
        this.lensCharacteristicsFront = lensCharacteristicsFront;
    }

    void setPreviewFrame(FrameData previewFrame) { this.previewFrame = previewFrame; }

    public void setPreviewSizeListBack(ArrayList<Camera.Size> previewSizeListBack) {
        this.previewSizeListBack = previewSizeListBack;
    }

    void setPreviewSizeListFront(ArrayList<Camera.Size> previewSizeListFront) { this.previewSizeListFront = previewSizeListFront; }

    public void setSelfieImageUI(byte[] selfieImage){
        this.selfieImageUI = selfieImage;
    }
}
