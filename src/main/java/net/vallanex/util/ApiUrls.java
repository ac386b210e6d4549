package net.vallanex.util;

import net.vallanex.util.url.ApiRequests;

/**
 * Forum API addresses; a path relative to the API gets its base from ApiRequests, a full URL is
 * kept as it is.
 */
public class ApiUrls {

    public static String normalizeUrl(String url) {
        return ApiRequests.normalizeUrl(url);
    }

    public static String normalizeUrl2(String url) {
        return ApiRequests.normalizeUrl2(url);
    }

    public static String url(String path) {
        return ApiRequests.normalizeUrl(path);
    }

    public static String resolve(String path) {
        return ApiRequests.normalizeUrl(path);
    }

    public static String buildPath(String path) {
        return ApiRequests.normalizeUrl(path);
    }
}
