/*
 * Wraps one shared Gson for converting objects to and from JSON, and builds generic types at
 * runtime so collections come back with typed elements. The parse helpers pass a type from
 * parameterizedType() to fromJson(json, Type); a List read by its class alone would hold Gson's
 * untyped maps and Doubles instead.
 */
package net.vallanex.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * JSON through one shared Gson. Numbers read into Object, Map or List come back as Double.
 */
public class SerializeUtil {

    private static final Gson gson = new Gson();

    public static String toJson(Object value) {
        return gson.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * The type raw&lt;typeArguments&gt;, e.g. ArrayList&lt;ExpBoardDto&gt;.
     */
    public static Type parameterizedType(Class<?> raw, Type... typeArguments) {
        // For example, parameterizedType(HashMap.class, String.class, Integer.class) gives
        // HashMap<String, Integer>.
        return TypeToken.getParameterized(raw, typeArguments).getType();
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        // Asking for ArrayList rather than List makes Gson build exactly an ArrayList.
        return fromJson(json, parameterizedType(ArrayList.class, clazz));
    }

    public static <T> Set<T> parseSet(String json, Class<T> clazz) {
        return fromJson(json, parameterizedType(HashSet.class, clazz));
    }

    public static <K, V> Map<K, V> parseMap(String json, Class<K> keyClass, Class<V> valueClass) {
        return fromJson(json, parameterizedType(HashMap.class, keyClass, valueClass));
    }
}
