/*
 * Requests the dialog list of one banner from the server's User/GetBannerDialogsList endpoint,
 * posting the stored access token and the banner id given to setBannerId. The constructor checks
 * that the user id, access token and domain are non-empty and throws otherwise. quit and release
 * can cut a running get short.
 */
package com.jf.qszy.ui.board;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.BoardResponse;
import com.jf.qszy.task.IGet;
import com.jf.qszy.web.WebClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BoardMyDialogListClient implements IGet<List<BoardResponse>> {

    private final String GETTIING_URL = "%sUser/";

    private final String GET_BANNERS_DIALOGS_METHOD = "GetBannerDialogsList";

    private final String ACCESS_TOKEN_PARAMNAME = "access_token";

    private final String BANNER_ID_PARAMNAME = "bannerId";

    private WebClient mWebClient = null;

    private String mUrl = null;

    private String mContent = null;

    private String mBannerId = null;

    private NameValuePair mAccessTokenParam = null;

    private boolean mCancel = false;

    public BoardMyDialogListClient() throws Exception {
        String userId = GlobalVar.handDevice.getUserId();
        String accessToken = GlobalVar.handDevice.getAccess_Token();

        if (userId == null || userId.length() <= 0) {
            throw new IllegalArgumentException("userId无效");
        }

        if (accessToken == null || accessToken.length() <= 0) {
            throw new IllegalArgumentException("accessToken无效");
        }

        String domain = GlobalVar.texturl2;
        if (domain == null || domain.length() <= 0) {
            throw new Exception("域名无效");
        }

        // With domain D the URL is D + "User/GetBannerDialogsList", so the domain must already end
        // with any separator it needs.
        mUrl = String.format(GETTIING_URL + "%s", domain, GET_BANNERS_DIALOGS_METHOD);

        mAccessTokenParam = new BasicNameValuePair(ACCESS_TOKEN_PARAMNAME, accessToken);

        mWebClient = new WebClient();
    }

    public void setBannerId(String bannerId) {
        mBannerId = bannerId;
    }

    @Override
    public List<BoardResponse> get() throws Exception {
        // The flag is cleared on each call, so a quit made before get starts is forgotten; one
        // made between here and the check below makes get return null without posting.
        mCancel = false;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(mAccessTokenParam);

        NameValuePair bannerIdParam = new BasicNameValuePair(BANNER_ID_PARAMNAME, mBannerId);
        params.add(bannerIdParam);

        mWebClient.setRequestUrl(mUrl);

        // Testing the flag under the same lock that quit and release take keeps this check from
        // interleaving with their abort or release.
        synchronized (mWebClient) {
            if (mCancel) {
                mCancel = false;
                return null;
            }
        }

        Object boardsObj = mWebClient.post(params);
        if (boardsObj != null && boardsObj instanceof String) {
            String boardsJson = (String) boardsObj;
        }

        return null;
    }

    @Override
    public void quit() {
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
