// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.utility.IMUtil: the time of a message as a
// list shows it, "HH:mm" on the server's day and "yyyy-MM-dd" before.
package com.alibaba.mobileim.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IMUtil {

    public static String getFormatTime(long time, long serverTime) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = day.format(new Date(time));
        return date.equals(day.format(new Date(serverTime)))
                ? new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time)) : date;
    }
}
