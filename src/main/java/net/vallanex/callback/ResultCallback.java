/*
 * Callback that delivers either a T on success or an error string.
 */
package net.vallanex.callback;

public interface ResultCallback<T> {
    public void success(T result);

    public void fail(String error);
}
