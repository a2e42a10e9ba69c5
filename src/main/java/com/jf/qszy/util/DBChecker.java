/*
 * Asks the server whether the local database needs a structure or data upgrade and turns the reply
 * into a DataPackInfo. The constructor fixes the request URL from GlobalVar.texturl3. get() posts
 * the region id and the structure and data version numbers read from Entities. It then parses
 * structure SQL steps from "info" and the data pack's URL, version and MD5 from "info2". quit()
 * and release() set the cancel flag under the same WebClient lock that get() takes before posting.
 */
package com.jf.qszy.util;

import android.content.Context;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.DataPackInfo;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.task.IGet;
import com.jf.qszy.web.ResponseException;
import com.jf.qszy.web.WebClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DBChecker implements IGet<DataPackInfo> {
	private final String GETTIING_URL = "%sHandDevice/";
	private final String GET_DB_UPGRADING_INFO_METHOD = "GetVersionDateLogInfo";
	private final String STRUCT_VERSION_NO_PARAMNAME = "verNo";
	private final String DATA_VERSION_NO_PARAMNAME = "sysNo";
	private final String REGION_ID_PARAMNAME = "regionId";
	
	private NameValuePair mRegionIdParam = null;
	private String mUrl = null;
	private WebClient mWebClient = null;
	private Context mContext = null;
	private boolean mCancel = false;
	private int mStructVerNo = -1;
	private int mDataVerNo = -1;
	
	public DBChecker(Context context) {		
		if (context == null) throw new NullPointerException("context无效");
				
		String domain = GlobalVar.texturl3;
		String regionId = GlobalVar.regionDoc.getRegionId();
		if (regionId == null || regionId.length() <= 0) {
		}
		
		// GETTIING_URL plus "%s" gives "%sHandDevice/%s", so a domain D yields D +
		// "HandDevice/GetVersionDateLogInfo", with no separator inserted after D.
		mUrl = String.format(GETTIING_URL + "%s", domain, GET_DB_UPGRADING_INFO_METHOD);
		mRegionIdParam = new BasicNameValuePair(REGION_ID_PARAMNAME, regionId);
		mWebClient = new WebClient();
		mContext = context;
	}
		
	@Override
	public DataPackInfo get() throws Exception {
		// Clearing the flag here discards a quit() made before get() started; only a quit()
		// arriving during this call counts.
		mCancel = false;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The region is read at each check, so a checker kept across a city switch asks for the new one.
		params.add(new BasicNameValuePair(REGION_ID_PARAMNAME, GlobalVar.regionDoc.getRegionId()));
		
		Entities entities = Entities.getInstance(mContext);
		int structVersionNo = entities.getStructVerNo();
		NameValuePair structVerNoParam = new BasicNameValuePair(STRUCT_VERSION_NO_PARAMNAME, String.valueOf(structVersionNo));
		params.add(structVerNoParam);
		
		int dataVerNo = entities.getDataVerNo();
		NameValuePair dataVerNoParam = new BasicNameValuePair(DATA_VERSION_NO_PARAMNAME, String.valueOf(dataVerNo));		
		params.add(dataVerNoParam);
		
		mWebClient.setRequestUrl(mUrl);		
		// quit() takes the same lock: if it ran first, this returns null without posting; if it
		// runs after this block, its abort() reaches the WebClient during the post below.
		synchronized (mWebClient) {
			if (mCancel) {
				mCancel = false;
				return null;
			}
		}
		Object dbUpgradingInfoObj = mWebClient.post(params);
		if (dbUpgradingInfoObj == null || !(dbUpgradingInfoObj instanceof String)) throw new Exception("dbUpgradingInfoObj无效");
		String dbUpgradingInfoJson = (String)dbUpgradingInfoObj;
		if (dbUpgradingInfoJson.length() <= 0) throw new Exception("dbUpgradingInfoJson无效");
		JSONObject dbUpgradingInfoJSONObj = new JSONObject(dbUpgradingInfoJson);
		String succflag = dbUpgradingInfoJSONObj.getString("succflag");
		if (succflag == null || succflag.length() <= 0) throw new Exception("succflag无效");
		// Any succflag other than "error" counts as success; with "error" the server's info text
		// becomes the ResponseException message.
		if (succflag.equalsIgnoreCase("error")) throw new ResponseException(dbUpgradingInfoJSONObj.getString("info"));
				
		DataPackInfo info = new DataPackInfo();
		//得到info的结构版本和结构变更语句
		if (!dbUpgradingInfoJSONObj.isNull("info")) {
			JSONArray dbUpgradingInfoJObjs = dbUpgradingInfoJSONObj.getJSONArray("info");
			if (dbUpgradingInfoJObjs != null) {
				List<DataPackInfo.StructInfo> structInfos = new ArrayList<DataPackInfo.StructInfo>();
				int count = dbUpgradingInfoJObjs.length();
				for (int i = 0; i < count; i++) {
					JSONObject dbUpgradingInfoJObj = dbUpgradingInfoJObjs.getJSONObject(i);
					if (dbUpgradingInfoJObj != null) {
						DataPackInfo.StructInfo structInfo = info.new StructInfo();
						// getInt and getString throw JSONException if an entry lacks verNo or
						// sqlExepr, so one bad entry fails the whole check.
						int verNo = dbUpgradingInfoJObj.getInt(STRUCT_VERSION_NO_PARAMNAME);
						String sqlExepr = dbUpgradingInfoJObj.getString("sqlExepr");
						structInfo.setStructVer(verNo);
						structInfo.setStructSQL(sqlExepr);
						structInfos.add(structInfo);
					}
				}
				info.setStructInfos(structInfos);
			}
		}
		//得到info2的数据包下载地址和版本
		if (!dbUpgradingInfoJSONObj.isNull("info2")) {
			JSONObject dbUpgradingInfoInfo2JObj = dbUpgradingInfoJSONObj.getJSONObject("info2");
			if (dbUpgradingInfoInfo2JObj != null) {
				String dbDownloadingUrl = dbUpgradingInfoInfo2JObj.getString("flags");
				info.setUrl(dbDownloadingUrl);
				int resDataVerNo = dbUpgradingInfoInfo2JObj.getInt("versionNo");
				info.setDataVerNo(resDataVerNo);
				// Only the MD5 is optional, defaulting to an empty string; a missing flags or
				// versionNo throws. Without info2 the pack URL and data version stay unset.
				info.setMD5(dbUpgradingInfoInfo2JObj.optString("md5", ""));
			}
		}
		
		return info;		
	}

	@Override
	public void quit() {
		synchronized (mWebClient) {
			mCancel = true;
			mWebClient.abort();
		}
	}
	
	/**
	 * Like quit() but releases the WebClient instead of aborting; a get() not yet past its cancel
	 * check then returns null.
	 */
	public void release() {
		synchronized (mWebClient) {
			mCancel = true;
			mWebClient.release();
		}
	}
}
