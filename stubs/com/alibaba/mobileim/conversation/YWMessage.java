// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.conversation.YWMessage: a chat message's text
// and the time it was made.
package com.alibaba.mobileim.conversation;

public class YWMessage {

    private final String content;
    private final long timeInMillisecond = System.currentTimeMillis();

    YWMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public long getTimeInMillisecond() {
        return timeInMillisecond;
    }
}
