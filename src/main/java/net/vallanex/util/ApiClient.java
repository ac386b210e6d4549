package net.vallanex.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.entity.api.ApiResult;
import net.vallanex.entity.api.ResultCode;
import net.vallanex.support.Parameter;
import net.vallanex.util.url.ApiRequests;

/**
 * OAuth logins, image and attachment addresses, decoding of encrypted result data, and the calls
 * that older screens make by these names.
 */
public class ApiClient {

    /**
     * Client-credentials grant, for the guest session. The token is read from data.access_token.
     */
    public static ApiResult loginAsClient() {
        Parameter parameter = new Parameter().add("grant_type", "client_credentials");
        return oauth(ApiRequests.getClientCredentialsUrl(), parameter);
    }

    /**
     * Password grant; captchaToken is the captcha's result, null when none was asked for.
     */
    public static ApiResult loginWithPassword(String username, String password, String captchaToken) {
        Parameter parameter = new Parameter().add("grant_type", "password")
                .add("username", username)
                .add("password", password)
                .add("captcha", captchaToken);
        return oauth(ApiRequests.getPasswordUrl(), parameter);
    }

    private static ApiResult oauth(String url, Parameter parameter) {
        try {
            String body = ApiClient2.requestAsString(url, parameter, ApiClient2.postMethod);
            ApiResult result = ApiClient2.parseResult(body);
            // A refused grant keeps its body too: the login form reads error and error_description from the data.
            if (result.getData().isEmpty() && StringUtils.startsWith(body, "{")) {
                result.setData(SerializeUtil.fromJson(body, HashMap.class));
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return new ApiResult(ResultCode.NET_ERROR);
        }
    }

    /**
     * A "data" string holding encrypted JSON is replaced by its plain value; an object's fields
     * are also put at the top level, where most callers read them. Other data stays as it is.
     */
    @SuppressWarnings("unchecked")
    public static void decodeResultData(ApiResult result) {
        if (result == null || !(result.getData().get("data") instanceof String)) {
            return;
        }
        String decoded = AppUtils.decodeSafely((String) result.getData().get("data"));
        if (StringUtils.isEmpty(decoded)) {
            return;
        }
        Map<String, Object> data = result.getData();
        data.put("data", decoded);
        if (decoded.startsWith("{")) {
            Map<String, Object> fields = SerializeUtil.fromJson(decoded, Map.class);
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                if (!data.containsKey(field.getKey())) {
                    data.put(field.getKey(), field.getValue());
                }
            }
        }
    }

    /**
     * POST to the EXP API, as ApiExecutor.request.
     */
    public static void request(String path, Parameter params, ApiExecutor.ResultCallback callback) {
        ApiExecutor.request(path, params, callback);
    }

    public static void delete(String path, Parameter params, ApiExecutor.ResultCallback callback) {
        ApiExecutor.delete(path, params, callback);
    }

    /**
     * GET of a full URL; the body comes back as text.
     */
    public static void requestString(String url, Parameter params, ApiExecutor.Callback2<String> callback) {
        ApiExecutor.fetchString(url, params, callback);
    }

    /**
     * POST of a full URL; the body comes back as text.
     */
    public static void postString(String url, Parameter params, ApiExecutor.Callback2<String> callback) {
        ApiExecutor.getString(url, params, callback);
    }

    /**
     * Avatars and other images given by path are served from the file host.
     */
    public static String buildImageUrl(String path) {
        return StringUtils.isEmpty(path) ? "" : ApiClient2.toFileUrl(path);
    }

    public static String buildAvatarUrl(String path) {
        return buildImageUrl(path);
    }

    public static String buildAttachmentUrl(String id) {
        return buildAttachmentUrl(id, null, null);
    }

    /**
     * A width or height asks for a scaled copy; null leaves that side as stored.
     */
    public static String buildAttachmentUrl(String id, Integer width, Integer height) {
        return withSize(ApiClient2.attachmentDownloadUrl + "/" + id, width, height);
    }

    public static String buildAdAttachmentUrl(String serial, String name) {
        return buildAdAttachmentUrl(serial, name, null, null);
    }

    public static String buildAdAttachmentUrl(String serial, String name, Integer width, Integer height) {
        return withSize(ApiClient2.adAttachmentUrl + "/" + serial + "/" + name, width, height);
    }

    public static String buildCouponAttachmentUrl(String name, Integer width, Integer height) {
        return withSize(ApiClient2.couponAttachmentUrl + "/" + name, width, height);
    }

    private static String withSize(String url, Integer width, Integer height) {
        String query = (width != null ? "&w=" + width : "") + (height != null ? "&h=" + height : "");
        return query.isEmpty() ? url : url + "?" + query.substring(1);
    }

    /**
     * True when no board is named, so there is no board to add to the favourites.
     */
    public static boolean isValidBoardName(String boardName) {
        return StringUtils.isBlank(boardName);
    }
}
