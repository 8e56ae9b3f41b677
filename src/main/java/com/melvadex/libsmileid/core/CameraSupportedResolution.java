package com.melvadex.libsmileid.core;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class CameraSupportedResolution {

  private List<Resolution> resolutions;
  private boolean idCaptureSupported = false;

  /**
   * Populates a list of resolutions supported by a camera device when initializing.
   *
   * @param camera for which we want supported image resolutions on the device.
   */
  public CameraSupportedResolution(Camera camera) {
    if (camera != null) {
      this.populateResolutions(camera);
    } else {
      throw new IllegalArgumentException("Supplied camera object cannot be null");
    }
  }

  // Retrieve supported camera resolutions and populate them to a list
  private void populateResolutions(Camera camera) {
    Camera.Parameters parameters = camera.getParameters();
    List<String> resolutionsStr;
    this.resolutions = new ArrayList<>();

    // Supported picture sizes are read from the raw comma-separated parameter value
    String supportedSizes = parameters.get("picture-size-values");
    resolutionsStr = Arrays.asList(supportedSizes.split(","));
    // split never returns an empty array, so this early return is not reached; an empty parameter
    // string yields one empty entry instead.
    if (resolutionsStr.size() == 0) {
      return;
    }
    for (String res : resolutionsStr) {
      String[] resSize = res.split("x");
      // split always yields at least one element, so an entry without an "x" passes this check and
      // fails on index 1 with ArrayIndexOutOfBoundsException.
      if (resSize.length > 0) {
        int height, width;
        // Each entry is "widthxheight", so "1920x1080" becomes width 1920, height 1080.
        width = Integer.parseInt(resSize[0]);
        height = Integer.parseInt(resSize[1]);
        if (height > 800 || width > 800) {
          this.idCaptureSupported = true;
        }
        this.resolutions.add(new Resolution(width, height));
      }
    }
    // Sort in ascending order
    Collections.sort(this.resolutions);
  }

  /**
   * Searches the sorted list and returns the first non-square resolution with a height greater
   * than 800. If none is found, returns null.
   */
  public Resolution getOptimalResolution() {
    for (Resolution res : this.resolutions) {
      if (res.height > 800 && res.height != res.width) {
        return res;
      }
    }
    return null;
  }

  /**
   * Returns the resolutions supported by a device.
   */
  List<Resolution> getResolutions() {
    return this.resolutions;
  }

  public boolean supportsIDCapture() {
    return this.idCaptureSupported;
  }

  /**
   * Helper class to hold the supported resolutions
   */
  public static class Resolution implements Comparable {

    private int width, height;

    Resolution(int width, int height) {
      this.width = width;
      this.height = height;
    }

    /**
     * Compares the resolution mentioned based on its height value.
     *
     * @param o object representing the resolution to be compared.
     */
    @Override
    public int compareTo(Object o) {
      Resolution rsl = (Resolution) o;
      if (this.height > rsl.height) {
        return 1;
      } else if (this.height < rsl.height) {
        return -1;
      } else {
        return 0;
      }
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || Resolution.class != o.getClass()) {
        return false;
      }
      Resolution that = (Resolution) o;
      return width == that.width && height == that.height;
    }

    public int getHeight() {
      return height;
    }

    public int getWidth() {
      return width;
    }

    @Override
    public int hashCode() {
      int result = width;
      result = 31 * result + height;
      return result;
    }

    public void setHeight(int height) {
      this.height = height;
    }

    public void setWidth(int width) {
      this.width = width;
    }
  }
}
