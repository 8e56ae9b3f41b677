/*
 * Holds the settings for a capture session: image format codes, capture thresholds and counts,
 * frame rates, scaling, prompt timing, camera choice, server addresses and the texts shown to the
 * user. Every field starts with a default, and its @SerializedName key lets Gson map it to and
 * from JSON. The constructor then replaces the text fields with the app's string resources, so a
 * Context must be available before any config exists. Getters expose the values to the package,
 * and setters let callers override some of them after construction.
 */
package com.melvadex.libsmileid.core;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.melvadex.libsmileid.R;

/**
 * Contains all configuration fields
 */
class CaptureConfig {

  // format
  static final int IMAGE_FORMAT_RAW = 1;
  /**
   * The three format codes are 1, 2 and 4, so each sets a different single bit.
   */
  static final int IMAGE_FORMAT_PNG = 2;
  static final int IMAGE_FORMAT_JPG = 4;

  /**
   * Defaults for configuration values
   */
  private static int defaultMinX = 128;
  /**
   * These static defaults feed the instance initializers below, giving minX and minY 128, eight
   * images to capture and a suggested 5 frames per second.
   */
  private static int defaultMinY = 128;
  private static int defaultNumImagesToCapture = 8;
  private static int defaultSuggestedFPS = 5;
  /**
   * Becomes the initial minSmileConfidence of 0.8.
   */
  private static float defaultMinSmileConfidence = 0.8f;

  /**
   * JSON keys mostly repeat the field names; the exceptions are IDCardDelay, bAutoSend,
   * bShowXmitProgress and isFrontFacingCamera, which must be spelled that way in JSON input.
   */
  @SerializedName("sidAddress")
  private String sidAddress;
  @SerializedName("lambdaAddress")
  private String lambdaAddress;
  @SerializedName("partnerAddress")
  private String partnerAddress;
  @SerializedName("sidPort")
  private String sidPort;
  @SerializedName("partnerPort")
  private String partnerPort;
  /**
   * Has no default and is not set by the constructor, so it stays null until
   * setImageProcessingCaps or JSON provides it.
   */
  @SerializedName("imageProcessingCaps")
  private ImageProcessingCaps imageProcessingCaps;

  @SerializedName("minX")
  private int minX = defaultMinX;
  @SerializedName("minY")
  private int minY = defaultMinY;
  @SerializedName("numImagesToCapture")
  private int numImagesToCapture = defaultNumImagesToCapture;
  @SerializedName("suggestedFPS")
  private int suggestedFPS = defaultSuggestedFPS;

  /**
   * Defaults to IMAGE_FORMAT_JPG, the value 4.
   */
  @SerializedName("imageFormat")
  private int imageFormat = IMAGE_FORMAT_JPG;

  /**
   * Defaults to 2 * 60 = 120.
   */
  @SerializedName("maxFrameTimeout")
  private int maxFrameTimeout = 2 * 60;

  /**
   * Both arc width bounds default to 10, so min and max start out equal.
   */
  @SerializedName("maxArcWidth")
  private int maxArcWidth = 10;
  @SerializedName("minArcWidth")
  private int minArcWidth = 10;
  /**
   * Copies suggestedFPS at construction; because initializers run in declaration order,
   * suggestedFPS is already 5 here, so maxFPS starts at 5. Later changes to suggestedFPS do not
   * update it.
   */
  @SerializedName("maxFPS")
  private int maxFPS = suggestedFPS;
  /**
   * The default desired size is 320 wide by 240 high.
   */
  @SerializedName("desiredHeight")
  private int desiredHeight = 240;
  @SerializedName("desiredWidth")
  private int desiredWidth = 320;
  /**
   * Defaults to 1000, ten times the 100 ms gap for a repeated prompt below.
   */
  @SerializedName("toastDelay")
  private int toastDelay = 1000;

  /**
   * Time interval in milliseconds between two toasts showing the same prompt.
   */
  @SerializedName("toastDelayForSamePrompt")
  private int toastDelayForSamePrompt = 100;
  /**
   * The key is IDCardDelay, capitalized unlike the field; the default is 5.
   */
  @SerializedName("IDCardDelay")
  private int idCardDelay = 5;
  @SerializedName("scalingFullCapture")
  private int scalingFullCapture = 2;
  @SerializedName("scalingIDCard")
  private int scalingIDCard = 2;
  /**
   * Defaults to 640; the two scaling factors above both default to 2.
   */
  @SerializedName("scalingMinDimen")
  private int scalingMinDimen = 640;
  @SerializedName("minSmileConfidence")
  private float minSmileConfidence = defaultMinSmileConfidence;
  /**
   * Defaults: arcs on, emoticons off, restart disabled, frames not processed on preview, and
   * capture automatic rather than manual.
   */
  @SerializedName("useArc")
  private boolean useArc = true;
  @SerializedName("useEmoticon")
  private boolean useEmoticon = false;
  @SerializedName("disableRestart")
  private boolean disableRestart = true;
  /**
   * Flag for processing frames on preview
   */
  @SerializedName("onPreview")
  private boolean onPreview = false;

  /**
   * For Manually taking an image rather than auto capturing
   */
  @SerializedName("manualCapture")
  private boolean manualCapture = false;

  /**
   * Has no initializer; the constructor fills it and consentMessage from string resources.
   */
  @SerializedName("acceptBox")
  private String acceptBox;

  @SerializedName("consentMessage")
  private String consentMessage;

  /**
   * Send images automatically in the background, do not wait for user input
   */
  @SerializedName("bAutoSend")
  private boolean autoSend = false;

  /**
   * Show the transmission Window to the user
   */
  @SerializedName("bShowXmitProgress")
  private boolean showXmitProgress = true;

  /**
   * Flag for whether the front facing camera is used
   */
  @SerializedName("isFrontFacingCamera")
  private boolean frontFacingCamera = true;

  /**
   * Offset to add to scale factors
   */
  @SerializedName("scalingOffset")
  private int scalingOffset = 0;

  /**
   * Image quality for scaling images
   */
  @SerializedName("scalingQuality")
  private int scalingQuality = 100;

  /**
   * Starts as an empty string rather than null, unlike the other text fields, and the constructor
   * does not change it.
   */
  @SerializedName("idCardType")
  private String idCardType = "";

  /**
   * The three ID card messages and the four toast messages below are filled by the constructor
   * from string resources.
   */
  @SerializedName("idCardMessage1")
  private String idCardMessage1;
  @SerializedName("idCardMessage2")
  private String idCardMessage2;
  @SerializedName("idCardMessage3")
  private String idCardMessage3;

  /**
   * Messages used by UI
   */
  @SerializedName("toastFaceInOval")
  private String toastFaceInOval;
  @SerializedName("toastSmile")
  private String toastSmile;
  @SerializedName("toastSmileMore")
  private String toastSmileMore;
  @SerializedName("toastMoveCloser")
  private String toastMoveCloser;

  /**
   * Flag to indicate whether the full image should be captured
   */
  @SerializedName("isCaptureFullImage")
  private boolean captureFullImage = false;

  /**
   * Constructor where all strings are initialized to Application Strings
   *
   * @param context used to initialize default strings from application string resources
   */
  CaptureConfig(Context context) {
    // Each text comes from the context's Resources, so the strings resolved for the current device
    // configuration become the defaults until a setter replaces them.
    this.acceptBox = context.getResources().getString(R.string.default_consent_checkbox);
    this.consentMessage = context.getResources().getString(R.string.default_consent);
    this.idCardMessage1 = context.getResources().getString(R.string.default_text_inside_rectangle);
    this.idCardMessage2 = context.getResources().getString(R.string.default_text_inside_bound_message);
    this.idCardMessage3 = context.getResources().getString(R.string.default_text_read_id_message);
    this.toastFaceInOval = context.getResources().getString(R.string.move_face_into_frame);
    this.toastSmile = context.getResources().getString(R.string.default_toast_smile);
    this.toastSmileMore = context.getResources().getString(R.string.default_toast_smile_more);
    this.toastMoveCloser = context.getResources().getString(R.string.default_toast_text_move_closer);
  }

  String getAcceptBox() {
    return this.acceptBox;
  }

  String getConsentMessage() {
    return this.consentMessage;
  }

  int getDesiredHeight() {
    return this.desiredHeight;
  }

  int getDesiredWidth() {
    return this.desiredWidth;
  }

  int getIDCardDelay() {
    return this.idCardDelay;
  }

  String getIdCardMessage1() {
    return this.idCardMessage1;
  }

  String getIdCardMessage2() {
    return this.idCardMessage2;
  }

  String getIdCardMessage3() {
    return this.idCardMessage3;
  }

  /**
   * Public, unlike most accessors here, so code outside this package can call it; the same holds
   * for getLambdaAddress, isCaptureFullImage and the address and port setters.
   */
  public String getIdCardType() {
    return this.idCardType;
  }

  int getImageFormat() {
    return this.imageFormat;
  }

  ImageProcessingCaps getImageProcessingCaps() {
    return this.imageProcessingCaps;
  }

  public String getLambdaAddress() {
    return this.lambdaAddress;
  }

  int getMaxArcWidth() {
    return this.maxArcWidth;
  }

  int getMaxFPS() {
    return this.maxFPS;
  }

  int getMaxFrameTimeout() {
    return this.maxFrameTimeout;
  }

  int getMinArcWidth() {
    return this.minArcWidth;
  }

  float getMinSmileConfidence() {
    return this.minSmileConfidence;
  }

  int getMinX() {
    return this.minX;
  }

  int getMinY() {
    return this.minY;
  }

  int getNumImagesToCapture() {
    return this.numImagesToCapture;
  }

  int getScalingFullCapture() {
    return this.scalingFullCapture;
  }

  int getScalingIDCard() {
    return this.scalingIDCard;
  }

  int getScalingMinDimen() {
    return this.scalingMinDimen;
  }

  int getScalingOffset() {
    return this.scalingOffset;
  }

  int getScalingQuality() {
    return this.scalingQuality;
  }

  int getSuggestedFPS() {
    return this.suggestedFPS;
  }

  int getToastDelay() {
    return this.toastDelay;
  }

  int getToastDelayForSamePrompt() {
    return this.toastDelayForSamePrompt;
  }

  public boolean isCaptureFullImage() {
    return this.captureFullImage;
  }

  boolean isDisableRestart() {
    return this.disableRestart;
  }

  boolean isFrontFacingCamera() {
    return this.frontFacingCamera;
  }

  boolean isManualCapture() {
    return this.manualCapture;
  }

  boolean isOnPreview() {
    return this.onPreview;
  }

  boolean isUseArc() {
    return this.useArc;
  }

  boolean isUseEmoticon() {
    return this.useEmoticon;
  }

  void setAcceptBox(String acceptBox) {
    this.acceptBox = acceptBox;
  }

  public void setCaptureFullImage(boolean captureFullImage) {
    this.captureFullImage = captureFullImage;
  }

  void setConsentMessage(String consentMessage) {
    this.consentMessage = consentMessage;
  }

  void setDesiredHeight(int desiredHeight) {
    this.desiredHeight = desiredHeight;
  }

  /**
   * Sets frontFacingCamera, whose default is true.
   */
  void setFronFacingCamera(boolean fronFacingCamera) {
    this.frontFacingCamera = fronFacingCamera;
  }

  void setIdCardMessage1(String idCardMessage1) {
    this.idCardMessage1 = idCardMessage1;
  }

  void setIdCardMessage2(String idCardMessage2) {
    this.idCardMessage2 = idCardMessage2;
  }

  void setIdCardMessage3(String idCardMessage3) {
    this.idCardMessage3 = idCardMessage3;
  }

  public void setIdCardType(String idCardType) {
    this.idCardType = idCardType;
  }

  /**
   * Stores the value as given, with no check against the IMAGE_FORMAT constants.
   */
  void setImageFormat(int imageFormat) {
    this.imageFormat = imageFormat;
  }

  void setImageProcessingCaps(ImageProcessingCaps imageProcessingCaps) {
    this.imageProcessingCaps = imageProcessingCaps;
  }

  public void setLambdaAddress(String lambdaAddress) {
    this.lambdaAddress = lambdaAddress;
  }

  /**
   * Addresses and ports are all held as strings, stored exactly as supplied.
   */
  public void setPartnerAddress(String partnerAddress) {
    this.partnerAddress = partnerAddress;
  }

  public void setPartnerPort(String partnerPort) {
    this.partnerPort = partnerPort;
  }

  public void setSidAddress(String sidAddress) {
    this.sidAddress = sidAddress;
  }

  public void setSidPort(String sidPort) {
    this.sidPort = sidPort;
  }

}
