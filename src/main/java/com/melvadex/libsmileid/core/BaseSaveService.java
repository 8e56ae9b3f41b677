/*
 * Writes captured frames (selfies, the ID card, and the face extracted from the ID) into the job
 * folder for a reference ID. Each saved frame is recorded as a FullFrameInfo wrapped in a
 * CapturedImage and handed to a CapturedImagesManager. Metadata saved for the current reference ID
 * can also be read back by decrypting and parsing its JSON file. Folder paths, the reference ID
 * and the file manager come from BaseService.
 */
package com.melvadex.libsmileid.core;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import androidx.exifinterface.media.ExifInterface;

import com.google.gson.Gson;
import com.melvadex.libsmileid.utils.AppData;
import com.melvadex.libsmileid.utils.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

public class BaseSaveService extends BaseService {

    /**
     * MEMBERS
     */

    protected       LanreNixSingleton lanreNixSingleton   = null;
    protected       int              orientation        = 0;

    static final    String TAG                          = "BaseSaveService";
    public static final String KEY_ROTATION             = "keyRotation";
    public static final String KEY_CAPTURE_SELFIE_RESPONSE_CODE = "keyCaptureSelfieResponseCode";



    /**
     * CONSTRUCTOR
     */

    protected BaseSaveService(Context _context, AppData _appData) {
        this(_context, _appData, new SIFileManager());
    }


    protected BaseSaveService(Context _context, AppData _appData, ISIDFileManager _fileManager) {
        super(_context, _fileManager, _appData);

        lanreNixSingleton                    = LanreNixSingleton.getInstance();
    }

    /***************************************************************
     *                     Save Methods                            *
     ***************************************************************/

    void writeImageAndReturnExif(byte[] _in, String _imageName) {

        // Uses the referenceID fixed in BaseService rather than a passed one, and returns nothing.
        // The path is plain concatenation, so the folder path must end with a separator for the
        // image to land inside the folder.
        String file = getFolderPath(referenceID) + _imageName;

        ImageUtils imageUtils = new ImageUtils(context);
        imageUtils.writeImage(file, _in);
    }

    private void writeImage(byte[] _in, String _refId, String _imageName) {
        String file = getFolderPath(_refId) + _imageName;

        ImageUtils imageUtils = new ImageUtils(context);
        imageUtils.writeImage(file, _in);
    }

    private ExifInterface writeImageAndReturnExif(byte[] _in, String _refId, String _imageName) {

        String file = getFolderPath(_refId) + _imageName;

        ImageUtils imageUtils = new ImageUtils(context);
        imageUtils.writeImage(file, _in);
        ExifUtils exifUtils = new ExifUtils();

        // EXIF is read back from the file just written, so it reflects what ImageUtils stored
        // rather than the input bytes.
        return exifUtils.getEXIFDataFromImage(file);
    }

    protected MetaData readSavedMetadata() {

        String metaFileFullPath = getMetaFullFilename(referenceID);
        File metaDataFile = new File(metaFileFullPath);

        // A missing file and any failure while reading, decrypting or parsing all give null, so
        // callers cannot tell them apart.
        if(!metaDataFile.exists()) {
            return null;
        }
        try {
            String jsonMetaData = getStringFromFile(metaFileFullPath);

            JsonUtils jsonUtils = new JsonUtils();
            String decryptedMetadata = jsonUtils.decryptJson(jsonMetaData);

            Gson gson = new Gson();

            return gson.fromJson(decryptedMetadata, MetaData.class);
        } catch (Exception e) {
            return null;
        }
    }

    protected void saveExtractedFromIdFrameData(FrameData frameData, String _refId, int orientation, String imgName, CapturedImagesManager capturedImagesManager) {

        writeImage(frameData.getFrameBytes(), _refId, imgName);
        // The recorded width and height come from the singleton's extracted-face frame, not from
        // frameData. That frame must be set before this call.
        FrameData extractedFaceFromIdFrameData = LanreNixSingleton.getInstance().getExtractedFaceFromIdFrameData();

        FullFrameInfo imageData = new FullFrameInfo(frameData.getSmileValue(), imgName, frameData.getDateTime());
        imageData.setOrientation(orientation);
        imageData.setImageWidth(String
                .valueOf(extractedFaceFromIdFrameData.getWidth()));
        imageData.setImageLength(String
                .valueOf(extractedFaceFromIdFrameData.getHeight()));
        CapturedImage extractedFromIdCapture = new CapturedImage(imgName, imageData);
        capturedImagesManager.setExtractedImageFromIdCapData(extractedFromIdCapture);
    }

    protected void saveIDCardFrameData(FrameData frameData, String _refId, int orientation, String imgName, CapturedImagesManager capturedImagesManager) {

        // Unlike the extracted face, the ID card entry gets orientation and dimensions from the
        // EXIF of the written file.
        ExifInterface exifInterface = writeImageAndReturnExif(frameData.getFrameBytes(),_refId, imgName);
        FullFrameInfo imageData = new FullFrameInfo(frameData.getSmileValue(),imgName,frameData.getDateTime());
        imageData.setExifData(orientation, exifInterface);
        CapturedImage capturedIdCardImage = new CapturedImage(imgName,imageData);
        capturedImagesManager.setIdCardCapdata(capturedIdCardImage);
    }


    /**
     * Mirrored frames are converted before saving. With useExif, the NV21 frame is encoded to JPEG
     * and rotated by the frame's EXIF. Without it, the frame is rotated 180 degrees for a camera
     * that is not front-facing, and used as is otherwise. It may then be cropped to the face box.
     * Frames that are not mirrored are written unchanged. An entry is added only when bytes were
     * produced.
     */
    protected void saveSelfieFrameData(FrameData frameData,
                                       String _refId,
                                       int orientation,
                                       String imgName,
                                       CapturedImagesManager capturedImagesManager,
                                       boolean isCameraMirrored,
                                       boolean useExif,
                                       boolean cropImageToFace) {
        FullFrameInfo imageData;
        if (isCameraMirrored) {
            // Built only to ask isFrontFacingCamera, with a fresh ImageProcessingCaps attached.
            CaptureConfig      captureConfig  	= new CaptureConfig(context);
            ImageProcessingCaps imageProcessingCaps = new ImageProcessingCaps();
            captureConfig.setImageProcessingCaps(imageProcessingCaps);
            ImageUtils selfieImageUtils     = new ImageUtils(context);

            byte[] processedData = null;

            if (useExif) {
                processedData = selfieImageUtils.NV21toJPEG(frameData.getFrameBytes(), 0, 0, frameData.getWidth(),
                        frameData.getHeight(), frameData.getWidth(), frameData.getHeight());
                processedData = selfieImageUtils
                        .rotateBytes(processedData, frameData.getAExif());
            } else {

                if (!captureConfig.isFrontFacingCamera()) {
                    processedData = selfieImageUtils.rotateNV21To180Degree(frameData);
                } else {
                    processedData = frameData.getFrameBytes();
                }
                if (cropImageToFace) {
                    // The crop size is the face box. For a box 200 wide and 300 high, len is 60000
                    // luma bytes and the buffer is 120000.
                    int size = frameData.getRight() - frameData.getLeft();
                    int len = size * (frameData.getBottom() - frameData.getTop());
                    byte[] yuv = new byte[len*2]; // For yuv images the size of u/v components is half the size of the luminance array
                    // 127 fills the chroma bytes with a mid value, so only the copied luma carries
                    // image content.
                    Arrays.fill(yuv, (byte) 127);

                    System.arraycopy(processedData, 0, yuv, 0, len);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    YuvImage yuvImage = new YuvImage(yuv, ImageFormat.NV21, size, frameData.getBottom() - frameData.getTop(), null);
                    // The whole buffer is encoded as NV21 at JPEG quality 90.
                    yuvImage.compressToJpeg(new Rect(0, 0, size, frameData.getBottom() - frameData.getTop()), 90, out);
                    processedData = out.toByteArray();
                }
            }

            if (processedData != null) {
                // Save as jpg
                imgName				= imgName.substring(0, imgName.indexOf('.')) +
                        ".jpg";
                ExifInterface exifInterface = writeImageAndReturnExif(processedData, _refId, imgName);
                imageData = new FullFrameInfo(frameData.getSmileValue(), imgName, frameData.getDateTime());
                imageData.setExifData(orientation, exifInterface);
                // The recorded dimensions are the face box (right minus left, bottom minus top),
                // even on the useExif path, which encodes the whole frame.
                int width = frameData.getRight() - frameData.getLeft();
                int length = frameData.getBottom() - frameData.getTop();
                imageData.setImageWidth(Integer.valueOf(width).toString());
                imageData.setImageLength(Integer.valueOf(length).toString());
            }
            else {
                imageData = null;
            }

        } else {
            if (frameData.getFrameBytes() != null) {
                // Written under the original name, with the full frame width and height recorded.
                // A null byte array records nothing.
                writeImageAndReturnExif(frameData.getFrameBytes(), _refId, imgName);
                imageData = new FullFrameInfo(frameData.getSmileValue(), imgName, frameData.getDateTime());
                imageData.setOrientation(orientation);
                imageData.setImageWidth(Integer.valueOf(frameData.getWidth()).toString());
                imageData.setImageLength(Integer.valueOf(frameData.getHeight()).toString());
            }
            else {
                imageData = null;
            }
        }

        if (imageData != null) {
            CapturedImage capturedSelfieImage = new CapturedImage(imgName, imageData);
            // Selfies go through addSelfieCapData, whereas the ID card and extracted face go
            // through set calls.
            capturedImagesManager.addSelfieCapData(capturedSelfieImage);
        }
    }


}
