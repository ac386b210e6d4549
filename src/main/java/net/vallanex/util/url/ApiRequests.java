/*
 * Turns relative API paths into full URLs on the fixed API host and runs requests through
 * ApiClient2, turning failures into fallback values rather than exceptions. requestApi parses the
 * response into an ApiResult and gives a NET_ERROR result on any exception, while requestRaw gives
 * the response text or "" on failure. The two OAuth URLs are built from fixed parts.
 */
package net.vallanex.util.url;

import net.vallanex.entity.api.ApiResult;
import net.vallanex.entity.api.ResultCode;
import net.vallanex.util.ApiClient2;
import net.vallanex.support.Parameter;

public class ApiRequests {

    private static final String pathPrefix = "";
    private static final String hostPrefix = "https://wap.forum.example/wap/apiv2";
    private static final String querySuffix = "";
    private static final String bodySuffix = "";

    public static String normalizeUrl(String url) {
        String normalizedUrl = url;
        // URLs that begin with "http:" or "https:" pass unchanged; any other string gets
        // hostPrefix in front, with pathPrefix added first when it does not begin with "/".
        if (!normalizedUrl.startsWith("http:") && !normalizedUrl.startsWith("https:")) {
            if (!normalizedUrl.startsWith("/")) {
                normalizedUrl = pathPrefix + normalizedUrl;
            }
            normalizedUrl = hostPrefix + normalizedUrl;
        }
        return normalizedUrl;
    }

    /**
     * Same steps as normalizeUrl.
     */
    public static String normalizeUrl2(String url) {
        String normalizedUrl = url;
        if (!normalizedUrl.startsWith("http:") && !normalizedUrl.startsWith("https:")) {
            if (!normalizedUrl.startsWith("/")) {
                normalizedUrl = pathPrefix + normalizedUrl;
            }
            normalizedUrl = hostPrefix + normalizedUrl;
        }
        return normalizedUrl;
    }

    public static ApiResult requestApi(String url, Parameter param, String method) {
        ApiResult apiResult;
        try {
            String result = ApiClient2.requestAsString(normalizeUrl(url), param, method);
            apiResult = ApiClient2.parseResult(result);
        } catch (Exception e) {
            // Any failure, in the request or in parsing, becomes a NET_ERROR result, so callers
            // check the result code rather than catching.
            apiResult = new ApiResult(ResultCode.NET_ERROR);
            e.printStackTrace();
        }
        return apiResult;
    }

    public static String requestRaw(String url, Parameter param, String method) {
        // Stays "" when the request throws, so an empty return can mean either a failure or an
        // empty body.
        String ret = "";
        try {
            ret = ApiClient2.requestAsString(normalizeUrl(url), param, method);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getClientCredentialsUrl() {
        return "https://wap.forum.example" + "/wap" + "/oauth/client_credentials";
    }

    public static String getPasswordUrl() {
        return "https://wap.forum.example" + "/wap" + "/oauth/password";
    }

}
