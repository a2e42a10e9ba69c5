/*
 * Creates a board on the server by posting the user id (encrypted with XXTEA2), access token,
 * nickname, coordinates, content, contact and duration to User/AddBannersInfo. The constructor
 * fixes the URL and the identity parameters from GlobalVar, and the setters fill the rest before
 * get is called. get builds a local Board from these inputs plus the returned bannerId, with its
 * times taken from the device clock. quit and release set a cancel flag under the web client's
 * lock and stop the request, which makes a not-yet-posted get return null.
 */
package com.jf.qszy.ui.board;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.Board;
import com.jf.qszy.task.IGet;
import com.jf.qszy.web.ResponseException;
import com.jf.qszy.web.WebClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BoardCreatingClient implements IGet<Board>
{
	private final String EXECUTING_URL = "%sUser/";
	
	private final String BOARD_CREATING_METHOD = "AddBannersInfo";
	
	private final String ACCESS_TOKEN_PARAMNAME = "access_token";
	
	private final String USER_ID_PARAMNAME = "userId";
	
	private final String NICK_NAME_PARAMNAME = "nickName";
	
	private final String LONGITUDE_PARAMNAME = "longitude";

	private final String LATITUDE_PARAMNAME = "latitude";

	private final String CONTENT_PARAMNAME = "content";

	private final String CONTACT_PARAMNAME = "contact";

	private final String DURATION_PARAMNAME = "duration";
	
	private WebClient mWebClient = null;
	private String mUrl = null;
	private NameValuePair mAccessTokenParam = null;
	private NameValuePair mUserIdParam = null;
	private String mNickName = null;
	/**
	 * These defaults are sent as the text "NaN" and "-1" when the setters are not called.
	 */
	private double mLongitude = Double.NaN;
	private double mLatitude = Double.NaN;
	private String mContent = null;
	private String mContact = null;
	private long mDuration = -1;
	private boolean mCancel = false;
	
	public BoardCreatingClient()
	{
		String domain = GlobalVar.texturl2;
		// The domain is not checked here, and String.format writes a null domain as the text
		// "null".
		mUrl = String.format(EXECUTING_URL + BOARD_CREATING_METHOD, domain);
		
		String userId = GlobalVar.handDevice.getUserId();
		String accessToken = GlobalVar.handDevice.getAccess_Token();
		
		if (userId == null || userId.length() <= 0)
			throw new IllegalArgumentException("userId无效");
		if (accessToken == null || accessToken.length() <= 0)
			throw new IllegalArgumentException("accessToken无效");
		
		// Only the request carries the encrypted id; the returned Board stores the plain one.
		mUserIdParam = new BasicNameValuePair(USER_ID_PARAMNAME, XXTEA2.Encrypt(userId));
		mAccessTokenParam = new BasicNameValuePair(ACCESS_TOKEN_PARAMNAME, accessToken);
		
		mWebClient = new WebClient();
	}
	
	public void setNickName(String name)
	{
		mNickName = name;
	}
	
	public void setLongitude(double longitude)
	{
		mLongitude = longitude;
	}
	
	public void setLatitude(double latitude)
	{
		mLatitude = latitude;
	}
	
	public void setContent(String content)
	{
		mContent = content;
	}
	
	public void setContact(String contact)
	{
		mContact = contact;
	}
	
	public void setDuration(long duration)
	{
		mDuration = duration;
	}

	@Override
	public Board get() throws Exception
	{
		mCancel = false;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(mUserIdParam);
		params.add(mAccessTokenParam);
		// String.valueOf turns an unset nickname into the text "null", whereas content and contact
		// go in unchanged and may be null.
		NameValuePair nickNameParam = new BasicNameValuePair(NICK_NAME_PARAMNAME, String.valueOf(mNickName));
		params.add(nickNameParam);
		NameValuePair longitudeParam = new BasicNameValuePair(LONGITUDE_PARAMNAME, String.valueOf(mLongitude));
		params.add(longitudeParam);
		NameValuePair latitudeParam = new BasicNameValuePair(LATITUDE_PARAMNAME, String.valueOf(mLatitude));
		params.add(latitudeParam);
		NameValuePair contentParam = new BasicNameValuePair(CONTENT_PARAMNAME, mContent);
		params.add(contentParam);
		NameValuePair contactParam = new BasicNameValuePair(CONTACT_PARAMNAME, mContact);
		params.add(contactParam);
		NameValuePair durationParam = new BasicNameValuePair(DURATION_PARAMNAME, String.valueOf(mDuration));
		params.add(durationParam);
		
		mWebClient.setRequestUrl(mUrl);
		// A quit before this check returns null without posting; a later quit reaches the request
		// through abort.
		synchronized (mWebClient)
		{
			if (mCancel)
			{
				mCancel = false;
				return null;
			}
		}
		Object boardCreatedObj = mWebClient.post(params);
		if (boardCreatedObj == null || boardCreatedObj instanceof String == false)
			throw new Exception("boardCreatedObj无效");
		
		String boardCreatedJson = (String)boardCreatedObj;
		if (boardCreatedJson.length() <= 0)
			throw new Exception("boardCreatedJson无效");
		
		JSONObject boardCreatedJsonObj = new JSONObject(boardCreatedJson);
		String succflag = boardCreatedJsonObj.getString("succflag");
		if (succflag == null || succflag.length() <= 0)
			throw new Exception("succflag无效");
		// A "succflag" of "error" becomes a ResponseException with the server's "info" text; any
		// other non-empty flag is treated as success.
		if (succflag.equalsIgnoreCase("error"))
			throw new ResponseException(boardCreatedJsonObj.getString("info"));
		
		// On success "info" must be an object holding "bannerId"; org.json's getters throw
		// JSONException if either is absent.
		JSONObject bannerIdJsonObj = boardCreatedJsonObj.getJSONObject("info");
		if (bannerIdJsonObj == null)
			throw new Exception("info无效");
		
		Board board = new Board();
		board.setCreatedTime(new Date(System.currentTimeMillis()));
		String bannerId = bannerIdJsonObj.getString("bannerId");
		board.setBannerId(bannerId);
		// The Board is filled from this client's own inputs, not from the reply; only the banner
		// id comes from the server.
		board.setTouristId(GlobalVar.handDevice.getUserId());
		board.setLongitude(mLongitude);
		board.setLatitude(mLatitude);
		board.setContent(mContent);
		board.setPhoneNum(mContact);
		long curTimeMills = System.currentTimeMillis();
		Date curTime = new Date(curTimeMills);
		// Duration is in minutes: 30 gives 30 × 60 × 1000 = 1,800,000 ms, so the cancel time is 30
		// minutes after now. The default of -1 gives -60,000 ms, placing the cancel time a minute
		// before creation.
		long expiration = mDuration * 60L * 1000L;
		long cancelledTimeMills = curTimeMills + expiration;
		Date cancelledTime = new Date(cancelledTimeMills);
		board.setExpiration(expiration);
		// This overwrites the creation time set above with the later clock reading, so creation
		// and cancel times share one base.
		board.setCreatedTime(curTime);
		board.setCancelTime(cancelledTime);
		
		return board;
	}

	@Override
	public void quit()
	{
		synchronized (mWebClient)
		{
			mCancel = true;
			mWebClient.abort();
		}
	}

	public void release()
	{
		synchronized (mWebClient)
		{
			mCancel = true;
			mWebClient.release();
		}
	}
}
