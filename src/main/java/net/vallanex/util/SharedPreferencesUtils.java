package net.vallanex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings and small caches, all in one preferences file. String lists are kept as JSON
 * arrays.
 */
public class SharedPreferencesUtils {

    private static final String NAME = "vallanex";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when the key is absent.
     */
    public static String getString2(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static String getStringWithDefault(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void putString2(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        return getBoolean(context, key, defaultValue);
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void remove2(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }

    /**
     * Empty when the key is absent.
     */
    public static List<String> getStringList(Context context, String key) {
        String json = getString2(context, key);
        if (json == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * Moves value to the end of the list (adding it if new) and drops the oldest entries beyond
     * limit.
     */
    public static void addUniqueToLimitedList(Context context, String key, String value, int limit) {
        List<String> list = getStringList(context, key);
        list.remove(value);
        list.add(value);
        while (list.size() > limit) {
            list.remove(0);
        }
        putString2(context, key, new Gson().toJson(list));
    }
}
