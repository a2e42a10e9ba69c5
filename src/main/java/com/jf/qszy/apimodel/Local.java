/*
 * Holds a region's Id and Name together with its list of cities, each a CitysBean with the same
 * two fields. getCitys returns the stored list itself, which is null until it is set.
 */
package com.jf.qszy.apimodel;

import java.util.List;

public class Local {
    private String Id;
    private String Name;
    private List<CitysBean> citys;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public List<CitysBean> getCitys() {
        return citys;
    }

    public void setCitys(List<CitysBean> citys) {
        this.citys = citys;
    }

    /**
     * Declared as a static nested class, so instances need no enclosing Local.
     */
    public static class CitysBean {
        private String Id;
        private String Name;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
    }
}
