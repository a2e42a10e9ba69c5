/*
 * Gson model for the city list reply, nested three deep. Each DataBean is a continent with its
 * countries in data2, and each Data2BeanX is a country with its cities in a field also named
 * data2. Each Data2Bean is a city with its region id, hot flag and jetlag text. Gson fills the
 * fields from the JSON, so field names must match the reply's keys, and any list absent from the
 * reply stays null.
 */
package com.jf.qszy.apimodel;

import java.util.List;

/**
 * 选择城市的应答：洲 → 国家 → 城市。
 */
public class ChooseCityInfo {

    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String continent;
        private List<Data2BeanX> data2;

        public String getContinent() {
            return continent;
        }

        public List<Data2BeanX> getData2() {
            return data2;
        }

        public static class Data2BeanX {
            private String name;
            private List<Data2Bean> data2;

            public String getName() {
                return name;
            }

            public List<Data2Bean> getData2() {
                return data2;
            }

            public static class Data2Bean {
                private String name;
                private String regionId;
                /** 1 为热门城市 */
                private int isHot;
                private String jetlag;

                public String getName() {
                    return name;
                }

                public String getRegionId() {
                    return regionId;
                }

                public int getIsHot() {
                    return isHot;
                }

                public String getJetlag() {
                    return jetlag;
                }
            }
        }
    }
}
