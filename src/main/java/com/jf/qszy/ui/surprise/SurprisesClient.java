/*
 * Fetches one page of surprise items from a web service and turns the JSON reply into a PagedList
 * of Surprise objects. The constructor builds a base query URL from global settings: the encrypted
 * user id, the region, the page size and the token. The setters fix the paging cursor, and get()
 * appends it to that URL, sends the request through the shared WebClient and parses the reply.
 * quit() and release() raise a cancel flag under the WebClient's lock, and get() checks that flag
 * so a cancelled fetch returns null. An up time must be set before get(), because formatting a
 * null date throws.
 */
package com.jf.qszy.ui.surprise;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.communal.MyImages;
import com.jf.qszy.task.IGet;
import com.jf.qszy.util.PagedList;
import com.jf.qszy.web.LoginTimeoutException;
import com.jf.qszy.web.ResponseException;
import com.jf.qszy.web.WebClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SurprisesClient implements IGet<PagedList<Surprise>> {

	/**
	 * The %s receives the base URL with no separator added, so a base "B" yields "BScenic/" and
	 * then "BScenic/GetSurprise".
	 */
	private final String GETTING_URL = "%sScenic/";
	
	/**
	 * Sent as its ordinal (UNKNOWN 0, DOWN 1, UP 2), so reordering the constants changes the value
	 * the server receives.
	 */
	public enum ShowType { UNKNOWN, DOWN, UP } 
	
	private final String GET_SURPRISES_METHOD = "GetSurprise";
	private final String REGION_ID_PARAM_NAME = "regId";
	private final String USER_ID_PARAM_NAME = "userId";
	private final String UPTIME_PARAM_NAME = "uptime";
	private final String SHOW_TYPE_PARAM_NAME = "showType";
	private final String ITEM_TYPE_PARAM_NAME = "itemType";
	private final String SHOW_ID_PARAM_NAME = "showId";
	private final String PAGE_SIZE_PARAM_NAME = "pageSize";
	private final String ACCESS_TOKEN_PARAM_NAME = "token";
	private NameValuePair mRegionIdParam = null;
	private NameValuePair mUserIdParam = null;
	private NameValuePair mPageSizeParam = null;
	private NameValuePair mAccessTokenParam = null;
	private WebClient mWebClient = null;
	private String mUrl = null;
	
	/**
	 * Paging cursor sent with each request; only the up time has no usable default.
	 */
	private Date mUpTime = null;
	private ShowType mShowType = ShowType.DOWN;
	private SurpriseListType.Value mSurpriseListType = SurpriseListType.Value.NEWEST;
	private int mShowId = -1;
	private int mPageSize = 5;
	
	/**
	 * Guarded by the mWebClient lock. quit() and release() set it; get() clears it at start and
	 * whenever it acts on it.
	 */
	private boolean mCancel = false;

	public SurprisesClient() {
		String baseUrl = GlobalVar.texturl3;
		// When the base URL is empty, mUrl and mWebClient stay null, and every later method needs
		// them.
		if (baseUrl != null && baseUrl.length() > 0) {
			mUrl = String.format(GETTING_URL, baseUrl) + GET_SURPRISES_METHOD;
			String userId = GlobalVar.handDevice.getUserId();
			if (userId == null) userId = "";
			String accessToken = GlobalVar.handDevice.getAccess_Token();
			if (accessToken == null)  accessToken = "";
			// The user id is encrypted only when non-empty; otherwise the parameter is sent with
			// an empty value. A null token is likewise sent as empty.
			mUrl += String.format("?%s=%s",
					USER_ID_PARAM_NAME, userId.length() > 0 ? XXTEA2.Encrypt(userId) : "");
			mUrl += String.format("&%s=%s", REGION_ID_PARAM_NAME, GlobalVar.regionDoc.getRegionId());
			// The page size is baked into the URL here, so it uses the value held at construction.
			mUrl += String.format("&%s=%s", PAGE_SIZE_PARAM_NAME, String.valueOf(mPageSize));
			mUrl += String.format("&%s=%s", ACCESS_TOKEN_PARAM_NAME, accessToken);
			mWebClient = new WebClient();
		}
	}
	
	public void setUpTime(Date upTime) {
		mUpTime = upTime;
	}
	
	public void setShowType(ShowType showType) {
		mShowType = showType;
	}
	
	public void setItemType(SurpriseListType.Value itemType) {
		mSurpriseListType = itemType;
	}
	
	public void setShowId(int showId) {
		mShowId = showId;
	}
	
	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}
	
	@Override
	public PagedList<Surprise> get() throws Exception {
		// Clears any cancel left by an earlier call so it cannot abort this one.
		mCancel = false;
		JSONObject surprisesJSONObj = getSuprisesJsonObj(mUpTime,
				mShowType, mSurpriseListType, mShowId);
		// Checked once the request returns, so a quit() that arrived during it yields null instead
		// of a parsed page.
		synchronized (mWebClient) {
			if (mCancel) {
				mCancel = false;
				return null;
			}
		}
		return getSurprises(surprisesJSONObj);
	}
	
	private JSONObject getSuprisesJsonObj(Date upTime,
			ShowType showType, SurpriseListType.Value itemType, int showId) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String upTimeDes = sdf.format(upTime);
		
		String url = mUrl;
		// The date pattern has one space, between date and time; it is replaced with %20 so the
		// URL stays valid.
		url += String.format("&%s=%s", UPTIME_PARAM_NAME, upTimeDes).replace(" ", "%20");
		// For example, DOWN is sent as showType=1.
		url += String.format("&%s=%s", SHOW_TYPE_PARAM_NAME, String.valueOf(showType.ordinal()));
		url += String.format("&%s=%s", ITEM_TYPE_PARAM_NAME, String.valueOf(itemType.ordinal()));
        url += String.format("&%s=%s", SHOW_ID_PARAM_NAME, String.valueOf(showId));
		mWebClient.setRequestUrl(url);
		Object surprisesObj = mWebClient.get();
		// A missing, non-string or empty reply is treated as a failed fetch and raised as an
		// Exception.
		if (surprisesObj == null || !(surprisesObj instanceof String)) {
			throw new Exception("惊喜集合无效");
		}
		
		String surprisesJson = (String)surprisesObj;
		if (surprisesJson.length() <= 0) {
			throw new Exception("惊喜集合无效");
		}
		
		return new JSONObject(surprisesJson);
	}
	
	private PagedList<Surprise> getSurprises(JSONObject surprisesJSONObj) 
				throws Exception {
		if (surprisesJSONObj == null) {
			throw new NullPointerException("merchantsJsonObj无效");
		}
		// "error" means info holds an error code or message; any other flag means info holds the
		// item array.
		String succflag = surprisesJSONObj.getString("succflag");
		if (succflag == null || succflag.length() <= 0) {
			throw new Exception("succflag无效");
		}
		if (succflag.equalsIgnoreCase("error")) {
			//21327~登录超时
			String surprisesInfoDes = surprisesJSONObj.getString("info");
			// Code 21327 becomes LoginTimeoutException so callers can tell an expired login from
			// other server errors.
			if ("21327".equalsIgnoreCase(surprisesInfoDes)) {
				throw new LoginTimeoutException("登录超时");
			}
			throw new ResponseException(surprisesJSONObj.getString("info"));
		}
		
		JSONArray surpriseJsonObjs = surprisesJSONObj.getJSONArray("info");
		PagedList<Surprise> pagedSurprises = new PagedList<Surprise>();
		List<Surprise> surprises = new ArrayList<Surprise>();
		int length = surpriseJsonObjs.length();
		// Only an empty array marks the page as last; non-empty pages leave that flag as PagedList
		// sets it.
		if (length == 0) {
			pagedSurprises.setList(surprises);
			pagedSurprises.setLastPage(true);
			return pagedSurprises;
		}
		
		for (int i = 0; i < length; i++) {
			// Checked before each item, so a cancel mid-parse drops the partial list and returns
			// null.
			synchronized (mWebClient) {
				if (mCancel) {
					mCancel = false;
					return null;
				}
			}
			
			JSONObject surpriseJsonObj = surpriseJsonObjs.getJSONObject(i);
			if (surpriseJsonObj == null) {
				continue;
			}
			
			// Each field is read in its own try, so a missing or mistyped field leaves that
			// property unset without dropping the item.
			Surprise surprise = new Surprise();
			//DiscoverId
			try {
				int surpriseId = surpriseJsonObj.getInt("DiscoverId");
				surprise.setId(surpriseId);
			} catch (Exception e) {
			}
			
			//Region
			try {
				String regionId = surpriseJsonObj.getString("Region");
				surprise.setRegionId(regionId);
			} catch (Exception e) {
			}
			
			//UserId
			try {
				// UserId is read again below as the owner id, so both properties get the same
				// value.
				String touristId = surpriseJsonObj.getString("UserId");
				surprise.setTouristId(touristId);
			} catch (Exception e) {
			}
			
			//Content
			try {
				String content = surpriseJsonObj.getString("Content");
				surprise.setContent(content);
			} catch (Exception e) {
			}
			
			//UrlPict1
			try {
				String firstImageUrl = surpriseJsonObj.getString("UrlPict1");
				surprise.setFirstImageUrl(firstImageUrl);
			} catch (Exception e) {
			}
			
			//HotTopic
			try {
				int hotTopic = surpriseJsonObj.getInt("HotTopic");
				// Any positive count counts as hot: 3 gives true, while 0 or a negative value
				// gives false.
				surprise.setHot(hotTopic > 0);
			} catch (Exception e) {
			}
			
			//ShowTime
			try {
				String showTimeDes = surpriseJsonObj.getString("ShowTime");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date showTime = sdf.parse(showTimeDes);
				surprise.setShowTime(showTime);
			} catch (Exception e) {
			}
			
			//PublishTime
			try {
				String publishDateDes = surpriseJsonObj.getString("PublishTime");
				// Single-letter M and d accept both one- and two-digit month and day values.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
				Date publishDate = sdf.parse(publishDateDes);
				surprise.setPublishTime(publishDate);
			} catch (Exception e) {
			}
			
			//DisAddress
			try {
				String disAddress = surpriseJsonObj.getString("DisAddress");
				surprise.setAddress(disAddress);
			} catch (Exception e) {
			}
			
			//Counting
			try {
				int commentCount = surpriseJsonObj.getInt("Counting");
				surprise.setCommentCount(commentCount);
			} catch (Exception e) {
			}
			
			//Praisecnt
			try {
				int praiseCount = surpriseJsonObj.getInt("Praisecnt");
				surprise.setPraiseCount(praiseCount);
			} catch (Exception e) {
			}
			
			//UserId
			try {
				String ownerId = surpriseJsonObj.getString("UserId");
				surprise.setOwnerId(ownerId);
			} catch (Exception e) {
			}
			
			//Name
			try {
				String ownerName = surpriseJsonObj.getString("Name");
				surprise.setOwnerName(ownerName);
			} catch (Exception e) {
			}
			
			//PhotoUrl
			try {
				String ownerHeadImageUrl = surpriseJsonObj.getString("PhotoUrl");
				surprise.setOwnerHeadImageUrl(ownerHeadImageUrl);
			} catch (Exception e) {
			}
			
			//Praise
			try {
				int myPraise = surpriseJsonObj.getInt("Praise");
				// Only exactly 1 means the current user praised it; any other number gives false.
				surprise.setMyPraise(myPraise == 1);
			} catch (Exception e) {
			}
			
			//DiscoverPicts
			try {
				// The images list is set only if the whole array is walked; a missing array or an
				// element that is not an object leaves the surprise without images.
				ArrayList<MyImages> images = new ArrayList<MyImages>();
				JSONArray surpriseImageJSONObjs = surpriseJsonObj.getJSONArray("DiscoverPicts");
				int surpriseImageCount = surpriseImageJSONObjs.length();
				for (int j = 0; j < surpriseImageCount; j++) {
					JSONObject surpriseImageJSONObj = surpriseImageJSONObjs.getJSONObject(j);
					if (surpriseImageJSONObj == null) {
						continue;
					}
					
					MyImages image = new MyImages();
					//Id
					try {
						int surpriseImageId = surpriseImageJSONObj.getInt("Id");
						image.setId(surpriseImageId);
					} catch (Exception e) {
					}
					
					//DiscoverId
					try {
						int surpriseId = surpriseImageJSONObj.getInt("DiscoverId");
						image.setDiscoverId(surpriseId);
					} catch (Exception e) {
					}
					
					//UrlPict
					try {
						String imageUrl = surpriseImageJSONObj.getString("UrlPict");
						image.setUrlPict(imageUrl);
					} catch (Exception e) {
					}
					
					//UrlThurmb
					try {
						String thumbUrl = surpriseImageJSONObj.getString("UrlThurmb");
						image.setUrlThurmb(thumbUrl);
					} catch (Exception e) {
					}
					
					//SeqNo
					try {
						int seqNo = surpriseImageJSONObj.getInt("SeqNo");
						image.setSeq(seqNo);
					} catch (Exception e) {
					}
					
					// Images keep the array's order; SeqNo is stored but not used to sort.
					images.add(image);
				}
				surprise.setImages(images);
			} catch (Exception e) {
			}
			
			surprises.add(surprise);
		}
		
		pagedSurprises.setList(surprises);
		return pagedSurprises;
	}

	@Override
	public void quit() {
		// Taking the same lock as the checks in get() ensures they see the flag; abort() then
		// stops any request in flight.
		synchronized (mWebClient) {
			mCancel = true;
			mWebClient.abort();
		}
	}
	
	public void release() {
		synchronized (mWebClient) {
			// Also marks cancellation, so a get() still running returns null rather than using the
			// released client's result.
			mCancel = true;
			mWebClient.release();
		}
	}
}
