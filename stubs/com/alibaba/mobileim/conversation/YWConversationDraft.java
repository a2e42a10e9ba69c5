// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.conversation.YWConversationDraft: text typed
// in a chat and not sent (the kit's chat screen is not here, so there is none).
package com.alibaba.mobileim.conversation;

public interface YWConversationDraft {

    String getContent();
}
