/*
 * Stand-in for the forum server, which can't be had here: one HTTP server on a loopback port that
 * answers the app's hosts (the original host kept as the first path segment), from the state in
 * ForumState.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Start with {@link #start()} (a free port) or {@link #start(int)}; {@link #baseUrl()} is what the
 * app's system property vallanex.server takes, {@link #state()} the data the server now holds.
 */
public class ForumServer {

    static final Charset UTF_8 = Charset.forName("UTF-8");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Same key and cipher as net.vallanex.crypto.AesUtils, which decrypts the raw endpoints' data. */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    private static final String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /** Envelope styles of the routes. */
    static final String W = "W", RAW = "RAW", DUAL = "DUAL", EXP = "EXP", LEG = "LEG", OPEN = "OPEN", OAUTH = "OAUTH";

    /**
     * method(s), path pattern, handler method, envelope style, "u" when a user token is needed.
     * W: forum API {code:1, message, payload, data:payload}; RAW: {code:1, message, data:AES(json)};
     * DUAL: RAW when the request carries accessToken (fetchString/getString), else W;
     * EXP and LEG: {code:0, msg, payload}; OPEN: {error:0, data:payload}; OAUTH: as returned.
     */
    private static final String[][] ROUTES = {
            // OAuth (wap host /wap/oauth/...)
            {"GET|POST", "/oauth/client_credentials", "clientCredentials", OAUTH, ""},
            {"GET|POST", "/oauth/password", "passwordGrant", OAUTH, ""},
            // start / common
            {"GET", "/ad/load/openScreen", "openScreenAd", W, ""},
            {"GET", "/agreement/view", "agreement", W, ""},
            {"GET", "/news/counter/unread", "unreadCounter", W, ""},
            {"POST", "/ad/action", "adAction", W, ""},
            {"GET|POST", "/(userAction|uploadException|agreeProtocolContent|addUserOpinion)", "openRecord", OPEN, ""},
            {"POST", "/checkVersion", "checkVersion", OPEN, ""},
            {"GET|POST", "/indexGet", "indexGet", OPEN, ""},
            // home feed / navigation
            {"GET", "/profile/mynavigation", "myNavigation", DUAL, "u"},
            {"GET", "/profile/navigation", "navigation", DUAL, ""},
            {"POST", "/profile/mynavigation/update", "updateNavigation", RAW, "u"},
            {"POST", "/hot/global", "hotGlobal", W, ""},
            {"GET", "/album/load/global", "album", W, ""},
            {"GET", "/channel/loadTopics", "channelTopics", W, ""},
            {"POST", "/?", "topTen", W, ""},
            {"GET", "/board/recent/topic/list", "boardRecentTopics", RAW, ""},
            {"POST", "/profile", "profile", W, "u"},
            // sections / boards
            {"GET|POST", "/section/all", "sections", W, ""},
            {"GET", "/section/subs", "sectionBoards", W, ""},
            {"GET", "/hot/popularity/boardwithtopic", "popularBoards", W, ""},
            {"POST", "/hot/section", "hotSection", W, ""},
            {"GET", "/board/flag/public", "boardPublic", W, ""},
            {"GET|POST", "/board/findByName", "findBoard", W, ""},
            {"GET", "/board/manager/list/([^/]+)", "boardManagers", W, ""},
            {"GET", "/board/load/top/([^/]+)/(\\d+)/(\\d+)", "boardTops", W, ""},
            {"POST", "/board/topic/list", "boardTopics", W, ""},
            {"GET", "/board/load/essence/([^/]+)/(\\d+)/(\\d+)", "boardEssence", W, ""},
            {"POST", "/board/top", "boardTop", W, ""},
            {"GET", "/detail/rw/permissions", "permissions", RAW, ""},
            // favourites
            {"GET", "/profile/isFavorite", "isFavoriteBoard", W, "u"},
            {"POST", "/profile/addFavorite", "addFavoriteBoard", RAW, "u"},
            {"DELETE", "/profile/favorite/boards/([^/]+)/([^/]+)", "removeFavoriteBoard", W, "u"},
            {"GET|POST", "/profile/fav/boards", "favoriteBoards", DUAL, "u"},
            {"POST", "/profile/updateFavBoards/v2", "updateFavoriteBoards", W, "u"},
            {"GET", "/profile/favTopic/(asc|desc)/(\\d+)/(\\d+)", "favoriteTopics", RAW, "u"},
            {"POST", "/profile/addFavTopic", "addFavoriteTopic", RAW, "u"},
            {"DELETE", "/profile/favTopic/topicid/([^/]+)", "removeFavoriteTopics", W, "u"},
            // reading
            {"GET", "/topic/(\\d+)/detail", "topicDetail", W, ""},
            {"GET", "/topic/loadArticlesByMode/(\\d+)/(\\d+)/(\\d+)/(\\d+)", "articlesByMode", W, ""},
            {"GET", "/topic/article/([^/]+)", "article", W, ""},
            {"POST", "/detail/articles", "topicArticles", W, ""},
            {"POST", "/detail/loadArticlesByAccount", "articlesByAccount", W, ""},
            // posting / drafts
            {"GET", "/topic/(\\d+)/files/load", "filesLoad", W, "u"},
            {"GET", "/file/token", "fileToken", W, "u"},
            {"POST", "/file/upload/([^/]+)/([^/]+)", "fileUpload", W, "u"},
            {"DELETE", "/file/delete/([^/]+)", "fileDelete", W, "u"},
            {"GET", "/topic/publish/check", "publishCheck", W, "u"},
            {"POST", "/topic/publish", "publish", W, "u"},
            {"POST", "/topic/reply", "reply", W, "u"},
            {"POST", "/topic/updateArticle", "updateArticle", W, "u"},
            {"GET", "/draft/drafts", "drafts", W, "u"},
            {"GET", "/apiv2/draft/drafts", "drafts", RAW, "u"},
            {"GET", "/draft/getdraft/([^/]+)", "draft", W, "u"},
            {"DELETE", "/draft/remove/([^/]+)", "removeDraft", W, "u"},
            {"POST", "/draft/save", "saveDraft", W, "u"},
            // like / report / delete / ban
            {"DELETE", "/topic/removeLike", "removeMyLike", W, "u"},
            {"POST", "/report/article", "report", W, "u"},
            {"DELETE", "/topic/delete/(\\d+)", "deleteTopic", W, "u"},
            {"DELETE", "/(?:topic/delete/article|delete/article|api/topic/delete)/(\\d+)", "deleteArticle", W, "u"},
            {"POST", "/manage/deny", "deny", W, "u"},
            // users / social / blacklist
            {"POST", "/account/detail/([^/]+)", "accountDetail", W, ""},
            {"GET", "/account/([^/]+)/mixlogs", "mixlogs", W, ""},
            {"POST", "/account/articles/([^/]+)", "accountArticles", W, ""},
            {"POST", "/account/(friends|fans)/([^/]+)", "friends", W, ""},
            {"POST", "/profile/add/friend/([^/]+)", "addFriend", W, "u"},
            {"DELETE", "/profile/remove/friend/([^/]+)", "removeFriend", W, "u"},
            {"GET", "/black/isblack", "isBlack", W, "u"},
            {"POST", "/black/addblack", "addBlack", W, "u"},
            {"POST|DELETE", "/black/delblack", "removeBlack", W, "u"},
            {"GET", "/black/blacklist", "blacklist", W, "u"},
            {"POST", "/black/update", "updateBlack", W, "u"},
            {"GET", "/profile/myarticle", "myArticles", W, "u"},
            {"GET", "/profile/mylikes", "myLikes", W, "u"},
            {"GET", "/search/account", "searchAccounts", W, ""},
            // profile / settings / phone
            {"POST", "/profile/update", "updateProfile", W, "u"},
            {"PATCH", "/account/bind/avatar", "bindAvatar", W, "u"},
            {"POST", "/profile/changePwd", "changePassword", W, "u"},
            {"POST", "/profile/push/(on|off)", "push", W, "u"},
            {"POST", "/profile/mobile/exist", "mobileExists", RAW, "u"},
            {"GET", "/profile/mobile", "mobile", RAW, "u"},
            {"POST", "/profile/send_sms_with_valid", "sendSms", RAW, "u"},
            {"POST", "/profile/mobile/(bind|change)", "bindMobile", RAW, "u"},
            // search
            {"GET", "/search/article", "searchArticles", W, ""},
            {"GET", "/search/board", "searchBoards", W, ""},
            // messages / notifications
            {"GET", "/message/conversations", "conversations", W, "u"},
            {"GET", "/message/read", "readMessages", W, "u"},
            {"PATCH", "/message/delete/([^/]+)/all", "deleteConversation", W, "u"},
            {"GET", "/message/([^/]+)/messages/(\\d+)", "messages", W, "u"},
            {"POST", "/message/send", "sendMessage", W, "u"},
            {"GET", "/notify/(\\d+)/(\\d+)(?:/(\\d+)/(\\d+))?", "notifies", W, "u"},
            {"PATCH", "/notify/read/all/(\\d+)", "readAllNotifies", W, "u"},
            {"PATCH", "/notify/read/([^/]+)", "readNotify", W, "u"},
            // score / points (EXP)
            {"POST", "/api/profile/record/sys/score", "recordScore", EXP, "u"},
            {"POST", "/api/score/loadScoreTrade", "scoreTrades", EXP, "u"},
            {"POST", "/api/score/getScore", "score", EXP, "u"},
            {"POST", "/api/score/give", "giveScore", EXP, "u"},
            {"POST", "/api/score/exchange/config", "exchangeConfig", EXP, "u"},
            {"POST", "/api/score/exchange", "exchangeScore", EXP, "u"},
            {"POST", "/api/score/exchange/list", "exchanges", EXP, "u"},
            {"POST", "/api/rich/text", "richText", EXP, ""},
            {"POST", "/api/signin", "signIn", EXP, "u"},
            {"POST", "/api/signin/list", "signIns", EXP, "u"},
            // mall (EXP)
            {"POST", "/api/coupon/index", "mallIndex", EXP, ""},
            {"POST", "/api/coupon/list", "coupons", EXP, ""},
            {"POST", "/api/coupon/detail", "coupon", EXP, ""},
            {"POST", "/api/coupon/exchange", "exchangeCoupon", EXP, "u"},
            {"POST", "/api/coupon/order/list", "orders", EXP, "u"},
            // board-manager applications (EXP)
            {"POST", "/api/manage/apply/list", "myApplies", EXP, "u"},
            {"POST", "/api/manage/apply/condition", "applyConditions", EXP, "u"},
            {"POST", "/api/manage/approvable/list", "approvableApplies", EXP, "u"},
            {"POST", "/api/manage/apply/detail", "apply", EXP, "u"},
            {"POST", "/api/manage/save/opinion", "saveOpinion", EXP, "u"},
            {"POST", "/api/manage/save/apply", "saveApply", EXP, "u"},
            // the topic screen's /api calls (code 0 is success)
            {"GET|POST", "/api/topic/detail", "legacyTopic", LEG, ""},
            {"GET|POST", "/api/profile", "profile", LEG, "u"},
            {"GET|POST", "/api/board/isFavorite", "isFavoriteBoard", LEG, "u"},
            {"GET|POST", "/api/profile/permissions", "legacyPermissions", LEG, ""},
            {"GET|POST", "/api/board/findByName", "findBoard", LEG, ""},
            {"GET|POST", "/api/topic/loadArticlesByAccount", "articlesByAccount", LEG, ""},
            {"GET|POST", "/api/topic/addLike", "addLike", LEG, "u"},
            {"GET|POST", "/api/topic/removeLike", "removeLike", LEG, "u"},
            {"GET|POST", "/api/topic/deleteArticleByTopId", "legacyDeleteTopic", LEG, "u"},
    };

    final ForumState state;
    private final List<Route> routes = new ArrayList<>();
    private final ForumApi forumApi;
    private final ExpApi expApi;
    private HttpServer http;

    private ForumServer(ForumState state) {
        this.state = state;
        this.forumApi = new ForumApi(state);
        this.expApi = new ExpApi(state);
        for (String[] row : ROUTES) {
            routes.add(new Route(row));
        }
    }

    /** Starts a server with fresh seed data on a free loopback port. */
    /** When the server last began or finished answering a request (for hosts that wait for the app to settle). */
    public volatile long lastRequestAt;

    public static ForumServer start() {
        return start(0);
    }

    public static ForumServer start(int port) {
        final ForumServer server = new ForumServer(ForumState.load());
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        server.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.lastRequestAt = System.currentTimeMillis();
                try {
                    server.serve(exchange);
                } finally {
                    server.lastRequestAt = System.currentTimeMillis();
                }
            }
        });
        server.http.start();
        return server;
    }

    /** http://127.0.0.1:PORT, the value for the app's vallanex.server property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** What the server now holds. */
    public ForumState state() {
        return state;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        System.out.println("Forum server stand-in listening on " + start(port).baseUrl()
                + " (seed users: alice/alice123, bob/bob123 board manager, carol/carol123)");
    }

    // ---------------------------------------------------------------- request handling

    /** One request, its parameters (query, form or multipart text parts) and files. */
    static class Req {
        String host, method, path, body = "", contentType = "";
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final List<ForumState.Attachment> files = new ArrayList<>();
        final List<byte[]> fileBytes = new ArrayList<>();
        String[] groups = new String[0];
        ForumState.User user;

        /** The value of name (or name[0]), "" when absent. */
        String p(String name) {
            List<String> values = params.get(name);
            if (values == null) {
                values = params.get(name + "[0]");
            }
            return values == null || values.isEmpty() ? "" : values.get(0);
        }

        int pInt(String name, int defaultValue) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        /** Path group i of the matched route, from 1. */
        String g(int i) {
            return i <= groups.length ? groups[i - 1] : null;
        }

        void add(String name, String value) {
            List<String> values = params.get(name);
            if (values == null) {
                values = new ArrayList<>();
                params.put(name, values);
            }
            values.add(value);
        }
    }

    /** A handler's failure; code and kbsCode go into the envelope. */
    static class Fail extends RuntimeException {
        final int code;
        int kbsCode;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }

        Fail kbs(int kbsCode) {
            this.kbsCode = kbsCode;
            return this;
        }
    }

    private static class Route {
        final Pattern methods, path;
        final String handler, style;
        final boolean needsUser;

        Route(String[] row) {
            methods = Pattern.compile(row[0]);
            path = Pattern.compile(row[1]);
            handler = row[2];
            style = row[3];
            needsUser = "u".equals(row[4]);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Req r = new Req();
            String rawPath = exchange.getRequestURI().getRawPath();
            int slash = rawPath.indexOf('/', 1);
            r.host = slash < 0 ? rawPath.substring(1) : rawPath.substring(1, slash);
            r.path = slash < 0 ? "" : URLDecoder.decode(rawPath.substring(slash).replace("+", "%2B"), "UTF-8");
            r.method = exchange.getRequestMethod().toUpperCase();
            r.contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            parseParams(r, exchange.getRequestURI().getRawQuery(), readAll(exchange.getRequestBody()));
            if (r.host.equals("file.board.example") || r.path.startsWith("/api/coupon/attachment")
                    || r.path.startsWith("/api/ad/attachment") || r.path.startsWith("/api/attachment")) {
                type = "image/png";
                out = image(r);
            } else if (r.host.equals("wap.forum.example") && r.path.startsWith("/wap/")
                    || r.host.equals("api.bbs.example") || r.host.equals("open.forum.example")
                    || r.host.equals("exp.board.example")) {
                r.path = r.path.replaceFirst("^/wap/apiv2", "").replaceFirst("^/wap/oauth", "/oauth");
                out = GSON.toJson(api(r)).getBytes(UTF_8);
            } else {
                type = "text/html; charset=utf-8";
                out = page(r).getBytes(UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain; charset=utf-8";
            out = String.valueOf(e).getBytes(UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream body = exchange.getResponseBody();
        body.write(out);
        body.close();
    }

    private Map<String, Object> api(Req r) throws Exception {
        Route route = null;
        for (Route candidate : routes) {
            Matcher m = candidate.path.matcher(r.path);
            if (m.matches() && candidate.methods.matcher(r.method).matches()) {
                route = candidate;
                r.groups = new String[m.groupCount()];
                for (int i = 0; i < r.groups.length; i++) {
                    r.groups[i] = m.group(i + 1);
                }
                break;
            }
        }
        if (route == null) {
            Map<String, Object> notFound = new LinkedHashMap<>();
            notFound.put("code", 404);
            notFound.put("message", "no such endpoint: " + r.method + " " + r.path);
            return notFound;
        }
        String style = route.style;
        if (DUAL.equals(style)) {
            style = r.params.containsKey("accessToken") ? RAW : W;
        }
        synchronized (state) {
            if (!OAUTH.equals(style) && !resolveUser(r)) {
                return expired(style);
            }
            if (route.needsUser && r.user == null) {
                return expired(style);
            }
            state.viewer = r.user;
            try {
                Object target = has(ExpApi.class, route.handler) ? expApi : forumApi;
                Method method = target.getClass().getDeclaredMethod(route.handler, Req.class);
                @SuppressWarnings("unchecked")
                Map<String, Object> payload = (Map<String, Object>) method.invoke(target, r);
                return envelope(style, payload);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof Fail) {
                    return failure(style, (Fail) e.getCause());
                }
                throw e;
            } finally {
                state.viewer = null;
            }
        }
    }

    private static boolean has(Class<?> type, String name) {
        for (Method m : type.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the user of the token/access_token/accessToken parameters. No token means a guest;
     * false when a token was sent but none is known (expired).
     */
    private boolean resolveUser(Req r) {
        boolean sent = false;
        for (Map.Entry<String, List<String>> entry : r.params.entrySet()) {
            String key = entry.getKey().replaceFirst("\\[\\d+\\]$", "");
            if (!key.equals("token") && !key.equals("access_token") && !key.equals("accessToken")) {
                continue;
            }
            for (String value : entry.getValue()) {
                if (value.isEmpty() || value.equals("null")) {
                    continue;
                }
                sent = true;
                String name = state.tokens.get(value);
                if (name != null) {
                    r.user = name.isEmpty() ? null : state.user(name);
                    return true;
                }
            }
        }
        return !sent;
    }

    private static Map<String, Object> expired(String style) {
        if (EXP.equals(style) || LEG.equals(style)) {
            // Code 1 is the EXP host's "login expired"; no msg, so the app keeps the code.
            return map("code", 1, "message", "登录失效，请重新登录");
        }
        if (OPEN.equals(style)) {
            return map("error", 403, "error_description", "登录失效，请重新登录");
        }
        return map("code", 403, "message", "登录失效，请重新登录", "data", "");
    }

    private static Map<String, Object> failure(String style, Fail f) {
        if (EXP.equals(style) || LEG.equals(style)) {
            // Code 5 makes the app fail the call with this message.
            return map("code", 5, "message", f.getMessage());
        }
        if (OPEN.equals(style) || OAUTH.equals(style)) {
            return map("error", f.code, "error_description", f.getMessage());
        }
        Map<String, Object> m = map("code", f.code, "message", f.getMessage(), "kbsCode", f.kbsCode);
        if (RAW.equals(style)) {
            m.put("data", "");
        }
        return m;
    }

    /** Wraps a handler's payload as the app parses it for this style (see ROUTES). */
    static Map<String, Object> envelope(String style, Map<String, Object> payload) throws Exception {
        Map<String, Object> m = new LinkedHashMap<>();
        if (OAUTH.equals(style)) {
            return payload;
        } else if (OPEN.equals(style)) {
            m.put("error", 0);
            m.put("data", payload.containsKey("data") ? payload.get("data") : payload);
        } else if (EXP.equals(style) || LEG.equals(style)) {
            m.put("code", 0);
            m.put("msg", "success");
            m.putAll(payload);
        } else if (RAW.equals(style)) {
            m.put("code", 1);
            m.put("message", "success");
            m.put("kbsCode", 0);
            m.putAll(payload);
            m.put("data", encrypt(GSON.toJson(payload.get("data"))));
        } else {
            m.put("code", 1);
            m.put("message", "success");
            m.putAll(payload);
            if (!payload.containsKey("data")) {
                Map<String, Object> data = new LinkedHashMap<>(payload);
                data.remove("code");
                data.remove("message");
                m.put("data", data);
            }
        }
        return m;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return m;
    }

    static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(UTF_8)));
    }

    // ---------------------------------------------------------------- parameters

    private static final Pattern KEY = Pattern.compile("^[A-Za-z_][A-Za-z0-9_.]*(\\[\\d*\\])?=.*", Pattern.DOTALL);
    private static final Pattern ENCODED = Pattern.compile("%[0-9A-Fa-f]{2}");

    private static void parseParams(Req r, String rawQuery, byte[] body) throws IOException {
        if (rawQuery != null) {
            parseForm(r, rawQuery, true);
        }
        String type = r.contentType.toLowerCase();
        if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
            if (m.find()) {
                parseMultipart(r, body, m.group(1));
            }
            return;
        }
        r.body = new String(body, UTF_8);
        if (type.startsWith("application/x-www-form-urlencoded") && !r.body.isEmpty()) {
            // The app joins k=v pairs without URL-encoding; other clients encode.
            boolean encoded = ENCODED.matcher(r.body).find() && r.body.matches("[\\x21-\\x7e]*");
            parseForm(r, r.body, encoded);
        }
    }

    /**
     * Splits on "&", but a piece that does not start with "key=" belongs to the previous value. A
     * signed form of the app has its keys in ascending order, so there a key sorting before the
     * previous one is part of the previous value too.
     */
    private static void parseForm(Req r, String text, boolean decode) throws IOException {
        boolean sorted = ("&" + text).contains("&signature=");
        List<String> pairs = new ArrayList<>();
        String previousKey = "";
        for (String piece : text.split("&", -1)) {
            String key = piece.contains("=") ? piece.substring(0, piece.indexOf('=')) : piece;
            if (pairs.isEmpty() || KEY.matcher(piece).matches() && (!sorted || key.compareTo(previousKey) >= 0)) {
                pairs.add(piece);
                previousKey = key;
            } else {
                pairs.set(pairs.size() - 1, pairs.get(pairs.size() - 1) + "&" + piece);
            }
        }
        for (String pair : pairs) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (decode) {
                key = URLDecoder.decode(key, "UTF-8");
                value = URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
            }
            r.add(key, value);
        }
    }

    private static void parseMultipart(Req r, byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(UTF_8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(UTF_8), start);
            String headers = new String(body, start, headerEnd - start, UTF_8);
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - headerEnd - 4)];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                r.add(name, new String(content, UTF_8));
            } else {
                ForumState.Attachment file = new ForumState.Attachment();
                file.name = fileName;
                file.size = content.length;
                Matcher type = Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(headers);
                file.type = type.find() ? type.group(1) : "application/octet-stream";
                r.files.add(file);
                r.fileBytes.add(content);
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- images and pages

    /**
     * Uploaded bytes when the path names an uploaded file (attachment id or avatar path), else a
     * solid PNG: the attachment's colour, or one picked from the path; size from w/h if given.
     */
    private byte[] image(Req r) {
        synchronized (state) {
            String rel = r.path.replaceFirst("^/", "");
            if (state.files.containsKey(rel)) {
                return state.files.get(rel);
            }
            String color = null;
            for (String segment : rel.split("/")) {
                if (state.files.containsKey(segment)) {
                    return state.files.get(segment);
                }
                for (ForumState.Topic t : state.topics) {
                    for (ForumState.Article a : t.articles) {
                        for (ForumState.Attachment att : a.attachments) {
                            if (att.id.equals(segment) && att.color != null) {
                                color = att.color;
                            }
                        }
                    }
                }
            }
            int rgb = color != null ? Integer.parseInt(color.substring(1), 16)
                    : PALETTE[(rel.hashCode() & 0x7fffffff) % PALETTE.length];
            int w = Math.max(1, Math.min(1024, r.pInt("w", r.pInt("width", 200))));
            int h = Math.max(1, Math.min(1024, r.pInt("h", r.pInt("height", w))));
            return png(w, h, rgb);
        }
    }

    private static final int[] PALETTE = {0x3366cc, 0x2a9d8f, 0xe9c46a, 0xf4a261, 0xe76f51, 0x8e7dbe, 0x6a994e};

    static byte[] png(int width, int height, int rgb) {
        byte[] raw = new byte[(width * 3 + 1) * height];
        for (int y = 0; y < height; y++) {
            int row = y * (width * 3 + 1);
            for (int x = 0; x < width; x++) {
                raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                raw[row + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] header = {(byte) (width >>> 24), (byte) (width >>> 16), (byte) (width >>> 8), (byte) width,
                (byte) (height >>> 24), (byte) (height >>> 16), (byte) (height >>> 8), (byte) height,
                8, 2, 0, 0, 0};
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(UTF_8);
        int length = data.length;
        out.write(new byte[]{(byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8), (byte) length}, 0, 4);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, length);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
    }

    /** The web pages the app's WebViews open (register, find password, agreements, web app). */
    private String page(Req r) {
        String title;
        String text;
        if (r.path.startsWith("/register")) {
            title = "注册";
            synchronized (state) {
                text = register(r);
            }
        } else if (r.path.startsWith("/findPwd")) {
            title = "找回密码";
            synchronized (state) {
                text = findPassword(r);
            }
        } else if (r.path.startsWith("/agreement")) {
            synchronized (state) {
                String code = r.p("code");
                String html = state.agreements.get(code.isEmpty() ? "7fba65e45f678eb8c605d4107de04185" : code);
                if (html != null) {
                    return html;
                }
            }
            title = "协议";
            text = "<p>没有这份协议。</p>";
        } else if (r.path.equals("/app/index.html")) {
            title = "示例论坛";
            text = WEB_APP;
        } else {
            title = "示例论坛";
            text = "<p>本页面由本地服务器提供：" + r.host + r.path + "</p>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + text + "</body></html>";
    }

    /** A page that hands the call on to the app's JsBridge (a bridgescheme URL the WebViewClient catches). */
    private static String bridge(String call) {
        return "<p>请稍候…</p><script>location.href = 'bridgescheme_" + call + "';</script>";
    }

    /** The registration form; a valid submit makes the user and hands its id to the app's bridge. */
    private String register(Req r) {
        String message = "";
        if ("POST".equals(r.method)) {
            String name = r.p("name").trim();
            if (name.isEmpty() || r.p("password").isEmpty()) {
                message = "请填写用户名和密码";
            } else if (!r.p("password").equals(r.p("repeat"))) {
                message = "两次输入的密码不一致";
            } else if (state.user(name) != null) {
                message = "用户名已被占用";
            } else {
                ForumState.User u = new ForumState.User();
                u.id = state.nextId();
                u.name = name;
                u.nick = name;
                u.password = r.p("password");
                u.avatar = u.birthday = u.mobile = u.title = "";
                u.levelTitle = "新手";
                u.level = 1;
                u.createTime = System.currentTimeMillis();
                state.users.add(u);
                return bridge("redirectUserInfo?userId=" + u.id);
            }
        }
        return "<form method=\"post\" action=\"register\"><p>" + message + "</p>"
                + "<p>用户名 <input name=\"name\"></p><p>密码 <input type=\"password\" name=\"password\"></p>"
                + "<p>确认密码 <input type=\"password\" name=\"repeat\"></p>"
                + "<p>注册即同意<a href=\"bridgescheme_manageProtocol\">《用户协议》</a></p><button>注册</button></form>";
    }

    /**
     * Password recovery: the account and its bound phone (step "code" sends a code through the SMS-code store, as
     * phone binding does), then that code and a new password, which replaces the old one.
     */
    private String findPassword(Req r) {
        String message = "";
        String fields = "<input type=\"hidden\" name=\"step\" value=\"code\"><p>用户名 <input name=\"name\"></p>"
                + "<p>绑定的手机号 <input name=\"mobile\"></p><button>发送验证码</button>";
        if ("POST".equals(r.method)) {
            ForumState.User u = state.user(r.p("name").trim());
            if (u == null || u.mobile == null || u.mobile.isEmpty() || !u.mobile.equals(r.p("mobile"))) {
                message = "账号与绑定的手机号不符";
            } else {
                fields = "<input type=\"hidden\" name=\"name\" value=\"" + u.name + "\"><input type=\"hidden\" name=\"mobile\" value=\""
                        + u.mobile + "\"><p>验证码 <input name=\"code\"></p><p>新密码 <input type=\"password\" name=\"password\"></p>"
                        + "<button>重置密码</button>";
                if ("code".equals(r.p("step"))) {
                    state.sendSmsCode(u.mobile);
                    message = "验证码已发送";
                } else if (!r.p("code").equals(state.smsCodes.get(u.mobile))) {
                    message = "验证码错误";
                } else if (r.p("password").isEmpty()) {
                    message = "请填写新密码";
                } else {
                    u.password = r.p("password");
                    state.smsCodes.remove(u.mobile);
                    return bridge("findSuccess");
                }
            }
        }
        return "<form method=\"post\" action=\"findPwd\"><p>" + message + "</p>" + fields + "</form>";
    }

    /**
     * The web app's one page: its route is in the URL's fragment, which never reaches the server, so a small script
     * reads location.hash and shows the pinned topic (board/top) or a rules text (rich/text) from the JSON endpoints.
     */
    private static final String WEB_APP = "<div id=\"page\">加载中…</div><script>\n"
            + "var route = location.hash.replace(/^#/, '').split('?'), q = {};\n"
            + "(route[1] || '').split('&').forEach(function (kv) {\n"
            + "  var i = kv.indexOf('='); if (i > 0) q[kv.substring(0, i)] = decodeURIComponent(kv.substring(i + 1));\n"
            + "});\n"
            + "function post(path, form, done) {\n"
            + "  var x = new XMLHttpRequest();\n"
            + "  x.open('POST', '../../' + path);\n"
            + "  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
            + "  x.onload = function () { done(JSON.parse(x.responseText)); };\n"
            + "  x.send(form);\n"
            + "}\n"
            + "var page = document.getElementById('page');\n"
            + "if (route[0] == '/article/detail/exp/top') {\n"
            + "  post('wap.forum.example/wap/apiv2/board/top', 'index=' + encodeURIComponent(q.index || 0)\n"
            + "      + '&boardId=' + encodeURIComponent(q.boardId || '') + '&token=' + encodeURIComponent(q.token || ''),\n"
            + "      function (r) {\n"
            + "    if (!r.top) { page.textContent = r.message; return; }\n"
            + "    page.innerHTML = '<h3></h3><p></p>';\n"
            + "    page.firstChild.textContent = r.top.subject;\n"
            + "    page.lastChild.textContent = r.top.article.body;\n"
            + "  });\n"
            + "} else if (route[0] == '/user/vallanexRule' || route[0] == '/user/manageRule') {\n"
            + "  post('exp.board.example/api/rich/text', 'type=' + route[0].substring(6), function (r) {\n"
            + "    page.innerHTML = r.richText.content;\n"
            + "  });\n"
            + "} else {\n"
            + "  page.textContent = '没有这个页面：' + route[0];\n"
            + "}\n"
            + "</script>";
}
