/*
 * Fixed geometry for portrait (480×640) and landscape (640×480) sample frames: pixel insets and
 * the same insets as fractions of the frame. Portrait gives 185/640 ≈ 0.289 vertical and 26/480 ≈
 * 0.054 horizontal. Landscape gives 105/480 = 0.21875 and 106/640 ≈ 0.166.
 */
package com.melvadex.libsmileid.core;

class IDConstants {
    public static final int kPortraitSampleWidth = 480;
    public static final int kPortraitSampleHeight = 640;

    public static final int kPortraitVerticalInset = 185;
    public static final float kPortraitHorizontalInset = 26;
    /**
     * Converting to float before dividing avoids integer division, which would give 0.
     */
    public static final float kPortraitVerticalPercentInset = (float) 185 / (float) kPortraitSampleHeight;
    public static final float kPortraitHorizontalPercentInset = kPortraitHorizontalInset /kPortraitSampleWidth;

    public static final int kLandscapeSampleWidth = 640;
    public static final int kLandscapeSampleHeight = 480;

    public static final float kLandscapeVerticalInset = 105;
    public static final float kLandscapeHorizontalInset = 106;
    public static final float kLandscapeVerticalPercentInset = kLandscapeVerticalInset/kLandscapeSampleHeight ;
    public static final float kLandscapeHorizontalPercentInset = kLandscapeHorizontalInset/kLandscapeSampleWidth;

    /**
     * Target output size of 428×270 pixels.
     */
    public static final int kTargetWidth = 428;
    public static final int kTargetHeight = 270;
}
