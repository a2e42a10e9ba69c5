/*
 * Describes one companion in a city listing: identity, profile text, service counters held as
 * strings, int flags, and three nested lists of photos, tags and city names. Tags and city names
 * reuse the companionInfo beans, while photos use this package's own PhotosBean, so the two photo
 * classes cannot be swapped for each other. Every accessor reads or writes its field directly, and
 * toString builds a one-line text dump.
 */
package com.jf.qszy.apimodel.allcompanions;

import com.jf.qszy.apimodel.companionInfo.CityNameBean;
import com.jf.qszy.apimodel.companionInfo.TagsBean;

import java.util.List;

/**
 * Has only the implicit no-argument constructor, so a new instance holds null references and zero
 * ints until its setters run.
 */
public class CompanionsInfoBean {

    //全局唯一标识
    private String id;
    //用户姓名
    private String userName;
    //手机号
    private String phone;
    //头像地址
    private String icon_url;
    //即时通讯登录用户名
    private String nim_username;
    //旅游类型
    private String tourist_type;
    //结伴方式
    private String trip_type;
    //年龄标签
    private String ageTag;
    //籍贯
    private String birth_place;
    //常住地
    private String residence_place;
    //介绍内容
    private String introduce;
    //语言
    private String service_language;
    //是否认证
    private int isChecked;
    /**
     * An int flag like isChecked and collected, so it reads as 0 when never set.
     */
    private int isStar;
    //陪伴次数
    private String service_times;
    //得分
    private String service_score;
    //是否被收藏
    private int collected;
    //照片列表
    private List<PhotosBean> photos;
    //标签
    private List<TagsBean> tags;
    //城市名字
    private List<CityNameBean> cityName;

    public int getIsStar() {
        return isStar;
    }

    public void setIsStar(int isStar) {
        this.isStar = isStar;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getNim_username() {
        return nim_username;
    }

    public void setNim_username(String nim_username) {
        this.nim_username = nim_username;
    }

    public String getTourist_type() {
        return tourist_type;
    }

    public void setTourist_type(String tourist_type) {
        this.tourist_type = tourist_type;
    }

    public String getTrip_type() {
        return trip_type;
    }

    public void setTrip_type(String trip_type) {
        this.trip_type = trip_type;
    }

    public String getAgeTag() {
        return ageTag;
    }

    public void setAgeTag(String ageTag) {
        this.ageTag = ageTag;
    }

    public String getBirth_place() {
        return birth_place;
    }

    public void setBirth_place(String birth_place) {
        this.birth_place = birth_place;
    }

    public String getResidence_place() {
        return residence_place;
    }

    public void setResidence_place(String residence_place) {
        this.residence_place = residence_place;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getService_language() {
        return service_language;
    }

    public void setService_language(String service_language) {
        this.service_language = service_language;
    }

    /**
     * Returns the raw int rather than a boolean; an unset value reads as 0.
     */
    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * The count is kept as a String, for example "12" rather than 12, so callers must parse it
     * before doing arithmetic.
     */
    public String getService_times() {
        return service_times;
    }

    public void setService_times(String service_times) {
        this.service_times = service_times;
    }

    /**
     * The score is also a String; Double.parseDouble("4.5") gives 4.5 but throws on null or
     * non-numeric text.
     */
    public String getService_score() {
        return service_score;
    }

    public void setService_score(String service_score) {
        this.service_score = service_score;
    }


    /**
     * Returns 0 when setCollected was never called.
     */
    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this bean's photos; it is null if
     * never set.
     */
    public List<PhotosBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotosBean> photos) {
        this.photos = photos;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    /**
     * Elements are companionInfo.CityNameBean, shared with the other profile beans; returns null
     * if never set.
     */
    public List<CityNameBean> getCityName() {
        return cityName;
    }

    public void setCityName(List<CityNameBean> cityName) {
        this.cityName = cityName;
    }

    @Override
    public String toString() {
        // Joins the fields with quotes around String values. Null fields print as "null", and
        // lists print through their elements' own toString.
        return "CompanionsInfoBean{" +
                "id='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", phone='" + phone + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", nim_username='" + nim_username + '\'' +
                ", tourist_type='" + tourist_type + '\'' +
                ", trip_type='" + trip_type + '\'' +
                ", ageTag='" + ageTag + '\'' +
                ", birth_place='" + birth_place + '\'' +
                ", residence_place='" + residence_place + '\'' +
                ", introduce='" + introduce + '\'' +
                ", service_language='" + service_language + '\'' +
                ", isChecked=" + isChecked +
                ", service_times='" + service_times + '\'' +
                ", service_score='" + service_score + '\'' +
                ", collected=" + collected +
                ", photos=" + photos +
                ", tags=" + tags +
                ", cityName=" + cityName +
                '}';
    }
}
