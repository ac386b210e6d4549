package com.huawei.android.hms.agent.common;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for the HMS agent's IOUtils: closes a stream quietly.
 */
public final class IOUtils {

    /**
     * Does nothing for null; an IOException from close is dropped.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing to do: the stream is finished with either way
        }
    }
}
