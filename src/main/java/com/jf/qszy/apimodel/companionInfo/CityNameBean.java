/*
 * Holds one city name as text; the field has a getter and no setter.
 */
package com.jf.qszy.apimodel.companionInfo;

/**
 * 向导服务的一个城市（向导列表、收藏、向导资料、特色服务共用）。
 */
public class CityNameBean {

    private String name;

    public String getName() {
        return name;
    }
}
