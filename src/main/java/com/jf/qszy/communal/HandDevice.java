/*
 * Holds the signed-in user's profile fields and the device's longitude and latitude as plain
 * get/set pairs, with no checks of its own. GlobalVar keeps one shared instance in handDevice,
 * which screens read and write directly. GlobalVar.getlogin counts the user as signed in only
 * while both userId and access_Token are non-null and non-empty, so clearing either of them signs
 * the user out.
 */
package com.jf.qszy.communal;

/**
 * 描述:用户设备信息 (the signed-in user's profile and the device's position)
 */
public class HandDevice {
    /**
     * Null until set, and one of the two values getlogin checks: a null or empty id reads as
     * signed out even while a token is held.
     */
    private String userId;
    private String userName;
    private String nickName;
    private String phoneNo;
    private String IDCode;
    private String IDType;
    private String gender;
    private String birthDate;
    private String residence;
    private String photo;
    /**
     * getlogin needs this to be non-empty alongside userId; a user id without a token still reads
     * as signed out.
     */
    private String access_Token;
    private String updatetime;
    private String userType;
    private String accountType;
    /**
     * Both coordinates stay at 0.0 until set, and these getters cannot tell that default apart
     * from a real position at 0,0.
     */
    private double longitude;
    private double latitude;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getIDCode() {
        return IDCode;
    }

    public void setIDCode(String IDCode) {
        this.IDCode = IDCode;
    }

    public String getIDType() {
        return IDType;
    }

    public void setIDType(String IDType) {
        this.IDType = IDType;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getResidence() {
        return residence;
    }

    public void setResidence(String residence) {
        this.residence = residence;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAccess_Token() {
        return access_Token;
    }

    public void setAccess_Token(String access_Token) {
        this.access_Token = access_Token;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
