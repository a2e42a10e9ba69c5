/*
 * Immutable payload carrying the new avatar URL, address and nickname. They are set once in the
 * constructor and read by subscribers through the getters.
 */
package com.jf.qszy.Util.event;

/**
 * EventBus事件：个人资料（头像、地址、昵称）修改之后发出。
 */
public class UserInfoEvent {

    private final String iconUrl;
    private final String address;
    private final String nickName;

    public UserInfoEvent(String iconUrl, String address, String nickName) {
        this.iconUrl = iconUrl;
        this.address = address;
        this.nickName = nickName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getNickName() {
        return nickName;
    }
}
