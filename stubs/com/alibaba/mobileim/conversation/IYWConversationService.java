// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.conversation.IYWConversationService: the
// user's conversations, kept in memory by the kit (see YWIMKit).
package com.alibaba.mobileim.conversation;

public interface IYWConversationService {

    /** The conversation with this user, made when there is none yet. */
    YWConversation getConversationByUserId(String userId);

    void markReaded(YWConversation conversation);

    void deleteConversation(YWConversation conversation);
}
