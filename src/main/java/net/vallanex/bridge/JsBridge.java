/*
 * Turns bridgescheme URLs from a WebView into reflective calls on a JsBridge subclass, and sends
 * replies back as javascript: URLs. process parses a method name and optional Parameter, stores
 * the Parameter on the controller, then invokes the matching public subclass method. push calls
 * window.JsBridge.<method>_response with the Parameter's JSON as a quoted string.
 */
package net.vallanex.bridge;

import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.support.Parameter;
import net.vallanex.util.Logger;

public class JsBridge {
    private static final String TAG = "JsBridge";

    private Parameter parameter;

    private static String formatMethodToJs(String method) {
        return "window.JsBridge." + method + "_response";
    }

    private static String getMethodName(String url) {
        Map<String, Object> map = parseUrl(url);
        return map.containsKey("method") ? map.get("method").toString() : null;
    }

    /**
     * The prefix test ignores case, so "BridgeScheme_x" matches; a null url throws
     * NullPointerException.
     */
    public static boolean isBridgeUrl(String url) {
        return url.toLowerCase().startsWith("bridgescheme");
    }

    private static Map<String, Object> parseUrl(String url) {
        Map<String, Object> map = new HashMap<>();
        if (isBridgeUrl(url)) {
            // For "bridgescheme_getUser?id=3" the method is "getUser" and "id=3" becomes the
            // Parameter; without an underscore the map stays empty, and text after a second '?' is
            // dropped.
            int pos = url.indexOf("_");
            if (pos > -1) {
                String[] strings = url.substring(pos + 1).split("\\?");
                map.put("method", strings[0]);
                String form = strings.length > 1 ? strings[1] : "";
                if (StringUtils.isNotBlank(form)) {
                    map.put("parameter", Parameter.parse(form));
                }
            }
        }
        return map;
    }

    public static void process(String url, JsBridge controller) {
        if (controller == null) {
            return;
        }
        final String method = getMethodName(url);
        Parameter parameter = getParameter(url);
        // Set before the call so the handler can also read it through getParameter(); a URL
        // without a query clears any earlier value.
        controller.setParameter(parameter);

        Method[] methods = controller.getClass().getMethods();
        Method invokeMethod = null;
        // When several matching methods share the name, the last in getMethods() order wins, and
        // that order is not fixed; a null name matches none.
        for (Method method1 : methods) {
            if (method1.getName().equals(method) && isBridgeMethod(method1)) {
                invokeMethod = method1;
            }
        }

        if (invokeMethod != null) {
            Class<?>[] parameters = invokeMethod.getParameterTypes();
            Object[] params = new Object[parameters.length];
            // Slots of other types stay null; a primitive slot then makes invoke throw, which the
            // catch below logs.
            for (int i = 0; i < parameters.length; i++) {
                if (parameters[i].getName().equalsIgnoreCase(Parameter.class.getName())) {
                    params[i] = parameter;
                }
            }
            try {
                // The controllers are private inner classes of their screens: Android lets a public method of such a
                // class be invoked by reflection, the JVM asks for it to be made accessible first.
                invokeMethod.setAccessible(true);
                invokeMethod.invoke(controller, params);
            } catch (Exception e) {
                Logger.logError("ddd", "eee", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Backslashes are doubled before quotes are escaped, or each added backslash would be doubled
     * again; e.g. JSON {"a":"it's"} yields ...('{"a":"it\'s"}').
     */
    public static void push(WebView webView, String method, Parameter parameter) {
        // 参数放在单引号JS字符串中，需转义反斜杠和单引号
        String url = "javascript:" + formatMethodToJs(method) + "('" + (parameter == null ? "{}" : String.valueOf(parameter.json()).replace("\\", "\\\\").replace("'", "\\'")) + "')";
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("smthphone", "Android");
        extraHeaders.put("smthver", "Android,3.5.7");
        webView.loadUrl(url, extraHeaders);
    }

    public Parameter getParameter() {
        return parameter;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }

    private static Parameter getParameter(String url) {
        Map<String, Object> map = parseUrl(url);
        return map.containsKey("parameter") ? (Parameter) map.get("parameter") : null;
    }

    /**
     * Excludes methods declared on JsBridge itself and on Object, so getParameter and setParameter
     * cannot be reached from a URL.
     */
    private static boolean isBridgeMethod(Method method) {
        Class<?> declaring = method.getDeclaringClass();
        return declaring != JsBridge.class && JsBridge.class.isAssignableFrom(declaring);
    }

}
