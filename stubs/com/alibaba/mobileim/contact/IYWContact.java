// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.contact.IYWContact: a chat contact.
package com.alibaba.mobileim.contact;

public interface IYWContact {

    String getUserId();

    String getAppKey();

    String getShowName();

    String getAvatarPath();
}
