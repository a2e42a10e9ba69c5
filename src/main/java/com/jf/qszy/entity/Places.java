/*
 * Groups hot cities and provinces as lists, with a search over cities by a key string.
 */
package com.jf.qszy.entity;

import java.util.List;

/**
 * 省市及热点城市
 * 
 * 
 */
public class Places {

    private List<City> mHotCities;
    private List<Province> mProvinces;

    public List<City> getHotCities() {
        return null;
    }

    public List<Province> getProvinces() {
        return null;
    }

    public List<City> search(String Key) {
        return null;
    }

}
