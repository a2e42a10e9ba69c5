/*
 * Posts a request to extend how long a board stays on display and turns the reply into a
 * DelayableEndTime. The constructor fixes the URL and the access-token parameter from GlobalVar,
 * and it throws if the token or the domain is null or empty. setBannerId and setDuration supply
 * the per-request values before get. get builds the form parameters, posts them through a
 * WebClient, and parses the succflag and info fields of the JSON reply. quit and release share a
 * lock on the WebClient with the cancel check in get, so a quit can stop a request before it is
 * posted or abort one in flight.
 */
package com.jf.qszy.ui.board;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.DelayableEndTime;
import com.jf.qszy.task.IGet;
import com.jf.qszy.web.ResponseException;
import com.jf.qszy.web.WebClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 延长举牌信息展现时间
 */
public class BoardDelayingClient implements IGet<DelayableEndTime> {
    private final String EXECUTING_URL = "%sUser/";
    private final String DELAY_METHOD = "UpdateBannersTime";
    // 服务器地址中Access_Token的参数名
    private final String ACCESS_TOKEN_PARAMNAME = "access_token";
    private final String BANNER_ID_PARAMNAME = "bannerId";
    private final String DURATION_PARAMNAME = "duration";

    private WebClient mWebClient = null;
    private String mUrl = null;
    private String mBannerId = null;
    /**
     * Stays -1 until setDuration is called, and in that case is sent as the string "-1".
     */
    private long mDuration = -1;
    private NameValuePair mAccessTokenParam = null;
    private boolean mCancel = false;

    public void setBannerId(String bannerId) {
        mBannerId = bannerId;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public BoardDelayingClient() throws Exception {
        String accessToken = GlobalVar.handDevice.getAccess_Token();
        if (accessToken == null || accessToken.length() <= 0) {
            throw new IllegalArgumentException("accessToken无效");
        }
        String domain = GlobalVar.texturl2;
        if (domain == null || domain.length() <= 0) {
            throw new Exception("域名无效");
        }
        // The format string becomes "%sUser/%s", so a domain D yields D followed by
        // User/UpdateBannersTime.
        mUrl = String.format(EXECUTING_URL + "%s", domain, DELAY_METHOD);

        mAccessTokenParam = new BasicNameValuePair(ACCESS_TOKEN_PARAMNAME, accessToken);

        mWebClient = new WebClient();
    }

    @Override
    public DelayableEndTime get() throws Exception {
        // The cancel flag is cleared at the start of each call, so only a quit that arrives after
        // this point affects this request.
        mCancel = false;

        /* Prepare url parameters */
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(mAccessTokenParam);
        NameValuePair bannerIdParam = new BasicNameValuePair(BANNER_ID_PARAMNAME, mBannerId);
        params.add(bannerIdParam);
        NameValuePair durationParam = new BasicNameValuePair(DURATION_PARAMNAME, String.valueOf(mDuration));
        params.add(durationParam);

        mWebClient.setRequestUrl(mUrl);
        // Checked under the same lock that quit uses. A quit that ran before this check makes get
        // return null without posting, while a later one aborts the post itself.
        synchronized (mWebClient) {
            if (mCancel) {
                mCancel = false;
                return null;
            }
        }
        Object delayedObj = mWebClient.post(params);
        // Any reply other than a non-empty String is treated as a failure.
        if (delayedObj == null || !(delayedObj instanceof String)) {
            throw new Exception("delayedObj无效");
        }

        /* Parse response data */
        String delayedJson = (String) delayedObj;
        if (delayedJson.length() <= 0) {
            throw new Exception("delayedJson无效");
        }
        JSONObject delayedJsonObj = new JSONObject(delayedJson);
        String succflag = delayedJsonObj.getString("succflag");
        if (succflag == null || succflag.length() <= 0) {
            throw new Exception("succflag无效");
        }
        // An error flag turns the info text into a ResponseException; any other flag value is
        // treated as success.
        if (succflag.equalsIgnoreCase("error")) {
            throw new ResponseException(delayedJsonObj.getString("info"));
        }
        else {
            JSONObject delayableEndTimeJObj = delayedJsonObj.getJSONObject("info");
            DelayableEndTime delayableEndTime = null;
            if (delayableEndTimeJObj == null) {
            }
            else {
                delayableEndTime = new DelayableEndTime();
                // 结束时间
                String cancelTimesDes = delayableEndTimeJObj.getString("cancelTimes");
                // The cancelTimes text must match this pattern, read in the device's default time
                // zone, or parse throws.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date endTime = sdf.parse(cancelTimesDes);
                delayableEndTime.setEndTime(endTime);
                // 是否可延时展示时间
                int delayableFlag = delayableEndTimeJObj.getInt("flags");
                // The flag is inverted into the delayable state: 0 or any negative value means the
                // board can still be extended, while 1 or more means it cannot.
                delayableEndTime.setDelayable(delayableFlag > 0 ? false : true);
            }

            return delayableEndTime;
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
     * Sets the cancel flag under the lock, so a get that has not yet reached its check returns
     * null, then releases the WebClient.
     */
    public void release() {
        synchronized (mWebClient) {
            mCancel = true;
            mWebClient.release();
        }
    }
}
