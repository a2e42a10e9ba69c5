/*
 * Getter-only holder for a city's special service list reply; msg is stored but has no getter.
 * Each DataBean describes one service: its id, the guide's id, title, cover image, description,
 * the guide's avatar, price with unit, service time text, and the best_times, gengeral_times and
 * bad_times texts.
 */
package com.jf.qszy.apimodel.special;

import java.util.List;

/**
 * 城市的特色服务列表的应答。
 */
public class SpecialItem {

    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String companionId;
        private String title;
        private String cover;
        private String service_description;
        private String icon_url;
        /**
         * price is text and is never parsed here; unit is kept apart from it.
         */
        private String price;
        private String unit;
        private String serviceTimes;
        private String best_times;
        /**
         * The field keeps its spelling gengeral_times, and the getter matches it.
         */
        private String gengeral_times;
        private String bad_times;

        public String getId() {
            return id;
        }

        public String getCompanionId() {
            return companionId;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getService_description() {
            return service_description;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String getPrice() {
            return price;
        }

        public String getUnit() {
            return unit;
        }

        public String getServiceTimes() {
            return serviceTimes;
        }

        public String getBest_times() {
            return best_times;
        }

        public String getGengeral_times() {
            return gengeral_times;
        }

        public String getBad_times() {
            return bad_times;
        }
    }
}
