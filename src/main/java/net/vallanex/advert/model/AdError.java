package net.vallanex.advert.model;

/**
 * Why an ad could not be shown.
 */
public class AdError {
    private int code;
    private String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
