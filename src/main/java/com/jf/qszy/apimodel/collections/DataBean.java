/*
 * Carries one companion profile keyed by companionId instead of id, with profile strings, string
 * counters, an int flag and four nested lists. Photos and services come from this package, while
 * tags and city names reuse the companionInfo beans. The accessors only read or write their
 * fields; there is no validation, copying or toString.
 */
package com.jf.qszy.apimodel.collections;

import com.jf.qszy.apimodel.companionInfo.CityNameBean;
import com.jf.qszy.apimodel.companionInfo.TagsBean;

import java.util.List;

public class DataBean {

    /**
     * Named companionId here, while the other profile beans use id, so code that moves values
     * between them has to map this name by hand.
     */
    private String companionId;
    private String userName;
    private String phone;
    /**
     * Declared as Object, so the stored value can be of any type; callers must check it with
     * instanceof before casting.
     */
    private Object service_type;
    private String icon_url;
    private String nim_username;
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
    /**
     * Kept as text, like service_score, so it needs parsing before any numeric use.
     */
    private String service_times;
    private String service_score;
    /**
     * The element type is collections.PhotosBean, a different class from the beans of the same
     * name in the other packages.
     */
    private List<PhotosBean> photos;
    private List<TagsBean> tags;
    /**
     * The element type AllServicesBean comes from this package; the list is null until
     * setAllServices is called.
     */
    private List<AllServicesBean> allServices;
    private List<CityNameBean> cityName;

    public String getCompanionId() {
        return companionId;
    }

    public void setCompanionId(String companionId) {
        this.companionId = companionId;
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

    /**
     * Returns the stored Object unchanged, whatever type it was set with.
     */
    public Object getService_type() {
        return service_type;
    }

    public void setService_type(Object service_type) {
        this.service_type = service_type;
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
     * Returns the raw int flag, 0 if never set.
     */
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

    /**
     * Returns the stored list reference itself, or null if never set.
     */
    public List<AllServicesBean> getAllServices() {
        return allServices;
    }

    public void setAllServices(List<AllServicesBean> allServices) {
        this.allServices = allServices;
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

    /**
     * Elements are companionInfo.CityNameBean; returns null if setCityName was never called.
     */
    public List<CityNameBean> getCityName() {
        return cityName;
    }

    public void setCityName(List<CityNameBean> cityName) {
        this.cityName = cityName;
    }

}
