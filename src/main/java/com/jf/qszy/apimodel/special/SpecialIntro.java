/*
 * Getter-only holder for the introduction of a guide who offers a special service; it has no
 * getMsg, so msg is stored but not exposed. The data part holds the avatar, name, verification
 * flag, collected flag, birth and residence places, introduction, service languages, the cities
 * served as CityNameBean and a list of photos or videos.
 */
package com.jf.qszy.apimodel.special;

import com.jf.qszy.apimodel.companionInfo.CityNameBean;

import java.util.List;

/**
 * 特色服务的向导介绍的应答。
 */
public class SpecialIntro {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String icon_url;
        private String userName;
        private int isChecked;
        /** 1 为已收藏 */
        private int collected;
        private String birth_place;
        private String residence_place;
        private String introduce;
        /**
         * Languages arrive as one string, not as a list.
         */
        private String service_language;
        private List<CityNameBean> cityName;
        private List<PhotosBean> photos;

        public String getIcon_url() {
            return icon_url;
        }

        public String getUserName() {
            return userName;
        }

        public int getIsChecked() {
            return isChecked;
        }

        public int getCollected() {
            return collected;
        }

        /**
         * The only setter in this model, so callers can change the collected flag on the held
         * object without a new reply.
         */
        public void setCollected(int collected) {
            this.collected = collected;
        }

        public String getBirth_place() {
            return birth_place;
        }

        public String getResidence_place() {
            return residence_place;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getService_language() {
            return service_language;
        }

        public List<CityNameBean> getCityName() {
            return cityName;
        }

        public List<PhotosBean> getPhotos() {
            return photos;
        }

        public static class PhotosBean {
            /** 1 图片，2 视频 */
            private int img_video_type;
            /**
             * url is used for both kinds; img_video_type alone tells which one it is.
             */
            private String url;

            public int getImg_video_type() {
                return img_video_type;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
