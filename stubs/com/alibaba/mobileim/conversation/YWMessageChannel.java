// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.conversation.YWMessageChannel: makes messages.
package com.alibaba.mobileim.conversation;

public class YWMessageChannel {

    public static YWMessage createTextMessage(String content) {
        return new YWMessage(content);
    }
}
