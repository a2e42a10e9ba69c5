/*
 * Carries the outcome of one version check from the code that parses the server reply to its
 * caller. checkResult decides how the rest is read: callers use the version fields and URL only
 * when it is HAS_UPDATE.
 */
package com.jf.qszy.util.upgrade;

/**
 * 一次版本检查的结果。checkResult: 1 有更新, 0 无更新, 3 已取消, 负数 检查失败。
 */
public class CheckResult {
    public static final int NO_UPDATE = 0;
    public static final int HAS_UPDATE = 1;
    public static final int CANCELLED = 3;
    /**
     * Negative codes mark failures and are sent to onError. CANCELLED is positive, so it is never
     * taken for a failure.
     */
    public static final int NETWORK_ERROR = -1;
    public static final int SERVER_ERROR = -2;

    /**
     * A new result reads as no update until it is set.
     */
    private int mCheckResult = NO_UPDATE;
    private int mVersionCode = 0;
    private String mVersionName = null;
    private String mVersionInfo = null;
    /** 须强制更新的最高版本号；当前版本不高于它时必须更新，0表示不强制 */
    private int mForceVersion = 0;
    private String mUrl = null;
    private int mApkSize = 0;
    private String mMd5 = null;
    private String mSha256 = null;

    public int getCheckResult() {
        return mCheckResult;
    }

    public void setCheckResult(int checkResult) {
        mCheckResult = checkResult;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int versionCode) {
        mVersionCode = versionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public String getVersionInfo() {
        return mVersionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        mVersionInfo = versionInfo;
    }

    /**
     * Example: an installed version 5 with forceVersion 5 forces the update; forceVersion 4 does
     * not.
     */
    public int getForceVersion() {
        return mForceVersion;
    }

    public void setForceVersion(int forceVersion) {
        mForceVersion = forceVersion;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setApkSize(int apkSize) {
        mApkSize = apkSize;
    }

    public String getMd5() {
        return mMd5;
    }

    public void setCheckSum(String md5, String sha256) {
        mMd5 = md5;
        mSha256 = sha256;
    }
}
