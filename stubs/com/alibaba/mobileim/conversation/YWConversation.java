// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.conversation.YWConversation: a conversation
// with one contact that keeps in memory the messages sent to it, so the latest one can be read
// back. Nothing arrives from the other side, so nothing is unread.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

import java.util.ArrayList;
import java.util.List;

public class YWConversation {

    private final YWP2PConversationBody body;
    private final List<YWMessage> messages = new ArrayList<>();
    private final YWMessageSender sender = new YWMessageSender(messages);

    public YWConversation(IYWContact contact) {
        body = new YWP2PConversationBody(contact);
    }

    public YWConversationBody getConversationBody() {
        return body;
    }

    public YWMessageSender getMessageSender() {
        return sender;
    }

    /** The latest message sent, or null. */
    public YWMessage getLastestMessage() {
        synchronized (messages) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public String getLatestContent() {
        YWMessage last = getLastestMessage();
        return last == null ? "" : last.getContent();
    }

    public long getLatestTimeInMillisecond() {
        YWMessage last = getLastestMessage();
        return last == null ? 0 : last.getTimeInMillisecond();
    }

    public int getUnreadCount() {
        return 0;
    }

    public YWConversationDraft getConversationDraft() {
        return null;
    }
}
