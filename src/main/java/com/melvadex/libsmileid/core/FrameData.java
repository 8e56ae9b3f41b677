/*
 * Holds one camera frame and what was measured on it. That covers a frame number, the raw bytes, a
 * smile value, a date-time string, a box given by left, top, right and bottom, a width and height,
 * an integer aExif, brightness results as a ProcessResult, and a flag for whether a vision call
 * threw. It is a holder with no logic, filled piecemeal through setters or the four-argument
 * constructor. toString lists every field except frameBytes, so logging a frame does not print the
 * image data.
 */
package com.melvadex.libsmileid.core;

import com.melvadex.libsmileid.coreNative.ProcessResult;

import java.io.Serializable;

@SuppressWarnings("unused")
public class FrameData implements Serializable {

    private int frameNum;
    /**
     * The array reference is stored as given, and getFrameBytes returns that same array, so
     * changes made through either one are shared.
     */
    private byte[] frameBytes;

    private double smileValue = 0;
    private String dateTime;

    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * Width and height start at 0 and change only through their setters. The box fields are
     * separate and are not derived from them.
     */
    private int width = 0;
    private int height = 0;

    private int aExif;
    private ProcessResult brightnessValues;
    private boolean visionExceptionThrown;

    public FrameData() {

    }

    /**
     * The box, size, aExif, brightness and exception fields keep their defaults here. The caller
     * fills them in afterwards through the setters.
     */
    public FrameData(int frameNum, byte[] frameBytes, double smileValue, String dateTime) {
        this.frameNum = frameNum;
        this.frameBytes = frameBytes;
        this.smileValue = smileValue;
        this.dateTime = dateTime;
    }

    int getAExif() {
        return aExif;
    }

    void setAExif(int aExif) {
        this.aExif = aExif;
    }

    int getBottom() {
        return bottom;
    }

    void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public ProcessResult getBrightnessValues() {
        return brightnessValues;
    }

    public void setBrightnessValues(ProcessResult brightnessValues) {
        this.brightnessValues = brightnessValues;
    }

    String getDateTime() {
        return dateTime;
    }

    void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    byte[] getFrameBytes() {
        return frameBytes;
    }

    void setFrameBytes(byte[] frameBytes) {
        this.frameBytes = frameBytes;
    }

    int getFrameNum() {
        return frameNum;
    }

    void setFrameNum(int frameNum) {
        this.frameNum = frameNum;
    }

    int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    int getLeft() {
        return left;
    }

    void setLeft(int left) {
        this.left = left;
    }

    int getRight() {
        return right;
    }

    void setRight(int right) {
        this.right = right;
    }

    double getSmileValue() {
        return smileValue;
    }

    void setSmileValue(double smileValue) {
        this.smileValue = smileValue;
    }

    int getTop() {
        return top;
    }

    void setTop(int top) {
        this.top = top;
    }

    int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setVisionExceptionThrown(boolean visionExceptionThrown){
        this.visionExceptionThrown = visionExceptionThrown;
    }

    @Override
    public String toString() {
        return "FrameData{" +
                "frameNum=" + frameNum +
                ", smileValue=" + smileValue +
                ", dateTime='" + dateTime + '\'' +
                ", left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                ", width=" + width +
                ", height=" + height +
                ", aExif=" + aExif +
                ",exceptionThrown"+visionExceptionThrown +
                ", processResult=" + brightnessValues +
                '}';
    }

}
