/*
 * Prepares storage, the database and the region configuration before the app runs, reporting the
 * outcome as an InitialResult. initial() works in order: rebuild ADTFolder, check mounting and
 * free space, migrate data to the SD card and from the app path, and reopen the database. It then
 * reloads Entities and the region doc into GlobalVar.regionDoc and compares the doc's data version
 * with APP_DATA_VERSION. cancelInitial() sets a flag that initial() reads only at the end.
 */
package com.jf.qszy.util;

import android.content.Context;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.global.InitialDatas;

public class Initializer {
	public enum InitialResult {
		INITIALIZED,
		HAS_NO_REGION_DOC,
		TO_DOWNLOAD_DATA,
		
		STORAGE_UNMOUNTED,//storage不挂载或无效
		STORAGE_NO_ENOUGH_SPACE,
		
		INITIALIZING_FAILED,
		INITIALIZING_CANCELLED,
	}
	
	public static final int APP_DATA_VERSION = 3;
	
	private static Initializer _Initializer = null;
	private boolean mCancel = false;
	private Context mContext = null;
	private String mDownloadZipFileName = null;
	
	public Initializer(Context context) {
		if (context == null) throw new NullPointerException("context无效");
		mContext = context;
	}
	
	/**
	 * Lazily creates one shared instance from the first context passed; later contexts are
	 * ignored. The public constructor can still make separate instances.
	 */
	public static Initializer getInstance(Context context) {
		if (_Initializer == null) {
			_Initializer = new Initializer(context);
		}
		return _Initializer;
	}
	
	public void setDownloadZipFileName(String downloadZipFileName) {
		mDownloadZipFileName = downloadZipFileName;
	}
	
	public InitialResult initial() {
		mCancel = false;
		InitialResult result = InitialResult.INITIALIZED;
		ADTFolder adtFolder = null;
		//初始化adtFolder
		try {
			ADTFolder.releaseInstance();
			adtFolder = ADTFolder.getInstance(mContext);
		} catch (Exception ex) {
			// Only an exception whose message equals "SD卡未安装" (case-insensitive) maps to
			// STORAGE_UNMOUNTED; any other leaves adtFolder null and ends as INITIALIZING_FAILED.
			String exMsg = ex.getMessage();
			if (exMsg != null && exMsg.equalsIgnoreCase("SD卡未安装")) {
				result = InitialResult.STORAGE_UNMOUNTED;
				return result;
			}			
		}
		
		if ( adtFolder == null ) {
			result = InitialResult.INITIALIZING_FAILED;
		} else {					
			//存储介质是否正常挂载			
			if (!adtFolder.isMounted()) {
				result = InitialResult.STORAGE_UNMOUNTED;
			} 
			//存储介质剩余空间是否足够
			else if (!adtFolder.hasSpace()) {
				result = InitialResult.STORAGE_NO_ENOUGH_SPACE;
			} 
			else {																				
				//从手机存储卡迁移数据到存储介质
				try {
					adtFolder.checkAndUpgradeDataToSDCard();
				} catch (Exception ex) {
					result = InitialResult.INITIALIZING_FAILED;
					return result;
				}
				//从应用目录迁移数据包
				if (mDownloadZipFileName != null && mDownloadZipFileName.length() > 0) {
					adtFolder.checkAndUpgradeDataFromAppPath(mDownloadZipFileName);
				}
				//打开或创建数据库												
				String databasePath = ADTFolder.getInstance(mContext).getDatabasePath();
				// The old connection is closed before a helper is opened on the database path just
				// read.
				if (DBOpenHelper.dbHelper != null) {
					DBOpenHelper.dbHelper.closeConnection();
				}
				new DBOpenHelper(mContext, databasePath);
				//获取数据库管理类				
				Entities.releaseInstance();
				Entities entities = Entities.getInstance(mContext);
				//读取景区文档以及景区配置			
				try {
					// Failures here are only printed; the region-doc check below then decides the
					// result.
					readRegionConfig(entities);
				} catch (Exception ex) {ex.printStackTrace();}
				//检测数据包的版本是否和当前app需要的版本一致										
				if (!adtFolder.hasRegionDoc()
						|| GlobalVar.regionDoc == null
						|| GlobalVar.regionDoc.getRegionId() == null
						|| GlobalVar.regionDoc.getRegionId().length() <= 0
						|| GlobalVar.regionDoc.getDomain() == null
						|| GlobalVar.regionDoc.getDomain().length() <= 0) 
				{
					result = InitialResult.HAS_NO_REGION_DOC;
				} //GlobalVar.regionDoc需经readRegionConfig初始化获得
				else {
					// Any difference, e.g. a doc of version 2 against 3, resets the stored data
					// and asks for a fresh download.
					if (APP_DATA_VERSION != GlobalVar.regionDoc.getVersion()) {
						adtFolder.resetData();
						result = InitialResult.TO_DOWNLOAD_DATA;
					} else {					
						//当前数据包版本和app需要的一致
						if (mCancel) {
							mCancel = false;
							ADTFolder.releaseInstance();
							if (DBOpenHelper.dbHelper != null) {
								DBOpenHelper.dbHelper.closeConnection();
							}
							result = InitialResult.INITIALIZING_CANCELLED;
						}																		
					}
				}
			}
		}
		
		return result;
	}
	
	private void readRegionConfig(Entities entities) throws Exception {
		if (entities == null) throw new NullPointerException("entities无效");
		
		//获取景区配置文档
		ADTFolder adtFolder = ADTFolder.getInstance(mContext);											
		try {
			// If getCurRegion throws, GlobalVar.regionDoc keeps whatever value it already had, and
			// that value decides hasRegionDoc below.
			GlobalVar.regionDoc = entities.getCurRegion();
		} catch (Exception ex) {}			
		
		//获取景区配置并初始化
		if (GlobalVar.regionDoc != null) {
			adtFolder.setHasRegionDoc(true);
			InitialDatas mInitialDatas = new InitialDatas();
			mInitialDatas.initialVars();
		} else {
			adtFolder.setHasRegionDoc(false);
		}
	}

	public void cancelInitial() {
		synchronized (this) {
			mCancel = true;
		}
	}
}
