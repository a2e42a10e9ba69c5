/*
 * Posts a reply to one board entry and turns the server's JSON answer into a BoardResponse. The
 * constructor checks the ids and the device's user id and token, and builds the fixed request
 * parameters once; setContent supplies the reply text before get. get posts the parameters through
 * a WebClient and fills the response from the first element of the info array. quit and release
 * lock on the same WebClient as get, so a cancel raised before the post makes get return null.
 */
package com.jf.qszy.ui.board;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.BoardResponse;
import com.jf.qszy.task.IGet;
import com.jf.qszy.web.ResponseException;
import com.jf.qszy.web.WebClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线留言回复
 */
public class BoardReplyingClient implements IGet<BoardResponse> {
	private final String EXECUTING_URL = "%sUser/";
	private final String ADD_REPLY_METHOD = "AddBannerDialogsInfo";
	
	private final String ACCESS_TOKEN_PARAMNAME = "token";
	private final String BANNER_ID_PARAMNAME = "banId";
	private final String USER_ID_PARAMNAME = "uid";
	private final String ACC_ID_PARAMNAME = "accId";
	private final String DIALOG_PARAMNAME = "dialog";
	
	private WebClient mWebClient = null;

	private String mUrl = null;

	private String mContent = null;

	private BoardResponse mResponse = null;

	private NameValuePair mAccIdParam = null;

	private NameValuePair mBannerIdParam = null;

	private NameValuePair mUserIdParam = null;

	private NameValuePair mAccessTokenParam = null;

	private boolean mCancel = false;

	/**
	 * Throws IllegalArgumentException when either argument, or the user id or token from
	 * GlobalVar.handDevice, is null or empty. The account and user ids go through XXTEA2.Encrypt;
	 * the banner id and token are sent as given.
	 */
	public BoardReplyingClient(String accId, String bannerId) throws Exception {
		if (accId == null || accId.length() <= 0)
			throw new IllegalArgumentException("accId无效");

		if (bannerId == null || bannerId.length() <= 0)
			throw new IllegalArgumentException("bannerId无效");

		String userId = GlobalVar.handDevice.getUserId();
		String accessToken = GlobalVar.handDevice.getAccess_Token();

		if (userId == null || userId.length() <= 0)
			throw new IllegalArgumentException("userId无效");

		if (accessToken == null || accessToken.length() <= 0)
			throw new IllegalArgumentException("accessToken无效");

		String domain = GlobalVar.texturl2;
		// The URL template gains a trailing %s and is filled with the domain and the method name,
		// so a domain D gives D + User/AddBannerDialogsInfo.
		mUrl = String.format(EXECUTING_URL + "%s", domain, ADD_REPLY_METHOD);

		mAccIdParam = new BasicNameValuePair(ACC_ID_PARAMNAME, XXTEA2.Encrypt(accId));
		mBannerIdParam = new BasicNameValuePair(BANNER_ID_PARAMNAME, bannerId);
		mUserIdParam = new BasicNameValuePair(USER_ID_PARAMNAME, XXTEA2.Encrypt(userId));
		mAccessTokenParam = new BasicNameValuePair(ACCESS_TOKEN_PARAMNAME, accessToken);

		mWebClient = new WebClient();
	}

	public void setContent(String content) {
		mContent = content;
	}

	public void setResponse(BoardResponse boardResponse) {
		mResponse = boardResponse;
	}

	@Override
	public BoardResponse get() throws Exception {
		// Cleared at the start of each call, so a cancel left over from an earlier request does
		// not stop this one.
		mCancel = false;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(mAccIdParam);
		params.add(mBannerIdParam);
		params.add(mUserIdParam);

		// Built on each call so the latest setContent value is the one sent.
		NameValuePair dialogParam = new BasicNameValuePair(DIALOG_PARAMNAME, mContent);
		params.add(dialogParam);

		params.add(mAccessTokenParam);

		mWebClient.setRequestUrl(mUrl);
		// Checked under the same lock that quit and release take. If either ran after the flag was
		// cleared, the request is skipped, the flag is reset and null is returned.
		synchronized (mWebClient) {
			if (mCancel) {
				mCancel = false;
				return null;
			}
		}

		Object repliedObj = mWebClient.post(params);
		// Any reply that is not a non-empty string is thrown as a plain Exception.
		if (repliedObj == null || !(repliedObj instanceof String))
			throw new Exception("repliedObj无效");

		String repliedJson = (String) repliedObj;
		if (repliedJson.length() <= 0)
			throw new Exception("repliedJson无效");

		JSONObject repliedJsonObj = new JSONObject(repliedJson);
		String succflag = repliedJsonObj.getString("succflag");
		if (succflag == null || succflag.length() <= 0)
			throw new Exception("succflag无效");

		// An error flag, in any letter case, carries the server's message in info and is raised as
		// ResponseException. Any other flag value counts as success.
		if (succflag.equalsIgnoreCase("error"))
			throw new ResponseException(repliedJsonObj.getString("info"));

		JSONArray responseJSONArray = repliedJsonObj.getJSONArray("info");
		// An empty info array yields null. Only its first element is read.
		if (responseJSONArray == null || responseJSONArray.length() <= 0)
			return null;

		JSONObject responseJSONObj = responseJSONArray.getJSONObject(0);
		if (responseJSONObj == null)
			return null;

		// A BoardResponse given through setResponse is filled in place; otherwise a new one is
		// made.
		if (mResponse == null)
			mResponse = new BoardResponse();

		// Each field is read in its own try, so a missing or ill-typed key skips only that setter.
		// On a reused object, the earlier value then stays.
		try {
			int id = responseJSONObj.getInt("id");
			mResponse.setId(id);
		} catch (Exception e) {}
		
		try {
			String bannerId = responseJSONObj.getString("bannerId");
			mResponse.setBannerId(bannerId);
		} catch (Exception e) {}
		
		try {
			String userId = responseJSONObj.getString("userId");
			mResponse.setUserId(userId);
		} catch (Exception e) {}
		
		try {
			String dialog = responseJSONObj.getString("dialog");
			mResponse.setContent(dialog);
		} catch (Exception e) {}
		
		try {
			String dialogTimeDes = responseJSONObj.getString("dialogTime");
			// Expects 24-hour year-month-day hours:minutes:seconds text. Text that does not parse
			// leaves the published time unset.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date publishedTime = sdf.parse(dialogTimeDes);
			
			mResponse.setPublishedTime(publishedTime);
		} catch (Exception e) {}
		
		try {
			String accId = responseJSONObj.getString("accuserId");
			mResponse.setAccId(accId);
		} catch (Exception e) {}
		
		try {
			String sendId = responseJSONObj.getString("sendUid");
			mResponse.setSendId(sendId);
		} catch (Exception e) {}
		
		try {
			String senderHeadImageUrl = responseJSONObj.getString("photoUrl");
			mResponse.setSenderImageUrl(senderHeadImageUrl);
		} catch (Exception e) {}
		
		try {
			String accHeadImageUrl = responseJSONObj.getString("accphotoUrl");
			mResponse.setReceiverImageUrl(accHeadImageUrl);
		} catch (Exception e) {}
		
		try {
			String nickName = responseJSONObj.getString("nickName");
			mResponse.setNickName(nickName);
		} catch (Exception e) {}
		
		try {
			String gender = responseJSONObj.getString("gender");
			mResponse.setGender(gender);
		} catch (Exception e) {}

		return mResponse;
	}

	@Override
	public void quit() {
		// Sets the flag under the lock so that a get which has not yet posted returns null, and
		// aborts a post already under way.
		synchronized (mWebClient) {
			mCancel = true;

			mWebClient.abort();
		}
	}

	public void release() {
		synchronized (mWebClient) {
			mCancel = true;

			mWebClient.release();
		}
	}

}
