/*
 * Tests and deletes paths. delete removes a directory bottom-up, children first, because
 * File.delete fails on a non-empty directory, and it ignores any failure.
 */
package com.jf.qszy.Util;

import java.io.File;

/**
 * 文件是否存在、删除文件（或整个目录）。
 */
public class FileUtil {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static void delete(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
