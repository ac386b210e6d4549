package com.tencent.tmsecure.dksdk.util;

import android.content.Context;

/**
 * The DK SDK's own string store (one private preferences file), used by the new-game screen to
 * count trial plays per package.
 */
public class SharedPreferences {

    private static final String NAME = "dksdk";

    private static SharedPreferences instance;

    private final android.content.SharedPreferences preferences;

    private SharedPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferences(context);
        }
        return instance;
    }

    /**
     * Returns "" for a key never saved.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
