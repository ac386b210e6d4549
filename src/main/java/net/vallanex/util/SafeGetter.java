package net.vallanex.util;

public class SafeGetter {
    public interface StringSupplier {
        String get();
    }

    /**
     * A std use case:
     * {@code SafeGetter.getSafely(() -> repeatedlyWork())}
     *
     * @param getter variable of StringSupplier
     * @return string anyway, even if it threw an Exception
     */
    public static String getSafely(StringSupplier getter) {
        // Any Exception yields "", so callers cannot tell a failure from an empty value. Errors
        // are not caught.
        String result;
        try {
            result = getter.get();
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }
}
