// Stand-in for Alibaba OpenIM's conversation message sender: a message sent is kept in its
// conversation (there is no chat server to deliver it to) and reported sent.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public class YWMessageSender {

    private final List<YWMessage> messages;

    YWMessageSender(List<YWMessage> messages) {
        this.messages = messages;
    }

    public void sendMessage(YWMessage message, long timeoutSeconds, IWxCallback callback) {
        synchronized (messages) {
            messages.add(message);
        }
        if (callback != null) {
            callback.onSuccess(message);
        }
    }
}
