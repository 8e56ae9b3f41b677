package com.melvadex.libsmileid.utils;

/**
 * Class responsible for managing the version of core sdk.
 */
public class Version {

    public static String UX_VERSION_NAME = "1.0";

    /**
     * A literal, independent of UX_VERSION_NAME and of code().
     */
    public static String name() {
        return "7.2.0";
    }

    public int code() {
        return 1;
    }


}
