package com.melvadex.libsmileid.core.captureCallback;

/**
 * The states indicating the id card detection states.
 * TOO_DARK The camera is too dark to be able to process
 * BLURRY The image is successfully captured but it is blurry
 * READY The image is successfully captured and ready to navigate to the next page.
 */
public enum IDCardState {
    /**
     * Declaration order gives each state's ordinal, so reordering changes any ordinal-based use.
     */
    TOO_DARK, BLURRY, READY
}
