/*
 * Wraps the GeeTest GTCaptcha4 client for a single captcha id. The constructor builds a fixed
 * config and initializes the client, and verify attaches listeners that turn the outcome into a
 * ResultCallback<String> before opening the challenge. The client is destroyed by release.
 * Construction must come before verify, and the listeners are attached again on each verify call,
 * ahead of verifyWithCaptcha.
 */
package net.vallanex.util;

import android.content.Context;

import com.geetest.captcha.GTCaptcha4Client;
import com.geetest.captcha.GTCaptcha4Config;

import net.vallanex.callback.ResultCallback;

public class CaptchaVerifier {

    public static final String CAPTCHA_ID_1 = "YOUR_CAPTCHA_ID_1";
    public static final String CAPTCHA_ID_2 = "YOUR_CAPTCHA_ID_2";
    public static final String CAPTCHA_ID_3 = "YOUR_CAPTCHA_ID_3";
    public static final String CAPTCHA_ID_4 = "YOUR_CAPTCHA_ID_4";

    private GTCaptcha4Client captchaClient = null;
    private Context context;

    public CaptchaVerifier(Context context, String captchaId) {
        this.context = context;
        //创建验证配置实例
        GTCaptcha4Config config = new GTCaptcha4Config.Builder()
                // 是否为调试状态
                .setDebug(false)
                // 设置语言
                .setLanguage("zh")
                // 设置超时时间
                .setTimeOut(10000)
                // 点击弹窗以外取消验证
                .setCanceledOnTouchOutside(true)
                // 创建GTCaptcha4Config实例
                .build();
        // The client comes from getClient(context) and is initialized with the given captcha id
        // and the config built above.
        captchaClient = GTCaptcha4Client.getClient(context)
                .init(captchaId, config);
    }

    public void verify(ResultCallback<String> callback) {
        // With no client, verify returns without ever invoking callback.
        if (captchaClient == null) {
            return;
        }
        // 添加验证结果监听
        captchaClient.addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
                    @Override
                    public void onSuccess(boolean result, String message) {
                        // A completed challenge with result false is still reported through fail,
                        // with a fixed message, so callers see one failure path for wrong input
                        // and for errors.
                        if (result) {
                            callback.success(message);
                        } else {
                            callback.fail("用户输入错误");
                        }
                    }
                })
                .addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
                    @Override
                    public void onFailure(String errorCode) {
                        // The library's error code string is passed to fail as it is.
                        callback.fail(errorCode);
                    }
                });
        // Runs after both listeners are attached, so the outcome of this challenge reaches
        // callback.
        captchaClient.verifyWithCaptcha();
    }

    public void release() {
        if (captchaClient != null) {
            captchaClient.destroy();
        }
    }
}
