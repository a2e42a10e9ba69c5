/*
 * Validates a downloaded zip and unpacks it. check first opens the file with ZipFile and requires
 * at least one entry, and only then creates the target directory and extracts with ZipUtils, so a
 * corrupt or empty archive never creates the directory.
 */
package com.jf.qszy.Util;

import com.jf.qszy.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * 检查下载的数据包（完整的zip、至少一个条目）并解压到目录。
 */
public class FileChecker {

    /**
     * 数据包完整时解压到 rootPath，返回是否都成功
     */
    public boolean check(String zipPath, String rootPath) {
        return isZip(zipPath) && unzip(zipPath, rootPath);
    }

    public boolean unzip(String zipPath, String dir) {
        new File(dir).mkdirs();
        return ZipUtils.unZipFileByApache(zipPath, dir);
    }

    private static boolean isZip(String path) {
        try (ZipFile zip = new ZipFile(path)) {
            return zip.size() > 0;
        } catch (IOException e) {
            return false;
        }
    }
}
