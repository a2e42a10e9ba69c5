/*
 * Plain holder for one media entry of a collections profile: an int type code and a URL string,
 * each with a direct getter and setter.
 */
package com.jf.qszy.apimodel.collections;

public class PhotosBean {

    private int img_video_type;
    private String url;

    public int getImg_video_type() {
        return img_video_type;
    }

    public void setImg_video_type(int img_video_type) {
        this.img_video_type = img_video_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
