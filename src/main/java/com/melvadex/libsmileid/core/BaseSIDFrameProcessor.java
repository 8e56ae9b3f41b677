/*
 * Abstract base for frame processors. Subclasses implement processFaceData, which receives a
 * detected face, its frame, an id, a portrait flag and a result.
 */
package com.melvadex.libsmileid.core;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.melvadex.libsmileid.coreNative.ProcessResult;

abstract class BaseSIDFrameProcessor {

    BaseSIDFrameProcessor() {

    }

    protected abstract void processFaceData    (Face _face, Frame _frame, int id, boolean _portraitMode, ProcessResult _result);

}
