/*
 * Closes a Closeable quietly: null is ignored and an IOException is printed rather than thrown,
 * which suits finally blocks.
 */
package com.a.q.aq.utils.files;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /**
     * 关闭流，null 和关闭时的异常都忽略
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
