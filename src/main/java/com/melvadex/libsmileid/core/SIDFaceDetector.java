package com.melvadex.libsmileid.core;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.melvadex.libsmileid.coreNative.ProcessResult;
import com.melvadex.libsmileid.coreNative.SIDFrameProcessor;
import com.melvadex.libsmileid.exception.SIDException;

/**
 * This is an extension of {@link Detector} that wraps another face detector and passes the
 * information about each processed frame on to a {@link BaseSIDFrameProcessor}.
 */
public class SIDFaceDetector extends
                              Detector<Face> {
    /**
     * Wrapped detector that does the actual face finding; this class only adds the per-frame
     * processing around it.
     */
    private Detector<Face> detector;
    private final BaseSIDFrameProcessor frameProcessor;
    private SIDFrameProcessor sidFrameProcessor;

    /**
     * Construct the {@link SIDFaceDetector} by passing the {@link Context}, {@link Detector<Face>}
     * and {@link BaseSIDFrameProcessor}
     *
     * @param context        Application context
     * @param detector       Detector of faces e.g. Google mobile Vision or OpenCV detector
     * @param frameProcessor Receives the information about faces found in each frame
     */
    SIDFaceDetector(Context context, Detector<Face> detector, BaseSIDFrameProcessor frameProcessor)
            throws
            SIDException {
        this.detector = detector;
        this.frameProcessor = frameProcessor;
        sidFrameProcessor = new SIDFrameProcessor(context);
    }

    /**
     * Runs the wrapped detector, processes the frame with the first face found and reports the
     * result to the frame processor.
     */
    @Override
    public SparseArray<Face> detect(Frame frame) {
        // Assumes the wrapped detector never returns null, since size is read directly.
        SparseArray<Face> rawFaceData = detector.detect(frame);
        // Stays null when no face is found; the frame is still processed and reported with a null
        // face.
        Face face = null;
        if (rawFaceData.size() > 0) {
            // Only the face at index 0 is processed, even when several faces are found.
            face = rawFaceData.valueAt(0);
        }

        ProcessResult smileResult = sidFrameProcessor.processFrame(frame, face);


        // Reports the full face count along with the single face, so the receiver can react to
        // frames with more than one face.
        frameProcessor.processFaceData(face, frame, rawFaceData.size(), isOperational(),
                smileResult);



        // The unmodified detector result is returned so callers of this Detector see the same
        // faces as the wrapped one.
        return rawFaceData;
    }

    /**
     * Delegates to the wrapped detector.
     */
    @Override
    public boolean isOperational() {
        return detector.isOperational();
    }

    /**
     * Delegates to the wrapped detector.
     */
    @Override
    public boolean setFocus(int id) {
        return detector.setFocus(id);
    }
}
