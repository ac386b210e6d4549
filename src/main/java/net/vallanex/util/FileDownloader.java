/*
 * Fetches a file over HTTP on a background executor into a "download" folder in the app's cache
 * directory and reports to a listener on the main thread. A download first checks whether the
 * target file already exists and, if so, reports it at once through onInstall. Otherwise it
 * streams into a ".part" file, posts progress percentages, renames the finished file into place
 * and posts onFinished with an install intent. On an I/O error the partial file is deleted and a
 * retry is queued in stopped, which resume() drains. Files reach the installer through the app's
 * FileProvider.
 */
package net.vallanex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.huawei.android.hms.agent.common.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files (app and ad APKs) into the cache through the app's HTTP client and hands back
 * the intent that installs them. Listeners are called on the main thread.
 */
public class FileDownloader {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private static FileDownloader instance;

    private final Context context;

    /**
     * Bound to the main looper, so listener callbacks and the queuing of a failed download run on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Downloads that stopped on an error; resume() starts them again.
     */
    private final List<Runnable> stopped = new ArrayList<>();

    private FileDownloader(Context context) {
        this.context = context;
    }

    public static synchronized FileDownloader getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold on to whichever
            // activity first asked for it.
            instance = new FileDownloader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Saves under the URL's last path segment.
     */
    public void download(String url, DownloadListenerAdapter listener) {
        // A URL ending in /files/app.apk, for example, saves as app.apk.
        download(url, Uri.parse(url).getLastPathSegment(), listener);
    }

    /**
     * Saves under fileName and opens the installer when the file is there.
     */
    public void download(String url, String fileName) {
        // This listener starts the installer both for a fresh download and for a file already in
        // the cache; progress and failures are ignored.
        download(url, fileName, new DownloadListenerAdapter() {
            @Override
            public void onFinished(Intent intent) {
                // The context is the application context; starting an activity from it works
                // because installIntent adds FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(intent);
            }

            @Override
            public void onInstall(Intent intent, File file) {
                context.startActivity(intent);
            }
        });
    }

    public void resume() {
        // Copies and clears the queue first, so downloads that fail again are queued for the next
        // resume() instead of growing the list being iterated.
        List<Runnable> downloads = new ArrayList<>(stopped);
        stopped.clear();
        for (Runnable download : downloads) {
            download.run();
        }
    }

    private void download(final String url, final String fileName, final DownloadListenerAdapter listener) {
        // Data only gets this name through the rename after the whole body is read; until then it
        // lives in the ".part" sibling, so an existing file here counts as complete.
        final File file = new File(new File(context.getCacheDir(), "download"), fileName);
        if (file.exists()) {
            listener.onInstall(installIntent(file), file);
            return;
        }
        ApiExecutor.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File part = new File(file.getPath() + ".part");
                ResponseBody body = null;
                OutputStream out = null;
                try {
                    file.getParentFile().mkdirs();
                    // A blocking call, made on ApiExecutor's thread rather than the caller's.
                    Response response = ApiClient2.getClient().newCall(new Request.Builder().url(url).build()).execute();
                    body = response.body();
                    // A non-2xx response becomes an IOException so it takes the same cleanup and
                    // retry path as a network error.
                    if (!response.isSuccessful()) {
                        body.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = body.contentLength();
                    InputStream in = body.byteStream();
                    out = new FileOutputStream(part);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int shown = -1;
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        done += count;
                        // Percentage of bytes read over Content-Length: 3,000,000 of 12,000,000
                        // bytes gives 25. Without a length (-1) it stays 0. done * 100 is computed
                        // in long, so large files do not overflow.
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // Posts only when the whole percentage changes, so the main thread gets at
                        // most 101 progress callbacks rather than one per 8 KB buffer.
                        if (progress != shown) {
                            shown = progress;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(progress);
                                }
                            });
                        }
                    }
                    out.close();
                    body.close();
                    part.renameTo(file);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinished(installIntent(file));
                        }
                    });
                } catch (IOException e) {
                    Logger.logError("FileDownloader", "下载失败 " + url, e);
                    IOUtils.close(out);
                    IOUtils.close(body);
                    // Removes the partial data so a retry starts from zero.
                    part.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The retry reuses the same url, file name and listener and runs only
                            // when resume() is called.
                            stopped.add(new Runnable() {
                                @Override
                                public void run() {
                                    download(url, fileName, listener);
                                }
                            });
                            listener.onStart();
                        }
                    });
                }
            }
        });
    }

    private Intent installIntent(File file) {
        // The authority is the package name plus ".fileprovider"; it has to match a provider
        // declared for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        // The new-task flag lets the application context start the installer; the read grant lets
        // the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Callbacks of one download, all empty here. onStart is called when the download fails (the
     * screens log "下载失败" there); onInstall when the file was already downloaded.
     */
    public static class DownloadListenerAdapter {

        public void onStart() {
        }

        public void onProgress(int progress) {
        }

        public void onFinished(Intent intent) {
        }

        public void onInstall(Intent intent, File file) {
        }
    }
}
