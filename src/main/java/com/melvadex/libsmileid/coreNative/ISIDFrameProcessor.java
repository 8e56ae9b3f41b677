package com.melvadex.libsmileid.coreNative;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;

/**
 * Interface to extract actionable information from the frames coming from the camera.
 */
interface ISIDFrameProcessor {
    /**
     * The face may be null; implementations then process the whole frame with an empty face box.
     */
    ProcessResult processFrame(Frame frame, Face face);
}
