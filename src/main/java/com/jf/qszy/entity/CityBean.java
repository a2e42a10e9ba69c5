/*
 * Simple holder of a province id, a name and a list of RegionDocs entries, built either empty or
 * from given values.
 */
package com.jf.qszy.entity;

import java.util.ArrayList;
import java.util.List;

public class CityBean {

    /**
     * The field names start with capitals. The list field shares its name with its element type:
     * Java reads RegionDocs as the type inside generic arguments and as the field in assignments.
     */
    private String ProvinceId;
    private String Name;

    private List<RegionDocs> RegionDocs;

    public CityBean(String provinceId, String name, List<RegionDocs> regionDocs,
            String time) {
        super();
        ProvinceId = provinceId;
        Name = name;
        RegionDocs = regionDocs;
    }

    /**
     * The no-argument constructor sets empty strings and an empty list, so the getters return
     * non-null values until a setter passes null.
     */
    public CityBean() {
        super();
        ProvinceId = "";
        Name = "";
        RegionDocs = new ArrayList<RegionDocs>();
    }

    public String getProvinceId() {
        return ProvinceId;
    }

    public void setProvinceId(String provinceId) {
        ProvinceId = provinceId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public List<RegionDocs> getRegionDocs() {
        return RegionDocs;
    }

    public void setRegionDocs(List<RegionDocs> regionDocs) {
        RegionDocs = regionDocs;
    }
}
