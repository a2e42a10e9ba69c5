/*
 * Describes an app version and the local data pack, and keeps one shared instance built from the
 * installed package. On its first call, the synchronized getInstance reads the version code and
 * name through PackageManager. It then opens Entities to read the data structure number and last
 * update time, releasing Entities on both success and failure, and attaches them as a DataPackInfo
 * only when that time is not null. Later calls return the same object until releaseInstance clears
 * its fields and drops it. As a UrlPackage it reports the category constant, the package URL and
 * the MD5, and urlEqual compares these with another package.
 */
package com.jf.qszy.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.Serializable;
import java.util.Date;

public class Version implements Serializable, UrlPackage{
	
	private static final long serialVersionUID = -3448583272075493862L;
	
	private final String CATEGORY = "版本";
	
	private int mVersionCode;
	private String mVersionName;
	private String mMessage;
	private String mPackageUrl;
	private boolean mForceUpdating;
	private DataPackInfo mDataPackInfo;
	private String mMD5;

	/**
	 * Checks the context, PackageManager, package name and PackageInfo in turn and throws at the
	 * first missing one. A NameNotFoundException from getPackageInfo also propagates, since the
	 * method declares Exception.
	 */
	public static synchronized Version getInstance(Context context) throws Exception {
		if (_Version == null) {
			if (context == null) throw new NullPointerException("Context无效");
			PackageManager packManager = context.getPackageManager();
			if (packManager == null) throw new NullPointerException("PackageManager无效");
			String packName = context.getPackageName();
			if (packName == null || packName.length() <= 0) throw new Exception("PackageName无效");
			PackageInfo packInfo = packManager.getPackageInfo(packName, 0);
			if (packInfo == null) throw new NullPointerException("PackageInfo无效");
			
			_Version = new Version();
			_Version.setVersionCode(packInfo.versionCode);
			_Version.setVersionName(packInfo.versionName);
			
			Entities entities = null;
			// The struct number and update time are read before release so their values outlive
			// the Entities object; any exception from Entities is rethrown after release.
			int structVerNo;
			Date curDBUpdatedTime;
			try {
				entities = Entities.newInstance(context);
				if (entities == null) throw new NullPointerException("entities无效");
				structVerNo = entities.getStructVerNo();
				curDBUpdatedTime = entities.getUpdatedTime();
				entities.release();
			} catch(Exception ex) {
				if (entities != null) {
					entities.release();
				}
				throw ex;
			}
			// With a null update time no DataPackInfo is created, so getDataPackInfo returns null
			// for that instance.
			if (curDBUpdatedTime != null) {
				if (_Version.mDataPackInfo == null) {
					_Version.mDataPackInfo = new DataPackInfo();
				}
				_Version.mDataPackInfo.setStructVerNo(structVerNo);
				_Version.mDataPackInfo.setUpdatedDate(curDBUpdatedTime);
			}
		}
		return _Version;
	}
	
	/**
	 * Reads the version code afresh on each call, with the same checks as getInstance, but builds
	 * and caches no Version.
	 */
	public static int getVersionCode(Context context) throws Exception {
		if (context == null) throw new NullPointerException("Context无效");
		PackageManager packManager = context.getPackageManager();
		if (packManager == null) throw new NullPointerException("PackageManager无效");
		String packName = context.getPackageName();
		if (packName == null || packName.length() <= 0) throw new Exception("PackageName无效");
		PackageInfo packInfo = packManager.getPackageInfo(packName, 0);
		if (packInfo == null) throw new NullPointerException("PackageInfo无效");
		return packInfo.versionCode;
	}
	
	/**
	 * Clears the shared instance's fields, including its DataPackInfo, then nulls the reference so
	 * the next getInstance reads the package again.
	 */
	public static synchronized void releaseInstance() {
		if (_Version != null) {
			_Version.release();
			_Version = null;
		}
	}
	
	public int getVersionCode() {
		return mVersionCode;
	}

	public void setVersionCode(int versionCode) {
		this.mVersionCode = versionCode;
	}

	public String getVersionName() {
		return mVersionName;
	}

	public void setVersionName(String versionName) {
		this.mVersionName = versionName;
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
		return mPackageUrl;
	}

	public void setUrl(String url) {
		this.mPackageUrl = url;
	}

	public boolean isForceUpdating() {
		return mForceUpdating;
	}

	public void setForceUpdating(boolean forceUpdating) {
		this.mForceUpdating = forceUpdating;
	}

	public DataPackInfo getDataPackInfo() {
		return mDataPackInfo;
	}

	public void setDataPackInfo(DataPackInfo dataPackInfo) {
		this.mDataPackInfo = dataPackInfo;
	}
	
	@Override
	public String getMD5() {
		return mMD5;
	}

	public void setMD5(String md5) {
		this.mMD5 = md5;
	}

	@Override
	public boolean urlEqual(UrlPackage other) {
		if (other == null) throw new NullPointerException("otherVersion无效");
		// Returns false when this object's URL or MD5 is null. Otherwise URLs match ignoring case
		// and MD5 strings must match exactly, so "A.apk" equals "a.apk" only when both MD5 values
		// are equal. A null other throws NullPointerException.
		return mPackageUrl != null && mMD5 != null && mPackageUrl.equalsIgnoreCase(other.getUrl()) && mMD5.equals(other.getMD5()); 
	}
	
	public void release() {
		mVersionCode = 0;
		mVersionName = null;
		mMessage = null;
		mPackageUrl = null;
		mForceUpdating = true;
		if (mDataPackInfo != null) {
			mDataPackInfo.release();
			mDataPackInfo = null;
		}
	}
	
	private static Version _Version = null;
	
	/**
	 * The version code starts at -1 and force updating at true; getInstance overwrites the code
	 * and name from PackageInfo.
	 */
	public Version() {
		mVersionCode = -1;
		mVersionName = null;
		mMessage = null;
		mPackageUrl = null;
		mForceUpdating = true;
		mDataPackInfo = null;
		mMD5 = null;
	}
}
