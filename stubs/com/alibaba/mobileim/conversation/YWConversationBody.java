// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.conversation.YWConversationBody: who a
// conversation is with.
package com.alibaba.mobileim.conversation;

public interface YWConversationBody {
}
