/*
 * Closes streams and other Closeables without ever throwing. The typed wrappers only delegate to
 * close(Closeable), so every caller gets the same null check and the same swallowed exception.
 */
package com.calvero.client.common.utils;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Quiet closing: null is ignored and a failure to close is swallowed.
 */
public class IOUtils {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // ignored
        }
    }

    public static void closeInputStream(InputStream is) {
        close(is);
    }

    public static void closeOutputStream(OutputStream os) {
        close(os);
    }
}
