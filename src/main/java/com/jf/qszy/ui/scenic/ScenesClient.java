/*
 * Fetches the scenic-spot list for the current region. The constructor builds the request URL from
 * GlobalVar.texturl3 and the region id parameter. get posts that parameter and parses the JSON
 * reply into Scene objects. quit or release, from another thread, set mCancel under the mWebClient
 * lock. get checks the flag before and after the request and for every parsed item, returning null
 * when it is set. Call refresh after the region changes so later requests use the new region id.
 */
package com.jf.qszy.ui.scenic;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.Guide;
import com.jf.qszy.entity.Location;
import com.jf.qszy.entity.Scene;
import com.jf.qszy.task.IGet;
import com.jf.qszy.web.ResponseException;
import com.jf.qszy.web.WebClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载景区的数据
 */
public class ScenesClient implements IGet<List<Scene>> {

	/**
	 * Filled with the domain as first argument; the constructor appends a second %s for
	 * GET_METHOD, so a domain D gives D + "Scenic/GetScenicIndex".
	 */
	private final String GETTING_URL = "%sScenic/";
	private final String GET_METHOD = "GetScenicIndex";
	private final String REGION_ID_PARAMNAME = "regId";

	private WebClient mWebClient = null;
	private String mUrl = null;
	private NameValuePair mRegionIdParam = null;
	/**
	 * Set by quit or release and read under the mWebClient lock; each check that finds it true
	 * resets it, so one cancel stops one get.
	 */
	private boolean mCancel = false;

	public ScenesClient() throws Exception {
		mWebClient = null;
		mUrl = null;
		mRegionIdParam = null;
		mCancel = false;

		String domain = GlobalVar.texturl3;
		// A missing or empty domain fails construction instead of producing a broken URL.
		if (domain == null || domain.length() <= 0) {
			throw new Exception("域名无效");
		}

		mUrl = String.format(GETTING_URL + "%s", domain, GET_METHOD);

		// Region id is read once here; after a region change, get keeps querying the old region
		// until refresh runs.
		String regionId = GlobalVar.regionDoc.getRegionId();
		mRegionIdParam = new BasicNameValuePair(REGION_ID_PARAMNAME, regionId);

		mWebClient = new WebClient();

	}
	
	public void refresh() {
		String regionId = GlobalVar.regionDoc.getRegionId();
		mRegionIdParam = new BasicNameValuePair(REGION_ID_PARAMNAME, regionId);
	}

	@Override
	public List<Scene> get() throws Exception {
		List<Scene> scenes = null;
		// Cleared at the start so a cancel left over from an earlier call does not stop this one.
		mCancel = false;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(mRegionIdParam);
		mWebClient.setRequestUrl(mUrl);

		// Cancelled before the request is sent: returns null instead of throwing.
		synchronized (mWebClient) {
			if (mCancel) {
				mCancel = false;
				return scenes;
			}
		}

		Object scenesObj = mWebClient.post(params);
		// The reply must be a non-empty String; anything else fails the call.
		if (scenesObj == null || (!(scenesObj instanceof String))) {
			throw new Exception("scenesObj无效");
		}

		String scenesJson = (String) scenesObj;
		if (scenesJson.length() <= 0) {
			throw new Exception("scenesJson无效");
		}

		// Second check after the network call, so a quit during the post skips parsing.
		synchronized (mWebClient) {
			if (mCancel) {
				mCancel = false;
				return scenes;
			}
		}

		JSONObject sceneJsonObj = new JSONObject(scenesJson);
		scenes = getScenes(sceneJsonObj);

		return scenes;
	}

	private List<Scene> getScenes(JSONObject sceneJsonsObj) throws Exception {
		if (sceneJsonsObj == null) {
			throw new NullPointerException("sceneJsonObj无效");
		}

		// A succflag of "error" means info carries a message, thrown as ResponseException; any
		// other non-empty value is taken as success, with info read as an array.
		String succflag = sceneJsonsObj.getString("succflag");
		if (succflag == null || succflag.length() <= 0) {
			throw new Exception("succflag无效");
		}

		if (succflag.equalsIgnoreCase("error")) {
			throw new ResponseException(sceneJsonsObj.getString("info"));
		}

		List<Scene> scenes = new ArrayList<Scene>();
		JSONArray sceneJsonObjs = sceneJsonsObj.getJSONArray("info");
		int count = sceneJsonObjs.length();
		for (int i = 0; i < count; ++i) {

			// Checked for each item so a long list can be abandoned mid-parse; get passes the null
			// on.
			synchronized (mWebClient) {
				if (mCancel) {
					mCancel = false;
					return null;
				}
			}

			JSONObject sceneJsonObj = sceneJsonObjs.getJSONObject(i);
			if (sceneJsonObj == null) {
				continue;
			}

			Scene scene = new Scene();

			// Each key read below is required: a missing key makes getString, getDouble or getInt
			// throw JSONException and fails the whole list.
			String sceneId = sceneJsonObj.getString("SpotId");
			scene.setId(sceneId);

			String sceneName = sceneJsonObj.getString("Name");
			scene.setName(sceneName);
			
			String keyWords = sceneJsonObj.getString("KeyWords");
			scene.setKeyWords(keyWords);

			String pictureUrl = sceneJsonObj.getString("Picture");
			scene.setImageUrl(pictureUrl);

			String guideUrl = sceneJsonObj.getString("UrlDownload");
			if (guideUrl != null) {
				Guide guide = new Guide();
				guide.setDownloadUrl(guideUrl);
				scene.setGuide(guide);
			}

			// XGravity and YGravity become the scene's Location x and y.
			double xGravity = sceneJsonObj.getDouble("XGravity");
			double yGravity = sceneJsonObj.getDouble("YGravity");
			Location location = new Location();
			location.setX(xGravity);
			location.setY(yGravity);
			scene.setLocation(location);
			
			int guideType = sceneJsonObj.getInt("GuideType");
			scene.setGuideType(guideType);
			
			String spotType = sceneJsonObj.getString("SpotType");
			scene.setSpotType(spotType);
			
			String tips = sceneJsonObj.getString("Tips");
			scene.setTips(tips);
			
			String iconUrl = sceneJsonObj.getString("Icon");
			scene.setIconUrl(iconUrl);
			
			String VisitingTime = sceneJsonObj.getString("VisitingTime");
			scene.setVisitingTime(VisitingTime);

			scenes.add(scene);
		}

		return scenes;
	}

	@Override
	public void quit() {
		// The lock pairs with the checks in get. abort stops a request already in flight.
		synchronized (mWebClient) {
			mCancel = true;
			mWebClient.abort();
		}
	}

	public void release() {
		// Like quit, but calls release on the client instead of abort.
		synchronized (mWebClient) {
			mCancel = true;
			mWebClient.release();
		}
	}

}
