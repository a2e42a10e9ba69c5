// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.YWIMCore: the chat server's clock is this
// device's.
package com.alibaba.mobileim;

public class YWIMCore {

    YWIMCore() {
    }

    public long getServerTime() {
        return System.currentTimeMillis();
    }
}
