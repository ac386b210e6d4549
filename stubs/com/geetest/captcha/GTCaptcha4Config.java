package com.geetest.captcha;

/**
 * Stand-in for the Geetest v4 captcha's settings, built with GTCaptcha4Config.Builder. The stand-in
 * shows no captcha window, so they are not kept.
 */
public class GTCaptcha4Config {

    private GTCaptcha4Config() {
    }

    public static class Builder {

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setLanguage(String language) {
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            return this;
        }

        public GTCaptcha4Config build() {
            return new GTCaptcha4Config();
        }
    }
}
