/*
 * Asks the server to delete one board by its id and reports failure only by throwing. The
 * constructor reads the user id, access token and domain from GlobalVar, rejects any that is null
 * or empty, and prepares the URL and the fixed token and user parameters. setBannerId supplies the
 * board id before execute. execute posts those parameters with the banner id and checks the
 * succflag of the JSON reply, throwing a ResponseException that carries info when the flag is an
 * error. Cancellation uses the same lock-and-flag scheme as BoardDelayingClient.
 */
package com.jf.qszy.ui.board;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.task.IExecute;
import com.jf.qszy.web.ResponseException;
import com.jf.qszy.web.WebClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BoardDeletingClient implements IExecute {
    private final String EXECUTING_URL = "%sUser/";
    private final String DELETE_BANNER_METHOD = "DeleteBannersById";
    // 服务器地址中Access_Token的参数名
    private final String ACCESS_TOKEN_PARAMNAME = "token";
    /**
     * These parameter names differ from BoardDelayingClient's: the token goes under token, and the
     * board id under banId.
     */
    private final String UID_PARAMNAME = "uid";
    private final String BANNER_ID_PARAMNAME = "banId";

    private WebClient mWebClient = null;
    private String mUrl = null;
    private NameValuePair mAccessTokenParam = null;
    private NameValuePair mUserIdParam = null;
    private String mBannerId = null;
    private boolean mCancel = false;

    public void setBannerId(String bannerId) {
        this.mBannerId = bannerId;
    }

    public BoardDeletingClient() throws Exception {
        String userId = GlobalVar.handDevice.getUserId();
        if (userId == null || userId.length() <= 0) {
            throw new IllegalArgumentException("userId无效");
        }
        String accessToken = GlobalVar.handDevice.getAccess_Token();
        if (accessToken == null || accessToken.length() <= 0) {
            throw new IllegalArgumentException("accessToken无效");
        }
        String domain = GlobalVar.texturl2;
        if (domain == null || domain.length() <= 0) {
            throw new Exception("域名无效");
        }
        mUrl = String.format(EXECUTING_URL + "%s", domain, DELETE_BANNER_METHOD);

        mAccessTokenParam = new BasicNameValuePair(ACCESS_TOKEN_PARAMNAME, accessToken);
        // The user id is sent only in the form returned by XXTEA2.Encrypt, which is computed once
        // here rather than on each request.
        mUserIdParam = new BasicNameValuePair(UID_PARAMNAME, XXTEA2.Encrypt(userId));

        mWebClient = new WebClient();
    }

    @Override
    public void execute() throws Exception {
        // Cleared on each call; a quit between here and the locked check below makes execute
        // return quietly without posting.
        mCancel = false;

        /* Prepare url parameters */
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(mAccessTokenParam);
        params.add(mUserIdParam);
        NameValuePair bannerIdParam = new BasicNameValuePair(BANNER_ID_PARAMNAME, mBannerId);
        params.add(bannerIdParam);

        mWebClient.setRequestUrl(mUrl);
        synchronized (mWebClient) {
            if (mCancel) {
                mCancel = false;
                return;
            }
        }
        Object deletedObj = mWebClient.post(params);
        // A missing or non-String reply throws, and so does an empty one below.
        if (deletedObj == null || !(deletedObj instanceof String)) {
            throw new Exception("deletedObj无效");
        }

        /* Check response data */
        String deletedJson = (String) deletedObj;
        if (deletedJson.length() <= 0) {
            throw new Exception("deletedJson无效");
        }
        JSONObject deletedJsonObj = new JSONObject(deletedJson);
        String succflag = deletedJsonObj.getString("succflag");
        if (succflag == null || succflag.length() <= 0) {
            throw new Exception("succflag无效");
        }
        // Only an error flag fails the call; no other field of a successful reply is read.
        if (succflag.equalsIgnoreCase("error")) {
            throw new ResponseException(deletedJsonObj.getString("info"));
        }
    }

    @Override
    public void quit() {
        synchronized (mWebClient) {
            mCancel = true;
            mWebClient.abort();
        }
    }

    /**
     * Sets the cancel flag under the lock and releases the WebClient, so an execute that has not
     * yet reached its check returns without posting.
     */
    public void release() {
        synchronized (mWebClient) {
            mCancel = true;
            mWebClient.release();
        }
    }
}
