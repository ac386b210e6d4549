/*
 * Builds the captcha register URL by putting t into a fixed path, and gives
 * GeetestConfig.FULLPAGE's code as text.
 */
package net.vallanex.h.geetest;

public class GeetestApi {
    public static final String prefix = "";
    public static final String version = "3";

    public static String registerUrl(String t) {
        return "https://wap.forum.example/wap/apiv2/geetest/" + t + "/register";
    }

    public static String getFullpageId() {
        return GeetestConfig.FULLPAGE.code + "";
    }
}
