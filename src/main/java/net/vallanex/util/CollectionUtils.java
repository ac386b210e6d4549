package net.vallanex.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lists made here are plain mutable ArrayLists, so callers may add to them.
 */
public class CollectionUtils {

    /**
     * Tells whether an element of a list stands for the target.
     */
    public interface Matcher2<A, B> {
        boolean matches(A element, B target);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    @SafeVarargs
    public static <T> List<T> toList(T... items) {
        return new ArrayList<T>(Arrays.asList(items));
    }

    public static <T> List<T> singletonList(T item) {
        List<T> list = new ArrayList<T>();
        list.add(item);
        return list;
    }

    public static <K, V> Map<K, V> newHashMap() {
        return new HashMap<K, V>();
    }

    /**
     * True when the matcher accepts at least one element of the list for the target.
     */
    public static <A, B> boolean contains(List<A> list, B target, Matcher2<A, B> matcher) {
        for (A element : list) {
            if (matcher.matches(element, target)) {
                return true;
            }
        }
        return false;
    }
}
