/*
 * Strips a fixed-length reference prefix from a reference ID.
 */
package com.melvadex.libsmileid.utils;

import android.text.TextUtils;

/**
 * Utility class for handling string (Common Tag related) operations.
 */
public class SIDTextUtils {

    public static String extractTagFromRefID(String refID) {
        /**
         * D10_C101_T1497106290012
         */
        return extractTagFromRefID(refID, "D10_C101_T");
    }

    static String extractTagFromRefID(String refID, String prefix) {
        // Only the prefix length is checked, not its content: "D10_C101_T1497106290012" with the
        // 10-character prefix gives "1497106290012".
        if (!TextUtils.isEmpty(refID) && !TextUtils.isEmpty(prefix) && refID.length() >= prefix.length()){
            return refID.substring(prefix.length());
        }
        return "";
    }
}
