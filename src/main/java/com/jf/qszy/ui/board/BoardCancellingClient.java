/*
 * Asks the server to cancel a banner by posting the access token and banner id to the
 * User/CancelBannersTime endpoint, and returns nothing on success. The constructor reads the token
 * and domain from GlobalVar and fixes the URL once. setBannerId must be called before execute.
 * quit and release set a cancel flag under the web client's lock and stop the client, so a pending
 * call can be cut short.
 */
package com.jf.qszy.ui.board;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.task.IExecute;
import com.jf.qszy.web.ResponseException;
import com.jf.qszy.web.WebClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BoardCancellingClient implements IExecute
{
	private final String EXECUTING_URL = "%sUser/";

	private final String CANCEL_METHOD = "CancelBannersTime";
	
	private final String ACCESS_TOKEN_PARAMNAME = "access_token";
	
	private final String BANNER_ID_PARAMNAME = "bannerId";
	
	private WebClient mWebClient = null;
	private String mUrl = null;
	private String mBannerId = null;
	private NameValuePair mAccessTokenParam = null;
	private boolean mCancel = false;
	
	public BoardCancellingClient() throws Exception
	{
		String accessToken = GlobalVar.handDevice.getAccess_Token();
		if (accessToken == null || accessToken.length() <= 0)
			throw new IllegalArgumentException("accessToken无效");
		
		String domain = GlobalVar.texturl2;
		if (domain == null || domain.length() <= 0)
			throw new Exception("域名无效");
		
		// The domain is the format argument, so it must end where "User/" can follow directly,
		// e.g. a domain ending in a slash.
		mUrl = String.format(EXECUTING_URL + CANCEL_METHOD, domain);
		mAccessTokenParam = new BasicNameValuePair(ACCESS_TOKEN_PARAMNAME, accessToken);
		
		mWebClient = new WebClient();
	}
	
	public void setBannerId(String bannerId)
	{
		mBannerId = bannerId;
	}

	@Override
	public void execute() throws Exception
	{
		// Resetting here lets a quit from an earlier run not block this one.
		mCancel = false;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(mAccessTokenParam);
		NameValuePair bannerIdParam = new BasicNameValuePair(BANNER_ID_PARAMNAME, mBannerId);
		params.add(bannerIdParam);
		
		mWebClient.setRequestUrl(mUrl);
		// A quit before this check skips the post entirely; one after it reaches the running
		// request through abort instead.
		synchronized (mWebClient)
		{
			if (mCancel)
			{
				mCancel = false;
				return;
			}
		}
		Object cancelledObj = mWebClient.post(params);
		// The reply must be a non-empty JSON string; a "succflag" of "error" becomes a
		// ResponseException carrying "info", and any other flag counts as success.
		if (cancelledObj == null || cancelledObj instanceof String == false)
			throw new Exception("cancelledObj无效");
		
		String cancelledJson = (String)cancelledObj;
		if (cancelledJson.length() <= 0)
			throw new Exception("cancelledJson无效");
		
		JSONObject cancelledJsonObj = new JSONObject(cancelledJson);
		String succflag = cancelledJsonObj.getString("succflag");
		if (succflag == null || succflag.length() <= 0)
			throw new Exception("succflag无效");
		
		if (succflag.equalsIgnoreCase("error"))
			throw new ResponseException(cancelledJsonObj.getString("info"));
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
