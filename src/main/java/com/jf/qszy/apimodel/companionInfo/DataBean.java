/*
 * Holds the fullest companion profile of these models. Besides the listing fields it carries a
 * person type, chat login strings, a last-login time, introduction and trip-time strings, a
 * collected flag and a list of time plans. Photos, tags, city names and time plans all use this
 * package's beans, and the other profile beans import its tag and city-name beans as well. Every
 * accessor is a direct field read or write with no conversion.
 */
package com.jf.qszy.apimodel.companionInfo;

import java.util.List;

public class DataBean {

    private String id;
    private String userName;
    private String phone;
    /**
     * Stored as free text; no set of allowed values is checked here.
     */
    private String person_type;
    private String icon_url;
    private String nim_username;
    private String nim_password;
    /**
     * Kept as an unparsed String, so any date handling happens in callers, which must know its
     * text format.
     */
    private String lastLoginDateUtc;
    private String tourist_type;
    private String trip_type;
    private String ageTag;
    private String birth_place;
    private String residence_place;
    private String introduce;
    private String service_language;
    /**
     * An int flag that reads as 0 when never set.
     */
    private int isChecked;
    private String service_times;
    private String service_score;
    /**
     * A String rather than an int flag, so its values are compared as text.
     */
    private String can_introduce;
    /**
     * Kept as raw text with no time parsing.
     */
    private String trip_time;
    /**
     * An int flag sitting beside the String-typed ones; it is 0 when never set.
     */
    private int collected;
    /**
     * The elements are the Parcelable companionInfo.PhotosBean, so each one can be written to an
     * Android Parcel.
     */
    private List<PhotosBean> photos;
    private List<TagsBean> tags;
    private List<CityNameBean> cityName;
    /**
     * TimePlanBean comes from this package; the list is null until setTimePlan is called.
     */
    private List<TimePlanBean> timePlan;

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

    public String getPerson_type() {
        return person_type;
    }

    public void setPerson_type(String person_type) {
        this.person_type = person_type;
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

    public String getNim_password() {
        return nim_password;
    }

    public void setNim_password(String nim_password) {
        this.nim_password = nim_password;
    }

    public String getLastLoginDateUtc() {
        return lastLoginDateUtc;
    }

    public void setLastLoginDateUtc(String lastLoginDateUtc) {
        this.lastLoginDateUtc = lastLoginDateUtc;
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

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    public String getService_times() {
        return service_times;
    }

    public void setService_times(String service_times) {
        this.service_times = service_times;
    }

    public String getService_score() {
        return service_score;
    }

    public void setService_score(String service_score) {
        this.service_score = service_score;
    }

    public String getCan_introduce() {
        return can_introduce;
    }

    public void setCan_introduce(String can_introduce) {
        this.can_introduce = can_introduce;
    }

    public String getTrip_time() {
        return trip_time;
    }

    public void setTrip_time(String trip_time) {
        this.trip_time = trip_time;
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

    public List<CityNameBean> getCityName() {
        return cityName;
    }

    public void setCityName(List<CityNameBean> cityName) {
        this.cityName = cityName;
    }

    /**
     * Returns the stored list reference itself, or null if never set.
     */
    public List<TimePlanBean> getTimePlan() {
        return timePlan;
    }

    public void setTimePlan(List<TimePlanBean> timePlan) {
        this.timePlan = timePlan;
    }

}
