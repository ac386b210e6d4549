package com.qq.e.comm.util;

/**
 * Stand-in for the GDT (Tencent 优量汇) SDK's AdError: the code and message that the stand-in ad
 * classes hand to their listeners' onNoAD.
 */
public class AdError {

    /**
     * The code every stand-in request reports: no ad to fill the slot.
     */
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
