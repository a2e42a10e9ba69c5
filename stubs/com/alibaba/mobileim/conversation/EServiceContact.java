// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.conversation.EServiceContact: a customer
// service desk, by account name and group id.
package com.alibaba.mobileim.conversation;

public class EServiceContact {

    private final String userId;

    public EServiceContact(String userId, int groupId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
