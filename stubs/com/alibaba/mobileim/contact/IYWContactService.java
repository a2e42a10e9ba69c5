// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.contact.IYWContactService: contact profiles
// and message-receiving flags (1 = blocked, 2 = received); see YWIMKit.
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public interface IYWContactService {

    IYWContact getContactProfileInfo(String userId, String appKey);

    int getMsgRecFlagForContact(String userId, String appKey);

    void setContactMsgRecType(IYWContact contact, int flag, int timeoutSeconds, IWxCallback callback);

    void setContactHeadClickListener(IYWContactHeadClickListener listener);

    void syncContactsOnlineStatus(List<IYWContact> contacts, IWxCallback callback);
}
