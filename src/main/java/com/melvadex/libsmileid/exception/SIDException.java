package com.melvadex.libsmileid.exception;

/**
 * Exception which can be raised by the LanreNix Java API
 */
public class SIDException extends Exception {
    /**
     * Error code set by the int constructor or setErrorCode; the message constructor leaves it at
     * 0, which marks it as undefined.
     */
    private int errorCode;
    /**
     * Starts as an empty string in both constructors, so it is non-null unless setFailedTag is
     * given null.
     */
    private String failedTag;
    /**
     * Constructor to use with an errorCode int value.
     * @param errorCode LanreNix error code.
     */
    public SIDException(int errorCode) {
        // No detail message is passed here, so getMessage() returns null for exceptions built from
        // an error code alone.
        super();
        this.errorCode = errorCode;
        this.failedTag = "";
    }
    /**
     * Constructor to use with a string message.
     * @param detailMessage error message.
     */
    public SIDException(String detailMessage) {
        super(detailMessage);
        errorCode = 0; //Undefined
        failedTag = "";
    }
    /**
     * Get the LanreNix error code.
     * @return the LanreNix error code.
     */
    public int getErrorCode() {
        return errorCode;
    }
    /**
     * Set the LanreNix error code.
     * @param errorCode LanreNix error code.
     */
    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }
    /**
     * Get the tag reference which caused the exception.
     * @return the failed tag reference.
     */
    public String getFailedTag() {
        return failedTag;
    }
    /**
     * Set the failed tag reference which caused the exception.
     * @param failedTag tag reference.
     */
    public void setFailedTag(String failedTag)
    {
        this.failedTag = failedTag;
    }
}
