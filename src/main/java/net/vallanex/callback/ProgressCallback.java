/*
 * Reports progress counts, then either a T on success or an error message.
 */
package net.vallanex.callback;

public interface ProgressCallback<T> {

    void onProgress(int progress, int total);

    void onSuccess(T t);

    void onError(String msg);
}
