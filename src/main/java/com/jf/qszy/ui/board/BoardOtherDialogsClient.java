/*
 * Fetches the dialog entries of one board (banner) from the server and turns the JSON reply into
 * BoardResponse objects. The constructor reads the user id, access token and domain from GlobalVar
 * once and fixes them into the URL and two request parameters. setBannerId supplies the
 * per-request banner id, and get posts all three through one WebClient. quit and release may run
 * on another thread: they set mCancel under the WebClient's lock and stop the client, and get
 * checks that flag under the same lock before posting.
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

public class BoardOtherDialogsClient implements IGet<List<BoardResponse>> {
    private final String GETTIING_URL ="%sUser/";
    private final String GET_BANNERS_DIALOGS_METHOD ="GetBannerDialogsInfo";
    private final String ACCESS_TOKEN_PARAMNAME ="token";
    private final String BANNER_ID_PARAMNAME = "baId";
    private final String ACC_ID_PARAMNAME = "accId";
    private WebClient mWebClient = null;
    private String mUrl = null;
    private String mBannerId = null;
    private NameValuePair mAccessTokenParam = null;
    private NameValuePair mAccIdParam = null;
    private boolean mCancel = false;
    public BoardOtherDialogsClient()throws Exception {
        String userId= GlobalVar.handDevice.getUserId();
        String accessToken= GlobalVar.handDevice.getAccess_Token();
        if(userId == null || userId.length()<=0)
            throw new IllegalArgumentException("userId无效");
        if(accessToken==null || accessToken.length()<=0)
            throw new IllegalArgumentException("accessToken无效");
        String domain = GlobalVar.texturl2;
        if(domain==null || domain.length()<=0)
            throw new Exception("域名无效");
        // Formats to the domain followed by "User/GetBannerDialogsInfo"; the domain is used as-is,
        // so it must already end with its own separator.
        mUrl = String.format(GETTIING_URL + "%s",domain,GET_BANNERS_DIALOGS_METHOD);
        mAccessTokenParam = new BasicNameValuePair(ACCESS_TOKEN_PARAMNAME,accessToken);
        mAccIdParam = new BasicNameValuePair(ACC_ID_PARAMNAME,XXTEA2.Encrypt(userId));
        mWebClient = new WebClient();
    }
    public void setBannerId(String newBannerId){
        mBannerId = newBannerId;
    }
    @Override
    public List<BoardResponse> get() throws Exception {
        // Clearing the flag here means a quit made before get starts is forgotten; only one that
        // lands after this line or during the post takes effect.
        mCancel = false;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(mAccessTokenParam);
        params.add(mAccIdParam);
        // Built on each call from whatever setBannerId last stored, so setBannerId has to run
        // before get.
        NameValuePair bannerIdParam = new BasicNameValuePair(BANNER_ID_PARAMNAME,mBannerId);
        params.add(bannerIdParam);
        mWebClient.setRequestUrl(mUrl);
        // A cancel that arrives before the post makes get return null without contacting the
        // server.
        synchronized (mWebClient){
            if(mCancel){
                mCancel = false;
                return null;
            }
        }
        Object boardsObj = mWebClient.post(params);
        List<BoardResponse> responses = null;
        // A null or non-String reply is not treated as an error: get then returns null, the same
        // value a cancelled call gives.
        if(boardsObj!=null && (boardsObj instanceof String)){
            String boardsJson = (String)boardsObj;
            if(boardsJson.length()<=0)
                throw new Exception("boardsJson无效");
            JSONObject boardsJSONObj  = new JSONObject(boardsJson);
            String succflag = boardsJSONObj.getString("succflag");
            if(succflag==null || succflag.length()<=0)
                throw new Exception("succflag无效");
            // A succflag of "error" in any letter case becomes a ResponseException carrying the
            // server's "info" text; any other non-empty value counts as success, and "info" must
            // then be an array.
            if(succflag.equalsIgnoreCase("error")){
                throw new ResponseException(boardsJSONObj.getString("info"));
            }
            responses= new ArrayList<BoardResponse>();
            JSONArray boardJSONArray = boardsJSONObj.getJSONArray("info");
            int count = boardJSONArray.length();
            for(int i=0;i<count;i++){
                JSONObject boardJSONObj = boardJSONArray.getJSONObject(i);
                if(boardJSONObj!=null){
                    BoardResponse response = new BoardResponse();
                    // getString throws on a missing key and parse throws on text not in
                    // "yyyy-MM-dd HH:mm:ss" form, so one bad entry fails the whole call instead of
                    // being skipped.
                    String content = boardJSONObj.getString("dialog");
                    String dialogTimeDes = boardJSONObj.getString("dialogTime");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date dialogTime  = sdf.parse(dialogTimeDes);
                    String receiveImageUrl = boardJSONObj.getString("bphotoUrl");
                    String sendImageUrl = boardJSONObj.getString("ophotoUrl");
                    response.setContent(content);
                    response.setPublishedTime(dialogTime);
                    response.setReceiverImageUrl(receiveImageUrl);
                    response.setSenderImageUrl(sendImageUrl);
                    responses.add(response);
                }
            }
        }
        return  responses;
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
