package com.tencent.tmsecure.dksdk.Bean;

/**
 * Stand-in for the Tencent DK ad SDK's common server answer (status, message, raw data), filled by
 * DataParseComm.parseResponseInfo.
 */
public class ResponseInfo {

    private int status;
    private String message;
    private String result;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
