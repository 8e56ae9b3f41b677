package com.melvadex.libsmileid.utils;

import com.melvadex.libsmileid.exception.SIDException;

/**
 * Thrown when JSON data could not be written.
 */

public class SIDJsonParseException extends SIDException {

    /**
     * Package-private, so only classes in this package, such as JsonUtils, can create it.
     */
    SIDJsonParseException(int errorCode) {
        super(errorCode);
    }
}
