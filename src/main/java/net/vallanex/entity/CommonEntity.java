package net.vallanex.entity;

/**
 * Envelope of the raw string endpoints: code 1 is success, data is the AES-encrypted payload and
 * message the text to show.
 */
public class CommonEntity {
    private int code;
    private int kbsCode;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public int getKbsCode() {
        return kbsCode;
    }

    public String getMessage() {
        return message;
    }
}
