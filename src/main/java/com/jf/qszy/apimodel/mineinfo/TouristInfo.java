/*
 * Profile holder that is mostly getter-only: only icon_url, nickName and address have setters, so
 * those three are the fields code can change after the object is filled.
 */
package com.jf.qszy.apimodel.mineinfo;

/**
 * 登录用户的资料（“我的”页面，也缓存在本机）。
 */
public class TouristInfo {

    private String icon_url;
    private String background;
    /** 实名认证：0 未认证，1 已通过，2 审核中 */
    private int isChecked;
    private String userName;
    private String nickName;
    private String phone;
    /**
     * The ID card number is plain text; nothing in the class masks or checks it.
     */
    private String idCard;
    private String address;
    /**
     * Sex is kept as text, not as a numeric code.
     */
    private String sex;

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getBackground() {
        return background;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public String getUserName() {
        return userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSex() {
        return sex;
    }
}
