/*
 * Static guards that throw at once when a reference is null or a condition is false.
 */
package net.vallanex.util;

public class Preconditions {
    public static void checkNotNull(Object object) {
        if(object == null) {
            // Throws a plain RuntimeException rather than a NullPointerException.
            throw new RuntimeException("can not be null !");
        }
    }
    public static void checkArgument(boolean expression) {
        // Delegates with a default message.
        checkArgument(expression, "argument is illegal");
    }
    public static void checkArgument(boolean expression, String msg) {
        if (!expression) {
            throw new IllegalArgumentException(msg);
        }
    }
}
