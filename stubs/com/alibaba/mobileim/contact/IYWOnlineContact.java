// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.contact.IYWOnlineContact: a contact's online
// status (0 = online).
package com.alibaba.mobileim.contact;

public interface IYWOnlineContact {

    int getOnlineStatus();
}
