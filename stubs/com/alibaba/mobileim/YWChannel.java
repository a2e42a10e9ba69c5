// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.YWChannel: the resources the kit hands out
// (the system's; the app passes them on to Fresco's hierarchy builder, which does not read them).
package com.alibaba.mobileim;

import android.content.res.Resources;

public class YWChannel {

    public static Resources getResources() {
        return Resources.getSystem();
    }
}
