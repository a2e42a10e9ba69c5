/*
 * Shows the given message as a short Toast in the given context.
 */
package com.jf.qszy.openimui.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 聊天服务的提示（如登录失败的原因）。
 */
public class Notification {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
