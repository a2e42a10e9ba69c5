/*
 * Accepts a URL only when it is non-null, has an http or https scheme and passes
 * URLUtil.isValidUrl. Otherwise it shows a toast and returns false.
 */
package com.jf.qszy.Util;

import android.content.Context;
import android.webkit.URLUtil;
import android.widget.Toast;

/**
 * 网页地址检查：只打开 http/https 地址，否则提示。
 */
public class UrlChecker {

    public static boolean checkUrl(Context context, String url) {
        if (url != null && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) && URLUtil.isValidUrl(url)) {
            return true;
        }
        Toast.makeText(context, "网页地址无效", Toast.LENGTH_SHORT).show();
        return false;
    }
}
