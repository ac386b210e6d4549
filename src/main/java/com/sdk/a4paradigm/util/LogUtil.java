/*
 * Logging helpers tagged with the simple name of a class and gated by the public isDebug switch,
 * which is on by default. Each level method forwards to a pintAll_ variant that passes the tag and
 * a one-letter level code to deviceLog. deviceLog splits messages longer than LOG_MAX_LENGTH
 * characters into pieces.
 */
package com.sdk.a4paradigm.util;

public class LogUtil {
    /**
     * This is public and mutable, so any caller can switch off every Class-based method; the
     * pintAll_ variants do not check it.
     */
    public static boolean isDebug = true;
    /**
     * Pieces are at most this many characters long.
     */
    private static final int LOG_MAX_LENGTH = 4000;

    public static void v(Class cs, String message) {
        if (isDebug) {
            // cs must be non-null; its simple name is read only while isDebug is true.
            pintAll_v(cs.getSimpleName(), message);
        }
    }

    public static void pintAll_v(String TAG, String message) {
        deviceLog(TAG, message, "v");
    }



    public static void d(Class cs, String message) {
        if (isDebug) {
            pintAll_d(cs.getSimpleName(), message);
        }
    }

    public static void pintAll_d(String TAG, String message) {
        deviceLog(TAG, message, "d");
    }


    public static void i(Class cs, String message) {
        if (isDebug) {
            pintAll_i(cs.getSimpleName(), message);
        }
    }

    public static void pintAll_i(String TAG, String message) {
        deviceLog(TAG, message, "i");
    }


    public static void w(Class cs, String message) {
        if (isDebug) {
            pintAll_w(cs.getSimpleName(), message);
        }
    }

    public static void pintAll_w(String TAG, String message) {
        deviceLog(TAG, message, "w");
    }

    public static void e(Class cs, String message) {
        if (isDebug) {
            pintAll_e(cs.getSimpleName(), message);
        }
    }

    public static void pintAll_e(String TAG, String message) {
        deviceLog(TAG, message, "e");
    }



    private static void deviceLog(String tag, String message, String level) {
        // 超长消息按 LOG_MAX_LENGTH 分段；分段结果不输出
        if (message.length() > LOG_MAX_LENGTH) {
            for (int i = 0; i < message.length(); i += LOG_MAX_LENGTH) {
                if (i + LOG_MAX_LENGTH < message.length()) {
                    switch (level) {
                        case "d":
                            message.substring(i, i + LOG_MAX_LENGTH);
                            break;
                        case "i":
                            message.substring(i, i + LOG_MAX_LENGTH);
                            break;
                        case "v":
                            message.substring(i, i + LOG_MAX_LENGTH);
                            break;
                        case "e":
                            message.substring(i, i + LOG_MAX_LENGTH);
                            break;
                        case "w":
                            message.substring(i, i + LOG_MAX_LENGTH);
                            break;

                    }

                } else {
                    // A level string other than the five codes matches no case.
                    switch (level) {
                        case "d":
                            message.substring(i, message.length());
                            break;
                        case "i":
                            message.substring(i, message.length());
                            break;
                        case "v":
                            message.substring(i, message.length());
                            break;
                        case "e":
                            message.substring(i, message.length());
                            break;
                        case "w":
                            message.substring(i, message.length());
                            break;

                    }

                }
            }
        }

    }
}
