/*
 * Getter-only holder for the home page reply. The data part carries one city (name, region id,
 * time difference text and a list of picture and link pairs), the address of the service page and
 * a list of recommended services. Each service has a long id, photo and icon addresses, a title, a
 * description, the companion id as text and an int service type. Nothing in these classes checks
 * or converts the values; every getter returns the stored field, so a list that was never assigned
 * comes back null.
 */
package com.jf.qszy.apimodel;

import java.util.List;

/**
 * 首页的应答：城市（名称、编号、时差、广告图）、服务页地址、推荐的服务。
 */
public class HomeInfoData {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private CityBean city;
        private String srvUrl;
        private List<ServicesBean> services;

        public CityBean getCity() {
            return city;
        }

        public String getSrvUrl() {
            return srvUrl;
        }

        public List<ServicesBean> getServices() {
            return services;
        }

        public static class CityBean {
            private String name;
            private String regionId;
            /**
             * Held as text, not a number, so callers must parse it before doing any arithmetic.
             */
            private String jetlag;
            private List<PicInfoBean> picInfo;

            public String getName() {
                return name;
            }

            public String getRegionId() {
                return regionId;
            }

            public String getJetlag() {
                return jetlag;
            }

            public List<PicInfoBean> getPicInfo() {
                return picInfo;
            }

            public static class PicInfoBean {
                private String url;
                private String link;

                public String getUrl() {
                    return url;
                }

                public String getLink() {
                    return link;
                }
            }
        }

        public static class ServicesBean {
            /**
             * srvId is a long while companionId stays a String, so ids of the two kinds are
             * compared differently.
             */
            private long srvId;
            private String service_photo;
            private String title;
            private String icon_url;
            private String companionId;
            private String service_description;
            private int service_type;

            public long getSrvId() {
                return srvId;
            }

            public String getService_photo() {
                return service_photo;
            }

            public String getTitle() {
                return title;
            }

            public String getIcon_url() {
                return icon_url;
            }

            public String getCompanionId() {
                return companionId;
            }

            public String getService_description() {
                return service_description;
            }

            public int getService_type() {
                return service_type;
            }
        }
    }
}
