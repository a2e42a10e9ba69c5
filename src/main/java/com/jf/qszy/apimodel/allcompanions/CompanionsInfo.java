/*
 * Holds the companion listing for one city: a city label, a local-time string, an integer offset,
 * a count and the list of CompanionsInfoBean entries. It only stores what the setters put in and
 * adds no checks or defaults.
 */
package com.jf.qszy.apimodel.allcompanions;

import java.util.List;

public class CompanionsInfo {

    //全部陪游的城市
    private String city;
    //本地时间
    private String localTime;
    //时差
    private int jetlag;
    //可陪同的身份数
    private int companions;
    //列表内容
    private List<CompanionsInfoBean> companionsInfo;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocalTime() {
        return localTime;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public int getJetlag() {
        return jetlag;
    }

    public void setJetlag(int jetlag) {
        this.jetlag = jetlag;
    }

    /**
     * The count is stored separately from the list, so nothing here keeps it equal to
     * companionsInfo.size().
     */
    public int getCompanions() {
        return companions;
    }

    public void setCompanions(int companions) {
        this.companions = companions;
    }

    /**
     * Returns the stored list reference itself, or null if setCompanionsInfo was never called.
     */
    public List<CompanionsInfoBean> getCompanionsInfo() {
        return companionsInfo;
    }

    public void setCompanionsInfo(List<CompanionsInfoBean> companionsInfo) {
        this.companionsInfo = companionsInfo;
    }
}
