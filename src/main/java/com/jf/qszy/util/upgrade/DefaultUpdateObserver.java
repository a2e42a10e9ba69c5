/*
 * Stores the app's current version name and code, its channel, its check URL and whether to show
 * messages as protected fields, which update-observer subclasses read while checking.
 */
package com.jf.qszy.util.upgrade;

public abstract class DefaultUpdateObserver implements UpdateObserver {
    protected String mVersionName = null;
    protected int mVersionCode = 0;
    protected String mChannel = null;
    protected String mCheckUrl = null;
    protected boolean mShowDialog = true;

    public DefaultUpdateObserver(
            String versionName,  // 当前版本名称
            int versionCode,     // 当前版本号
            String channel,      // 当前应用的渠道
            String checkUrl,     // 当前应用的检查地址
            boolean showDialog) {// 检查失败或者没有更新时是否显示
        mVersionName = versionName;
        mVersionCode = versionCode;
        mChannel = channel;
        mCheckUrl = checkUrl;
        mShowDialog = showDialog;
    }
}
