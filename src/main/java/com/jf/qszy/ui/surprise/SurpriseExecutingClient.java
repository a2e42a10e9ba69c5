/*
 * Posts one surprise id, with the user id and access token, to a Scenic/ method and throws if the
 * JSON reply flags an error. The constructor reads the global user, token and domain once and
 * fails early if any is missing. setSurpriseId should come before execute, which otherwise sends
 * -1. quit, from another thread, sets mCancel and aborts the WebClient under the same lock that
 * execute checks just before posting.
 */
package com.jf.qszy.ui.surprise;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.task.IExecute;
import com.jf.qszy.web.LoginTimeoutException;
import com.jf.qszy.web.ResponseException;
import com.jf.qszy.web.WebClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 惊喜的操作请求（点赞、删除）：以当前用户的身份向 Scenic/ 下的方法提交惊喜ID
 */
abstract class SurpriseExecutingClient implements IExecute {
    private final String EXECUTING_URL = "%sScenic/";
    private final String ACCESS_TOKEN_PARAMNAME = "token";
    private final String USER_ID_PARAMNAME = "userId";
    private final String SURPRISE_ID_PARAMNAME = "dicoverId";

    protected WebClient mWebClient = null;
    private String mUrl = null;
    private NameValuePair mAccessTokenParam = null;
    private NameValuePair mUserIdParam = null;
    private int mSurpriseId = -1;
    protected boolean mCancel = false;

    SurpriseExecutingClient(String method) throws Exception {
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
        // The pattern becomes "%sScenic/%s", so domain "d/" with CancellDiscover gives
        // "d/Scenic/CancellDiscover"; the domain must supply the trailing slash.
        mUrl = String.format(EXECUTING_URL + "%s", domain, method);

        mAccessTokenParam = new BasicNameValuePair(ACCESS_TOKEN_PARAMNAME, accessToken);
        // Only the user id goes through XXTEA2.Encrypt; the token is sent as is.
        mUserIdParam = new BasicNameValuePair(USER_ID_PARAMNAME, XXTEA2.Encrypt(userId));

        mWebClient = new WebClient();
    }

    public void setSurpriseId(int surpriseId) {
        mSurpriseId = surpriseId;
    }

    @Override
    public void execute() throws Exception {
        // Clears any earlier cancel so the same client can run again.
        mCancel = false;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(SURPRISE_ID_PARAMNAME, String.valueOf(mSurpriseId)));
        params.add(mUserIdParam);
        params.add(mAccessTokenParam);

        mWebClient.setRequestUrl(mUrl);
        // A quit before this check makes execute return quietly; a quit after it aborts the post
        // instead.
        synchronized (mWebClient) {
            if (mCancel) {
                mCancel = false;
                return;
            }
        }
        Object resultObj = mWebClient.post(params);
        if (resultObj == null || !(resultObj instanceof String)) {
            throw new Exception("resultObj无效");
        }

        String resultJson = (String) resultObj;
        if (resultJson.length() <= 0) {
            throw new Exception("resultJson无效");
        }
        JSONObject resultJsonObj = new JSONObject(resultJson);
        // getString throws if succflag is missing. Any value other than error counts as success.
        String succflag = resultJsonObj.getString("succflag");
        if (succflag == null || succflag.length() <= 0) {
            throw new Exception("succflag无效");
        }
        // 21327~登录超时
        if (succflag.equalsIgnoreCase("error")) {
            String info = resultJsonObj.getString("info");
            if ("21327".equalsIgnoreCase(info)) {
                throw new LoginTimeoutException("登录超时");
            }
            throw new ResponseException(info);
        }
    }

    @Override
    public void quit() {
        synchronized (mWebClient) {
            mCancel = true;
            mWebClient.abort();
        }
    }
}
