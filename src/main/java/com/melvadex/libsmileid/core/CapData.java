/*
 * Holds one captured image's filename together with its frame information and a nonce step, as a
 * serializable value whose equality and hash cover all three fields.
 */
package com.melvadex.libsmileid.core;

import java.io.Serializable;

/**
 * Class storing an image filename and related frame information
 */
class CapData implements Serializable {

  private FullFrameInfo frameInfo;
  private String filename;
  /**
   * Not set by the constructor, so it stays 0 until setNonceStep is called.
   */
  private int nonceStep;

  CapData(String imageFileName, FullFrameInfo frameInfo) {
    this.filename = imageFileName;
    this.frameInfo = frameInfo;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof CapData)) {
      return false;
    }
    CapData capData = (CapData) o;
    // The int is checked first; filenames and frame info are then compared null-safely, with two
    // nulls counting as equal.
    if (nonceStep != capData.nonceStep) {
      return false;
    }
    if (filename != null ? !filename.equals(capData.filename) : capData.filename != null) {
      return false;
    }
    return frameInfo != null ? frameInfo.equals(capData.frameInfo) : capData.frameInfo == null;
  }

  String getFilename() {
    return filename;
  }

  FullFrameInfo getFrameInfo() {
    return frameInfo;
  }

  int getNonceStep() {
    return nonceStep;
  }

  @Override
  public int hashCode() {
    // Folds in the same three fields that equals compares, so equal objects share a hash.
    int result = nonceStep;
    result = 31 * result + (filename != null ? filename.hashCode() : 0);
    result = 31 * result + (frameInfo != null ? frameInfo.hashCode() : 0);
    return result;
  }

  void setFilename(String filename) {
    this.filename = filename;
  }

  void setFrameInfo(FullFrameInfo frameInfo) {
    this.frameInfo = frameInfo;
  }

  void setNonceStep(int nonceStep) {
    this.nonceStep = nonceStep;
  }
}
