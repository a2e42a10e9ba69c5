/*
 * Posts the current user's token and encrypted user id to the server's User/GetNewBanners method
 * and turns the JSON reply into a Boolean. The constructor builds the URL and both parameters once
 * from GlobalVar; each get() call reuses them with one shared WebClient. quit() and release() set
 * a cancel flag under a lock on that WebClient. A get() that sees the flag before posting returns
 * false without sending anything.
 */
package com.jf.qszy.ui.board;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.task.IGet;
import com.jf.qszy.web.ResponseException;
import com.jf.qszy.web.WebClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BoardExistClient implements IGet<Boolean> {

	// Rest路径格式
	private final String GETTIING_URL = ("%sUser/");
	// 方法
	private final String GET_BOARD_EXIST_METHOD = "GetNewBanners";
	// Web参数名称
	private final String ACCESS_TOKEN_PARAMNAME = "token"; 
	private final String USER_ID_PARAMNAME = "uid"; 
	
	private NameValuePair mAccessTokenParam = null;	// 令牌	
	private NameValuePair mUserIdParam = null;		// 用户id
	
	private String mUrl = null;				// 请求路径
	private WebClient mWebClient = null;		// WebClient对象	
	private boolean mCancel = false;			// 是否取消

	/**
	 * 构造函数
	 */
	public BoardExistClient() {
		String domain = GlobalVar.texturl2;
		// The URL is GlobalVar.texturl2 followed by "User/" and then the method name, so texturl2
		// must already end where the path should continue.
		mUrl = String.format(GETTIING_URL + "%s", domain, GET_BOARD_EXIST_METHOD);
	
		String userId = GlobalVar.handDevice.getUserId();
		// The constructor throws NullPointerException when the user id or the access token is
		// missing, so no client exists without both values.
		if (userId == null)
			throw new NullPointerException("userId无效");
			
		String accessToken = GlobalVar.handDevice.getAccess_Token();
		if (accessToken == null)
			throw new NullPointerException("accessToken无效");

		String accessTokenValue = accessToken;
		mAccessTokenParam = new BasicNameValuePair(ACCESS_TOKEN_PARAMNAME, accessTokenValue);
		
		// Only the user id is encrypted with XXTEA2; the token is sent as it is.
		String userIdValue = XXTEA2.Encrypt(userId);
		mUserIdParam = new BasicNameValuePair(USER_ID_PARAMNAME, userIdValue);

		mWebClient = new WebClient();
	}
	
	@Override
	public Boolean get() throws Exception {
		// The flag is reset when get() starts, so a quit() made before get() has no effect; only
		// one made between here and the check below stops the request.
		mCancel = false;
		String boardExistJson;
	
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(mAccessTokenParam);
		params.add(mUserIdParam);
		
		// 发送post请求
		mWebClient.setRequestUrl(mUrl);
		
		// The check shares the WebClient lock with quit() and release(). A cancel seen here
		// returns false without posting; a cancel after this point reaches the request through
		// abort().
		synchronized(mWebClient) {
			if (mCancel) {
				mCancel = false;
				return false;			
			}
		}
		
		Object boardExistObj = mWebClient.post(params);
		// Any reply that is not a non-empty String counts as a failure and raises an exception
		// rather than giving false.
		if (boardExistObj == null || !(boardExistObj instanceof String)) {
			throw new Exception("boardExistObj无效");
		} else {
			boardExistJson = (String) boardExistObj;
			if (boardExistJson.length() <= 0) {
				throw new Exception("boardExistJson无效");
			}
		}

		JSONObject boardExistJSONObj =  new JSONObject(boardExistJson);
		String succflag = boardExistJSONObj.getString("succflag");
		if (succflag == null || succflag.length() <= 0) {
			throw new Exception("succflag无效");
		}		
		
		// 如果失败
		Boolean exists = false;
		// An "error" flag (in any case) with info "无数据" means no data and gives false; any other
		// error text is thrown as a ResponseException.
		if (succflag.equalsIgnoreCase("error")) {
			String info = boardExistJSONObj.getString("info");
			if (info != null && info.contentEquals("无数据")) {
				// 没有数据
				exists = false;
			} else {
				ResponseException re = new ResponseException(boardExistJSONObj.getString("info"));
				throw re;				
			}
		} else {
			JSONObject boardExistInfoJSONObj =  boardExistJSONObj.getJSONObject("info");
			if (boardExistInfoJSONObj == null) {
				exists = false;
			} else {
				// In the success branch the result is true only when info holds a non-empty
				// "flags" string.
				String boardId = boardExistInfoJSONObj.getString("flags");
				if (boardId != null && boardId.length() > 0) {
					exists = true;
				} else {
					exists = false;
				}
			}	
		}
		
		return exists;
	}

	@Override
	public void quit() {
		synchronized(mWebClient) {
			mCancel = true;
			mWebClient.abort();
		}		
	}
	
	public void release() {
		synchronized(mWebClient) {
			mCancel = true;
			mWebClient.release();
		}		
	}

}
