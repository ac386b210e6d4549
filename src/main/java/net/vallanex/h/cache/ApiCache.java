/*
 * Caches API results as JSON in shared preferences, keyed by a digest of the URL and the
 * serialized parameters. It also keeps a JSON set of the keys written, under "netCacheKeyList", so
 * clearAll can find them. Every read and write uses the context from ActivityStack.getBottom().
 */
package net.vallanex.h.cache;

import android.text.TextUtils;

import java.util.Set;

import net.vallanex.application.ActivityStack;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.support.Parameter;
import net.vallanex.util.SerializeUtil;
import net.vallanex.util.SharedPreferencesUtils;
import net.vallanex.crypto.DigestUtils;

public class ApiCache {
    private static String keyPrefix = "net_%s";
    private static String keyFormat = "url=%s;param=%s";

    public static void putCache(String url, Parameter param, ApiResult apiResult) {
        String simpleKey = buildKey(url, param);
        Set<String> cacheKeyList = SerializeUtil.parseSet(SharedPreferencesUtils.getStringWithDefault(ActivityStack.getBottom(), "netCacheKeyList", "[]"), String.class);
        // A key is added only when new, so the list holds it once, while the result is written on
        // every call and replaces the older one.
        if (!cacheKeyList.contains(simpleKey)) {
            cacheKeyList.add(simpleKey);
            SharedPreferencesUtils.putString2(ActivityStack.getBottom(), "netCacheKeyList", SerializeUtil.toJson(cacheKeyList));
        }
        SharedPreferencesUtils.putString2(ActivityStack.getBottom(), simpleKey, SerializeUtil.toJson(apiResult));
    }

    public static ApiResult getCache(String url, Parameter param) {
        String simpleKey = buildKey(url, param);
        String jsonString = SharedPreferencesUtils.getString2(ActivityStack.getBottom(), simpleKey);
        // A miss gives a fresh ApiResult instead of null.
        return TextUtils.isEmpty(jsonString) ? new ApiResult() : SerializeUtil.fromJson(jsonString, ApiResult.class);
    }

    public static void removeCache(String url, Parameter param) {
        String simpleKey = buildKey(url, param);
        // Only the entry is removed; its key stays in netCacheKeyList.
        SharedPreferencesUtils.remove2(ActivityStack.getBottom(), simpleKey);
    }

    public static void clearAll() {
        Set<String> cacheKeyList = SerializeUtil.parseSet(SharedPreferencesUtils.getStringWithDefault(ActivityStack.getBottom(), "netCacheKeyList", "[]"), String.class);
        for (String key : cacheKeyList) {
            SharedPreferencesUtils.remove2(ActivityStack.getBottom(), key);
        }
    }

    /**
     * For url "/a" and serialized parameters "x=1", the text "url=/a;param=x=1" goes through
     * DigestUtils.hexDigest and the key becomes "net_" followed by that digest.
     */
    public static String buildKey(String url, Parameter param) {
        String paramDigest = param.serializeParam();
        String keyDigest = DigestUtils.hexDigest(String.format(keyFormat, url, paramDigest));
        return String.format(keyPrefix, keyDigest);
    }
}
