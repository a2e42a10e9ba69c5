/*
 * Describes an available update for the region data: database structure and data version numbers,
 * an update date, structure SQL (both as one string and as a list of StructInfo entries), a notice
 * message, a package URL, a force flag and an MD5 string. Its predicates decide which upgrades
 * apply. A structure upgrade needs a non-negative structure version together with non-empty SQL,
 * and a data upgrade needs a non-empty URL. urlEqual, required by UrlPackage, counts two packages
 * as the same when both URL and MD5 match, and release drops the date, message and URL.
 */
package com.jf.qszy.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 区域数据包信息
 *
 */
public class DataPackInfo implements Serializable, UrlPackage {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 8863055804876337258L;

    /**
     * Both version numbers start at -1, which isDBStructUpgrading treats as no structure upgrade.
     */
    private int mStructVerNo      = -1;   //数据库结构版本号
    private int mDataVerNo        = -1;   //数据版本号
    private Date mUpdatedDate      = null; //升级版本日期
    private List<StructInfo> mStructInfos;      //升级数据结构信息
    private String mStructSQL       = null;     //升级数据库结构SQL语句
    private String mMessage         = null;     //升级提示消息(公告信息)
    private String mPackUrl         = null;     //升级数据包网址
    private boolean mForceUpdating   = false;    //是否强制升级
    private String mMD5             = null;     //MD5校验字串 

    private final String CATEGORY = "数据";

    /**
     * 构造函数
     */
    public DataPackInfo() {
        super();
    }

    public int getStructVerNo() {
        return mStructVerNo;
    }

    public void setStructVerNo(int structVerNo) {
        this.mStructVerNo = structVerNo;
    }

    public int getDataVerNo() {
        return mDataVerNo;
    }

    public void setDataVerNo(int dataVerNo) {
        this.mDataVerNo = dataVerNo;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.mUpdatedDate = updatedDate;
    }

    public String getStructSQL() {
        return mStructSQL;
    }

    public void setStructSQL(String structSQL) {
        this.mStructSQL = structSQL;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    @Override
    public String getCategory() {
        return CATEGORY;
    }

    @Override
    public String getUrl() {
        return mPackUrl;
    }

    public void setUrl(String url) {
        this.mPackUrl = url;
    }

    public boolean isForceUpdating() {
        return mForceUpdating;
    }

    public void setForceUpdating(boolean forceUpdating) {
        this.mForceUpdating = forceUpdating;
    }

    @Override
    public String getMD5() {
        return mMD5;
    }

    public void setMD5(String md5) {
        this.mMD5 = md5;
    }

    /**
     * 是否升级数据库结构
     */
    public boolean isDBStructUpgrading() {
        // Example: structure version 2 with a non-empty SQL string gives true. The default -1, a
        // null SQL or an empty SQL string each give false.
        return mStructVerNo >= 0 && 
                mStructSQL != null &&
                mStructSQL.length() > 0;
    }

    /**
     * 是否升级内置区域数据
     */
    public boolean isDBDataUpgrading() {
        return mPackUrl != null && mPackUrl.length() > 0;
    }

    /**
     * 比较Url
     *
     * @param otherDataPack 比较的数据包对象
     *
     * @return 如果是同样的地址返回true，否则返回false
     */
    @Override
    public boolean urlEqual(UrlPackage otherDataPack) {
        // A null argument throws NullPointerException instead of returning false. If this object
        // lacks a URL or an MD5, the answer is false whatever the other package holds.
        if (otherDataPack != null) {
            if (mPackUrl != null && mMD5 != null) {
                // The URL is compared ignoring case and the MD5 exactly. "A/B.ZIP" and "a/b.zip"
                // match, but an MD5 of "ABC" against "abc" does not, so both sides must use the
                // same hex case.
                return mPackUrl.equalsIgnoreCase(otherDataPack.getUrl()) &&
                        mMD5.equals(otherDataPack.getMD5());
            }
        } else {
            throw new NullPointerException("otherDataPack无效");
        }
        return false;
    }

    /**
     * 释放内存空间，供对象回收
     */
    public void release() {
        // After release the URL is null, so isDBDataUpgrading and urlEqual both return false. The
        // MD5, the version numbers and the structure data are left as they were.
        mUpdatedDate = null;
        mMessage = null;
        mPackUrl = null;
        mForceUpdating = true;
    }

    /**
     * 获取结构信息
     */
    public List<StructInfo> getStructInfos() {
        return mStructInfos;
    }

    /**
     * 设置结构信息
     */
    public void setStructInfos(List<StructInfo> structInfos) {
        this.mStructInfos = structInfos;
    }

    /**
     * 结构信息
     */
    public class StructInfo implements Serializable{
        private int mStructVer  = -1;   // 数据库结构版本号
        private String mStructSQL = null;   // SQL语句
        
        public int getStructVer() {
            return mStructVer;
        }
        
        public void setStructVer(int structVer) {
            this.mStructVer = structVer;
        }
        
        public String getStructSQL() {
            return mStructSQL;
        }
        
        public void setStructSQL(String structSQL) {
            this.mStructSQL = structSQL;
        }
    }
}
