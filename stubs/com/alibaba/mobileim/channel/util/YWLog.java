// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.channel.util.YWLog: writes to Android's log.
package com.alibaba.mobileim.channel.util;

import android.util.Log;

public class YWLog {

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
