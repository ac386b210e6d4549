/*
 * Holds an error code and message, with no setters; the no-arg constructor leaves code 0 and
 * message null.
 */
package net.vallanex.ad.error;

public class AdErrorInfo {
    private int    errorCode;
    private String errorMessage;

    public AdErrorInfo() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public AdErrorInfo(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

}
