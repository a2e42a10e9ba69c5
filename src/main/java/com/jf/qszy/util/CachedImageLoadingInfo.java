package com.jf.qszy.util;

import java.io.Serializable;
import java.util.Date;

/**
 * 缓存的图片加载信息<br>
 *
 */

public class CachedImageLoadingInfo implements Serializable {

	private static final long	serialVersionUID			= -6392909827589296879L;
	
	
	private String mUrl			= null;	// 图片链接
	/**
	 * Passed along with the URL to ImagesCache.getCachedImage; a null value is passed on as it is.
	 */
	private Date mUpdatedTime	= null;	// 图片更新时间
	/**
	 * A null or empty value makes CachedImageLoader use its own directory.
	 */
	private String mDirPath		= null;	// 图片缓存的目录路径，置null则沿用缓存器配置
	private String mFileName	= null;	// 图片的缓存文件名
	/**
	 * CachedImageLoader never reads this; clipping only happens when an ImageClip is passed to the
	 * three-argument loadCachedImage.
	 */
	private boolean mToClip		= false;// 图片过大是否需要被裁剪，true图片需要被裁剪
	
	
	/**
	 * 获取图片链接<br>
	 * 
	 * @return
	 */
	public String getUrl() {
		return mUrl;
	}

	/**
	 * 设置图片链接<br>
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		this.mUrl = url;
	}
	
	
	/**
	 * 获取图片更新时间
	 * 
	 * @return
	 */
	public Date getUpdatedTime() {
		return mUpdatedTime;
	}
	
	
	/**
	 * 设置图片更新时间
	 * 
	 * @param	updatedTime
	 */
	public void setUpdatedTime(Date updatedTime) {
		this.mUpdatedTime = updatedTime;
	}
	
	
	/**
	 * 获取图片缓存的目录路径<br>
	 * 
	 * @return
	 */
	public String getDirPath() {
		return mDirPath;
	}
	
	
	/**
	 * 设置图片缓存的目录路径<br>
	 * 
	 * @param	dirPath, 置null则沿用缓存器的配置
	 */
	public void setDirPath(String dirPath) {
		this.mDirPath = dirPath;
	}
	
	
	/**
	 * 获取图片缓存用的文件名<br>
	 * 
	 * @return
	 */
	public String getFileName() {
		return mFileName;
	}
	
	
	/**
	 * 设置图片缓存用的文件名<br>
	 * 
	 * @param	fileName
	 */
	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	
	/**
	 * 图片过大是否需要被裁剪<br>
	 * 
	 * @return		true图片需要被裁剪
	 */
	public boolean isToClip() {
		return mToClip;
	}

	
	/**
	 * 设置图片过大是否需要被裁剪<br>
	 * 
	 * @param		toClip true图片需要被裁剪
	 */
	public void setToClip(boolean toClip) {
		this.mToClip = toClip;
	}

	
}
