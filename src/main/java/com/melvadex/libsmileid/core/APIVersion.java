/*
 * Holds a major, minor and build version number as a Gson-mapped object. The no-argument
 * constructor gives major 2, minor 1, build 2.
 */
package com.melvadex.libsmileid.core;

import com.google.gson.annotations.SerializedName;

class APIVersion {

    /**
     * Gson maps the JSON key "minorVersion" to this field, so renaming the field does not change
     * the JSON format.
     */
    @SerializedName("minorVersion")
    private int        minorVersion;

    @SerializedName("majorVersion")
    private int        majorVersion;

    @SerializedName("buildNumber")
    private int        buildNumber;

    //CHECKSTYLE:OFF
    APIVersion() {

        minorVersion    = 1;
        majorVersion    = 2;
        buildNumber     = 2;
    }
    //CHECKSTYLE:ON

    /**
     * Constructor
     * @param _minorVersion
     * @param _majorVersion
     * @param _buildNumber
     */

    APIVersion(int _minorVersion, int _majorVersion, int _buildNumber) {

        // Arguments come minor first, then major, then build, so new APIVersion(1, 2, 2) equals
        // the default.
        minorVersion    = _minorVersion;
        majorVersion    = _majorVersion;
        buildNumber     = _buildNumber;
    }


    /**
     * GETTERS
     */

    int    getBuildNumber          () { return buildNumber;    }
    int    getMajorVersion         () { return majorVersion;   }
    int    getMinorVersion         () { return minorVersion;   }


    /**
     * SETTERS
     */

    void    setBuildNumber          (int buildNumber) { this.buildNumber  = buildNumber; }
    void    setMajorVersion         (int majorVersion){ this.majorVersion = majorVersion;}
    void    setMinorVersion         (int minorVersion){ this.minorVersion = minorVersion;}
}
