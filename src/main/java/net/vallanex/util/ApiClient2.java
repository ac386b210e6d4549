/*
 * Performs the app's HTTP calls through one shared OkHttp client and turns replies into strings,
 * streams or ApiResult objects. The OPEN and EXP helpers first expand relative paths against a
 * base address. Every call then goes through requestAsString or streamRequest to executeRequest,
 * which builds the request in buildRequest (method, body or query, common headers) and runs it
 * synchronously. getClient creates the client once, with a read timeout, a host-redirecting
 * interceptor and an in-memory cookie jar that all calls share. parseResult maps the reply text to
 * SUCCESS or SYSTEM_ERROR, and the *ForResult helpers map thrown exceptions to NET_ERROR.
 */
package net.vallanex.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import net.vallanex.application.App;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.entity.api.ResultCode;
import net.vallanex.support.Parameter;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/*
 * 获取 http 数据，进行公用的读写操作
 */
public class ApiClient2 {
    private static final String TAG = ApiClient2.class.getCanonicalName();

    public static final int defaultValue = 0;

    public static final String openBaseUrl = "https://open.forum.example";
    public static final String expBaseUrl = "https://exp.board.example";
    public static final String fileBaseUrl = "https://file.board.example";
    public static final String attachmentDownloadUrl = "https://file.board.example/api/attachment/download";
    public static final String adAttachmentUrl = "https://file.board.example/api/ad/attachment";
    public static final String couponAttachmentUrl = "https://exp.board.example/api/coupon/attachment";

    /**
     * addCommonHeaders sends these as the smthver and smthphone headers on every API request, and
     * RequestFactory sends them on app image requests.
     */
    public static final String appVersion = "Android,3.5.7";
    public static final String platform = "Android";

    /**
     * Hosts of the app's own servers: forum API and OAuth, OPEN, EXP, files, and the legacy API.
     */
    private static final List<String> serverHosts = Arrays.asList("wap.forum.example",
            "open.forum.example", "exp.board.example", "file.board.example", "api.bbs.example");

    private static OkHttpClient client = null;
    /**
     * Holds cookies per host name and is shared by every request through the cookie jar in
     * getClient. Each access synchronizes on the map itself, because OkHttp may call the jar from
     * several threads.
     */
    private static final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

    private static void handleResponse(Response response){

    }

    private static void prepareParameter(Parameter parameter){
    }

    /**
     * An http: or https: address comes back unchanged. A relative path gets a leading slash if it
     * lacks one and is prefixed with the file base, so "api/x" and "/api/x" both become
     * fileBaseUrl + "/api/x".
     */
    public static String toFileUrl(String url) {
        String result = url;
        if (!(result.startsWith("http:") || result.startsWith("https:"))) {
            if (!result.startsWith("/")) {
                result = "/" + result;
            }

            result = fileBaseUrl + result;
        }
        return result;
    }


    /**
     * Same expansion as toFileUrl, but against openBaseUrl.
     */
    public static String toOpenUrl(String url) {
        String result = url;
        if (!(result.startsWith("http:") || result.startsWith("https:"))) {
            if (!result.startsWith("/")) {
                result = "/" + result;
            }

            result = openBaseUrl + result;
        }
        return result;
    }

    /**
     * Uses url exactly as given, with no base expansion. Returns null when the call throws or the
     * status is not 2xx. The caller must close the returned stream, because closing it is what
     * releases the underlying response.
     */
    public static InputStream openStream(String url, Parameter parameter) {
        InputStream stream = null;
        try {
            stream = streamRequest(url, parameter, getMethod);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Returns the body of a 2xx GET to url, used exactly as given, or null on any other status or
     * on an exception.
     */
    public static String getString(String url, Parameter parameter) {
        String result = null;
        try {
            result = requestAsString(url, parameter, getMethod);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Failures are told apart here. A thrown exception yields NET_ERROR, while a non-2xx status
     * gives a null string, which parseResult turns into SYSTEM_ERROR.
     */
    public static ApiResult getForResult(String url, Parameter parameter) {
        ApiResult apiResult = null;
        try {
            String result = requestAsString(toOpenUrl(url), parameter, getMethod);
            apiResult = parseResult(result);
        } catch (Exception e) {
            apiResult = new ApiResult(ResultCode.NET_ERROR);
            e.printStackTrace();
        }

        return apiResult;
    }

    /**
     * A null result means the status was not 2xx; it is logged with the url before being returned.
     */
    public static String postForString(String url, Parameter parameter) {
        String result = null;
        try {
            result = requestAsString(toOpenUrl(url), parameter, postMethod);
            if (result == null) {
                Logger.logInfo(TAG, "[" + url + "]请求失败" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps outcomes like getForResult, but sends a POST to the OPEN server and logs the url when
     * no body came back.
     */
    public static ApiResult postForResult(String url, Parameter parameter) {
        ApiResult apiResult = null;
        try {
            String result = requestAsString(toOpenUrl(url), parameter, postMethod);
            if (result == null) {
                Logger.logInfo(TAG, "[" + url + "]请求失败" + result);
            }
            apiResult = parseResult(result);
        } catch (Exception e) {
            apiResult = new ApiResult(ResultCode.NET_ERROR);
            e.printStackTrace();
        }

        return apiResult;
    }

    /**
     * Sends a POST to the EXP server instead of OPEN, with the same outcome mapping.
     */
    public static ApiResult postExpForResult(String url, Parameter parameter) {
        ApiResult apiResult = null;
        try {
            apiResult = parseResult(requestAsString(toExpUrl(url), parameter, postMethod));
        } catch (Exception e) {
            apiResult = new ApiResult(ResultCode.NET_ERROR);
            e.printStackTrace();
        }

        return apiResult;
    }

    /**
     * UPLOAD makes buildRequest send a POST carrying parameter's multipart body to the OPEN
     * server.
     */
    public static ApiResult uploadForResult(String url, Parameter parameter) {
        ApiResult apiResult = null;
        try {
            apiResult = parseResult(requestAsString(toOpenUrl(url), parameter, uploadMethod));
        } catch (Exception e) {
            apiResult = new ApiResult(ResultCode.NET_ERROR);
            e.printStackTrace();
        }

        return apiResult;
    }

    public static ApiResult uploadExpForResult(String url, Parameter parameter) {
        ApiResult apiResult = null;
        try {
            apiResult = parseResult(requestAsString(toExpUrl(url), parameter, uploadMethod));
        } catch (Exception e) {
            apiResult = new ApiResult(ResultCode.NET_ERROR);
            e.printStackTrace();
        }

        return apiResult;
    }

    public static String toExpUrl(String url) {
        String result = url;
        if (!(result.startsWith("http:") || result.startsWith("https:"))) {
            if (!result.startsWith("/")) {
                result = "/" + result;
            }

            result = expBaseUrl + result;
        }
        return result;
    }

    /**
     * buildRequest compares these case-insensitively. UPLOAD is not an HTTP verb but selects a
     * multipart POST, and any name that matches nothing falls back to GET.
     */
    public static final String getMethod = "GET";
    public static final String postMethod = "POST";
    public static final String patchMethod = "PATCH";
    public static final String deleteMethod = "DELETE";
    public static final String uploadMethod = "UPLOAD";

    /**
     * Reads the whole body only for 2xx codes and closes the response for every other status. An
     * IOException from executeRequest reaches the caller. Logging records the status code and body
     * length, never the body itself.
     */
    public static String requestAsString(String url, Parameter parameter, String method) throws IOException {
        Response response = executeRequest(url, parameter, method);
        String result = null;
        if (response != null && response.isSuccessful()) {
            ResponseBody body = response.body();
            result = body.string();
            body.close();
        } else if (response != null) {
            response.close();
        }
        Logger.logWarn(TAG, "requestAsString=========url== %s", url);
        Logger.logWarn(TAG, "requestAsString=========method== %s", method);
        Logger.logWarn(TAG, "requestAsString=========response== %s", response == null ? "null" : String.valueOf(response.code()));
        Logger.logWarn(TAG, "requestAsString=========result== %s", result == null ? "null" : String.valueOf(result.length()));
        return result;
    }

    /**
     * Blank or null text gives SYSTEM_ERROR. A JSON array becomes SUCCESS with the list under key
     * "list". For an object, an "error" key decides first: its value is parsed as a double, so
     * "0", 0 and "0.0" all mean SUCCESS with the map as data, and any other number means
     * SYSTEM_ERROR without data. Either way, error and error_description are copied as strings,
     * with null becoming "". Otherwise a "code" plus "msg" pair decides the same way without
     * setting the error fields, and any other object counts as SUCCESS.
     */
    public static ApiResult parseResult(String value) {
        ApiResult result = null;

        if (StringUtils.isNotBlank(value)) {
            if (value.startsWith("[")) {
                result = new ApiResult(ResultCode.SUCCESS);
                List<HashMap> value2 = SerializeUtil.fromJson(value, ArrayList.class);
                HashMap<String, Object> map = new HashMap<>();
                map.put("list", value2);
                result.setData(map);
            } else {
                HashMap<String, Object> value2 = SerializeUtil.fromJson(value, HashMap.class);

                if (value2.containsKey("error")) {
                    // When Validator.isNotEmpty rejects the value, error is taken as 0, so the
                    // reply counts as success.
                    double error = Validator.isNotEmpty(value2.get("error"))
                            ? Double.parseDouble(value2.get("error").toString()) : 0;
                    if (error == 0) {
                        result = new ApiResult(ResultCode.SUCCESS);
                        result.setData(value2);
                    } else {
                        result = new ApiResult(ResultCode.SYSTEM_ERROR);
                    }
                    result.setError(value2.get("error") == null ? "" : value2.get("error").toString());
                    result.setErrorDesc(value2.get("error_description") == null ? ""
                            : value2.get("error_description").toString());
                } else if (value2.containsKey("code") && value2.containsKey("msg")) {
                    // A non-numeric code throws NumberFormatException, which the *ForResult
                    // callers turn into NET_ERROR.
                    double code = Double.parseDouble(value2.get("code").toString());
                    if (code == 0) {
                        result = new ApiResult(ResultCode.SUCCESS);
                        result.setData(value2);
                    } else {
                        result = new ApiResult(ResultCode.SYSTEM_ERROR);
                    }

                } else {
                    result = new ApiResult(ResultCode.SUCCESS);
                    result.setData(value2);
                }

            }
        } else {
            result = new ApiResult(ResultCode.SYSTEM_ERROR);
        }
        return result;

    }

    /**
     * Runs the call synchronously on the caller's thread, so it must not be called from the
     * Android main thread. Exceptions from buildRequest are not caught here. From the call itself,
     * an IOException is rethrown, and any other exception is printed and gives null, which callers
     * treat like a failed status.
     */
    private static Response executeRequest(String url, Parameter parameter,
                                           String method) throws IOException {
        OkHttpClient client = getClient();
        Request request = buildRequest(url, parameter, method);

        try {
            Response response = client.newCall(request).execute();
            handleResponse(response);

            return response;
        }
        catch (Exception e) {
            e.printStackTrace();
            if (e instanceof IOException) {
                throw (IOException) e;
            }
        }
        return null;
    }

    /**
     * Returns the whole body of a 2xx reply as bytes, or null otherwise.
     */
    private static byte[] requestBytes(String url, Parameter parameter,
                                       String method) throws IOException {
        byte[] bytes = null;
        Response response = executeRequest(url, parameter, method);
        if (response != null && response.isSuccessful()) {
            ResponseBody body = response.body();
            long contentLength = body.contentLength();
            bytes = body.bytes();
            body.close();
        }
        return bytes;
    }

    /**
     * Hands back the live body stream without closing the response, and gives null for a non-2xx
     * status.
     */
    private static InputStream streamRequest(String url, Parameter parameter,
                                             String method) throws IOException {
        InputStream stream = null;
        Response response = executeRequest(url, parameter, method);
        if (response != null && response.isSuccessful()) {
            stream = response.body().byteStream();
        }
        return stream;
    }

    /**
     * The User-Agent comes from the App singleton, so App must exist before the first request.
     */
    private static void addCommonHeaders(Request.Builder builder) {
        App app = App.getInstance();
        builder.addHeader("User-Agent", app.getUserAgent());
        Logger.logDebug(TAG, app.getUserAgent());

        builder.addHeader("smthphone", platform);
        builder.addHeader("smthver", appVersion);
    }

    /**
     * Synchronized so that concurrent first calls build only one client. Later calls return the
     * same instance, with its connection pool, interceptor and cookie jar.
     */
    static synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(30, TimeUnit.SECONDS);
            // -Dvallanex.server=http://host:port sends every request for a server host there,
            // the original host kept as the first path segment.
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl url = request.url();
                    // The property is read on every request, so setting or clearing it takes
                    // effect without rebuilding the client. Hosts outside serverHosts are never
                    // redirected.
                    String server = System.getProperty("vallanex.server");
                    if (server != null && serverHosts.contains(url.host())) {
                        // The encoded path and query are copied as they are, so escapes are not
                        // applied twice. The original scheme and port are dropped.
                        String query = url.encodedQuery() == null ? "" : "?" + url.encodedQuery();
                        request = request.newBuilder()
                                .url(server + "/" + url.host() + url.encodedPath() + query).build();
                    }
                    return chain.proceed(request);
                }
            });
            // 按 host 在内存中保存 cookie
            builder.cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    synchronized (cookieStore) {
                        // Merge rule: each old cookie is kept unless the response resends one with
                        // the same name, domain and path, and then the unexpired response cookies
                        // are added. A resent cookie with a past expiry therefore deletes the old
                        // one. For example, with sid and lang stored and an expired sid received,
                        // only lang remains.
                        List<Cookie> stored = new ArrayList<>();
                        List<Cookie> old = cookieStore.get(url.host());
                        if (old != null) {
                            for (Cookie c : old) {
                                boolean replaced = false;
                                for (Cookie n : cookies) {
                                    if (n.name().equals(c.name()) && n.domain().equals(c.domain())
                                            && n.path().equals(c.path())) {
                                        replaced = true;
                                        break;
                                    }
                                }
                                if (!replaced) {
                                    stored.add(c);
                                }
                            }
                        }
                        for (Cookie n : cookies) {
                            // Session cookies pass this check, because OkHttp gives them a
                            // far-future expiresAt.
                            if (n.expiresAt() > System.currentTimeMillis()) {
                                stored.add(n);
                            }
                        }
                        cookieStore.put(url.host(), stored);
                    }
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    synchronized (cookieStore) {
                        List<Cookie> cookies = cookieStore.get(url.host());
                        // Returns a copy, so later saves do not change the list OkHttp is using.
                        // Expiry is checked only when saving.
                        return cookies == null ? new ArrayList<Cookie>() : new ArrayList<>(cookies);
                    }
                }
            });
            client = builder.build();
        }
        return client;
    }

    private static Request buildRequest(String url, Parameter parameter, String method) {
        prepareParameter(parameter);

        Request request = null;
        // POST, PATCH, DELETE and UPLOAD all read parameter for their body, so they need a
        // non-null parameter.
        if (postMethod.equalsIgnoreCase(method)) {
            Request.Builder builder = new Request.Builder().url(url)
                    .post(parameter.requestBody());
            addCommonHeaders(builder);
            request = builder.build();
        } else if (patchMethod.equalsIgnoreCase(method)) {
            Request.Builder builder = new Request.Builder().url(url)
                    .patch(parameter.requestBody());
            addCommonHeaders(builder);
            request = builder.build();
        } else if (deleteMethod.equalsIgnoreCase(method)) {
            // DELETE sends the parameters twice: serialized into the query, replacing any query
            // already in url, and also as the request body.
            HttpUrl.Builder httpBuilder = HttpUrl.parse(url).newBuilder();
            if (parameter != null) {
                httpBuilder.query(parameter.serializeParam());
            }

            Request.Builder builder = new Request.Builder().url(httpBuilder.build())
                    .delete(parameter.requestBody());
            addCommonHeaders(builder);
            request = builder.build();
        } else if (uploadMethod.equalsIgnoreCase(method)) {
            Request.Builder builder = new Request.Builder().url(url)
                    .post(parameter.multipartBody());

            addCommonHeaders(builder);
            request = builder.build();
        } else {
            Request.Builder builder = new Request.Builder();
            // GET and every unmatched method serialize the parameters into the query, replacing
            // any query already in url. A null parameter keeps url's own query.
            HttpUrl.Builder httpBuilder = HttpUrl.parse(url).newBuilder();
            if (parameter != null) {
                httpBuilder.query(parameter.serializeParam());
            }
            builder.url(httpBuilder.build());
            addCommonHeaders(builder);
            request = builder.build();
        }
        return request;
    }
}
