package com.geetest.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the Geetest v4 captcha client. verifyWithCaptcha shows nothing and passes at once:
 * the success listener gets (true, result) on the main thread, the result being the JSON object of
 * the check's fields (captcha_id, lot_number, pass_token, gen_time, captcha_output) with fresh
 * random values, which the app sends along with its request.
 */
public class GTCaptcha4Client {

    private String captchaId;
    private OnSuccessListener onSuccessListener;
    private OnFailureListener onFailureListener;

    private GTCaptcha4Client() {
    }

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client();
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        this.captchaId = captchaId;
        return this;
    }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        this.onSuccessListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        this.onFailureListener = listener;
        return this;
    }

    public void verifyWithCaptcha() {
        final String result;
        try {
            JSONObject json = new JSONObject();
            json.put("captcha_id", captchaId);
            json.put("lot_number", randomToken());
            json.put("pass_token", randomToken());
            json.put("gen_time", String.valueOf(System.currentTimeMillis() / 1000));
            json.put("captcha_output", randomToken());
            result = json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onSuccessListener != null) {
                    onSuccessListener.onSuccess(true, result);
                }
            }
        });
    }

    public void destroy() {
        onSuccessListener = null;
        onFailureListener = null;
    }

    private static String randomToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public interface OnSuccessListener {
        void onSuccess(boolean result, String message);
    }

    public interface OnFailureListener {
        void onFailure(String errorCode);
    }
}
