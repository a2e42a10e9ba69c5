/*
 * Serializable value object for one picture of a surprise or roast post, kept in the imagelist of
 * MySurprise and MyRoast. It holds a full-size URL, a thumbnail URL and a local cache path;
 * discoverId and seq can be set but are never read back through this class.
 */
package com.jf.qszy.communal;

import java.io.Serializable;

/**
 * 惊喜、吐槽的一张图片
 */
public class MyImages implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private int discoverId;
    private String urlPict;
    private String urlThurmb;
    private int seq;
    /**
     * Null until a local copy is recorded; only the URL fields are set before then.
     */
    private String cacheImagePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDiscoverId(int discoverId) {
        this.discoverId = discoverId;
    }

    public String getUrlPict() {
        return urlPict;
    }

    public void setUrlPict(String urlPict) {
        this.urlPict = urlPict;
    }

    public String getUrlThurmb() {
        return urlThurmb;
    }

    public void setUrlThurmb(String urlThurmb) {
        this.urlThurmb = urlThurmb;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getCacheImagePath() {
        return cacheImagePath;
    }

    public void setCacheImagePath(String cacheImagePath) {
        this.cacheImagePath = cacheImagePath;
    }
}
