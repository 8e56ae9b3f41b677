/*
 * Converts a detected face's box into the frame's unrotated pixel coordinates and passes it with
 * the frame to the native vision library for scoring. The face box and the result are fields
 * reused across calls, so each call overwrites the previous box and returns the same ProcessResult
 * object every time.
 */
package com.melvadex.libsmileid.coreNative;

import android.content.Context;
import android.graphics.Rect;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.melvadex.libsmileid.exception.SIDException;

/**
 * Maps the detected face into frame coordinates and scores the frame with the vision library.
 */

public class SIDFrameProcessor implements ISIDFrameProcessor {

    private String logTag = SIDFrameProcessor.class.getSimpleName();
    private Rect faceRect;
    private Rect imageRect;
    private final SIDVisionLib visionLib;
    private ProcessResult result;

    public SIDFrameProcessor(Context context) throws SIDException {
        faceRect = new Rect();
        imageRect = new Rect();
        result = new ProcessResult();
        visionLib = new SIDVisionLib(context);
    }

    Rect getFaceRect() {
        return faceRect;
    }

    @Override
    public ProcessResult processFrame(Frame frame, Face face) {
        double[] processResults = null;

        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();

        imageRect.left = 0;
        imageRect.top = 0;
        imageRect.right = width;
        imageRect.bottom = height;

        // Metadata rotation is a quarter-turn count, so this gives degrees; a value other than 0,
        // 90, 180 or 270 matches no branch and leaves the previous face box.
        int rotation = 90 * frame.getMetadata().getRotation();

        // Without a face, an empty box at the origin is sent.
        if (face == null) {
            faceRect.left = 0;
            faceRect.top = 0;
            faceRect.right = 0;
            faceRect.bottom = 0;
        } else {

            float faceWidth = face.getWidth();
            float faceHeight = face.getHeight();

            if (rotation == 0) {
                faceRect.left = (int) face.getPosition().x;
                faceRect.top = (int) face.getPosition().y;
                faceRect.right = (int) (face.getPosition().x + faceWidth);
                faceRect.bottom = (int) (face.getPosition().y + faceHeight);
            } else if (rotation == 90) {
                // Example with height 480 and a face at (100, 50) sized 80 by 120: left 50, right
                // 170, bottom 380, top 300.
                faceRect.left = (int) face.getPosition().y;
                faceRect.bottom = (int) (height - face.getPosition().x);
                faceRect.right = (int) (face.getPosition().y + faceHeight);
                faceRect.top = (int) (height - face.getPosition().x - faceWidth);
            } else if (rotation == 180) {
                // At 180 degrees, the box is mirrored in both axes of the frame.
                faceRect.left = (int) (width - (face.getPosition().x + faceWidth));
                // Same face in a 640 by 480 frame: left 460, top 310, right 540, bottom 430.
                faceRect.top = (int) (height - (face.getPosition().y + faceHeight));
                faceRect.right = (int) (width - face.getPosition().x);
                faceRect.bottom = (int) (height - face.getPosition().y);
            } else if (rotation == 270) {
                // Same face: left 470, right 590, top 100, bottom 180.
                faceRect.left = (int) (width - (face.getPosition().y + faceHeight));
                faceRect.right = (int) (width - face.getPosition().y);
                faceRect.top = (int) (face.getPosition().x);
                faceRect.bottom = (int) (face.getPosition().x + faceWidth);
            }



        }


        processResults = visionLib.processFrame(frame, faceRect);
        // When the library returns no scores, the result keeps its previous or initial values.
        if (processResults == null) {
            return result;
        }
        result.setResult(processResults);

        return result;
    }
}
