/*
 * Callbacks for a download: total length at start, progress, the saved file path, and two kinds of
 * failure, one of which carries a code.
 */
package net.vallanex.support.http;

public interface DownloadListener {
    void start(long length);

    void loading(int progress);

    void complete(String path);

    void fail(int code, String msg);

    void loadfail(String msg);
}
