/*
 * Immutable pair of an image address and a downloaded flag, both fixed at construction because the
 * class has no setters.
 */
package com.jf.qszy.apimodel;

/**
 * 景区的一张图片：地址，是否已下载到本机。
 */
public class ScenicPhotoBean {

    private String url;
    private boolean download;

    public ScenicPhotoBean(String url, boolean download) {
        this.url = url;
        this.download = download;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDownload() {
        return download;
    }
}
