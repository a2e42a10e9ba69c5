/*
 * Holds one companion service record as plain state: identity, title, cover, price with unit, a
 * promotional price, service counts, language and descriptions, city name, rating tallies and a
 * list of plan details. Every accessor reads or writes a single field with no checks or
 * conversions, so whatever a caller or parser stores is returned unchanged.
 */
package com.jf.qszy.apimodel.companionservice;

import java.util.List;

public class DataBean {

    private int id;
    private String title;
    private String cover;
    /**
     * The int fields start at 0 when never set, so a zero price cannot be told apart from a price
     * that was never filled in.
     */
    private int price;
    private String unit;
    /**
     * Typed as Object, so it holds whatever value it is given; a caller must check its runtime
     * type, or null, before treating it as a number or as text.
     */
    private Object promote_price;
    private int service_times;
    private String service_language;
    private String service_description;
    private String price_description;
    private String cityName;
    /**
     * Nothing here ties times to best_times, gengeral_times and bad_times; each count is set on
     * its own, so their sum can differ from times.
     */
    private int times;
    private int best_times;
    private int gengeral_times;
    private int bad_times;
    /**
     * Null until setPlanDetails is called, so callers that iterate it must handle that case.
     */
    private List<PlanDetailsBean> planDetails;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Object getPromote_price() {
        return promote_price;
    }

    public void setPromote_price(Object promote_price) {
        this.promote_price = promote_price;
    }

    public int getService_times() {
        return service_times;
    }

    public void setService_times(int service_times) {
        this.service_times = service_times;
    }

    public String getService_language() {
        return service_language;
    }

    public void setService_language(String service_language) {
        this.service_language = service_language;
    }

    public String getService_description() {
        return service_description;
    }

    public void setService_description(String service_description) {
        this.service_description = service_description;
    }

    public String getPrice_description() {
        return price_description;
    }

    public void setPrice_description(String price_description) {
        this.price_description = price_description;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getBest_times() {
        return best_times;
    }

    public void setBest_times(int best_times) {
        this.best_times = best_times;
    }

    public int getGengeral_times() {
        return gengeral_times;
    }

    public void setGengeral_times(int gengeral_times) {
        this.gengeral_times = gengeral_times;
    }

    public int getBad_times() {
        return bad_times;
    }

    public void setBad_times(int bad_times) {
        this.bad_times = bad_times;
    }

    public List<PlanDetailsBean> getPlanDetails() {
        return planDetails;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getPlanDetails.
     */
    public void setPlanDetails(List<PlanDetailsBean> planDetails) {
        this.planDetails = planDetails;
    }
}
