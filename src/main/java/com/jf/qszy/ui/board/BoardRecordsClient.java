/*
 * Fetches the list of boards (banners) of one list type for the current user and builds Board
 * objects from the JSON reply. The constructor fixes the URL, the access token and the
 * XXTEA2-encrypted user id from GlobalVar. setBoardListType chooses the "types" parameter, and get
 * posts all three through one WebClient. quit and release set mCancel under the WebClient's lock
 * and stop the client, and get checks that flag under the same lock before posting, so a cancel
 * made in time makes get return null.
 */
package com.jf.qszy.ui.board;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.Board;
import com.jf.qszy.task.IGet;
import com.jf.qszy.web.LoginTimeoutException;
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

public class BoardRecordsClient implements IGet<List<Board>> {
    private final String GETTIING_URL ="%sUser/";
    private final String GET_BANNERS_DETAIL_METHOD ="GetBannersList";
    /**
     * This request names the token parameter "access_token", while the dialogs request names it
     * "token".
     */
    private final String ACCESS_TOKEN_PARAMNAME ="access_token";
    private final String USER_ID_PARAMNAME = "userId";
    private final String TYPES_PARAMNAME = "types";
    private NameValuePair mAccessTokenParam =null;
    private NameValuePair mUserIdParam =null;
    private String mUrl = null;
    private WebClient mWebClient = null;
    private Board mBoard = null;
    //作为查询类型
    private BoardListType.Value mType = null;
    private boolean mCancel = false;
    public BoardRecordsClient()throws Exception{
        String domain = GlobalVar.texturl2;
        if(domain == null || domain.length() <=0 )
            throw new Exception("域名无效");
        // Formats to the domain followed by "User/GetBannersList".
        mUrl = String.format(GETTIING_URL + "%s",domain,GET_BANNERS_DETAIL_METHOD);
        String userId= GlobalVar.handDevice.getUserId();
        if(userId == null || userId.length()<=0)
            throw new Exception("userId无效");
        String accessToken= GlobalVar.handDevice.getAccess_Token();
        if(accessToken==null || accessToken.length()<=0)
            throw new Exception("accessToken无效");
        mAccessTokenParam = new BasicNameValuePair(ACCESS_TOKEN_PARAMNAME,accessToken);
        mUserIdParam = new BasicNameValuePair(USER_ID_PARAMNAME,XXTEA2.Encrypt(userId));
        mWebClient = new WebClient();
    }

    public void setBoardListType(BoardListType.Value newBoardListType){
        mType = newBoardListType;
    }
    public BoardListType.Value getBoardListType(){
        return  mType;
    }

    @Override
    public List<Board> get() throws Exception {
        // A quit made before this reset is forgotten; only one arriving after it or during the
        // post has any effect.
        mCancel = false;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(mAccessTokenParam);
        params.add(mUserIdParam);
        // get reads mType through ordinal(), so setBoardListType must be called first. The enum's
        // first constant is sent as "0" and its second as "1", so reordering BoardListType.Value
        // changes what the server receives.
        NameValuePair boardListTypeParam = new BasicNameValuePair(TYPES_PARAMNAME,String.valueOf(mType.ordinal()));
        params.add(boardListTypeParam);

        mWebClient.setRequestUrl(mUrl);
        synchronized (mWebClient){
            if(mCancel){
                mCancel = false;
                return null;
            }
        }
        Object boardListObj = mWebClient.post(params);
        // Unlike the cancelled case, a null or non-String reply is an error here rather than a
        // null result.
        if(boardListObj!=null && (boardListObj instanceof String)){
            String boardListJson = (String)boardListObj;
            if(boardListJson.length()<=0)
                throw new Exception("boardListJson无效");
            JSONObject boardsJSONObj  = new JSONObject(boardListJson);
            String succflag = boardsJSONObj.getString("succflag");
            if(succflag==null || succflag.length()<=0)
                throw new Exception("succflag无效");
            // An "error" whose info is "21327" raises LoginTimeoutException; any other error info
            // raises ResponseException, giving callers two distinct types to catch.
            if(succflag.equalsIgnoreCase("error")){
                String boardsInfoDes = boardsJSONObj.getString("info");
                if("21327".equalsIgnoreCase(boardsInfoDes))
                    throw new LoginTimeoutException("登录超时");
                else
                    throw new ResponseException(boardsJSONObj.getString("info"));
            }
            List<Board> boards= new ArrayList<Board>();
            JSONArray boardJsonArray = boardsJSONObj.getJSONArray("info");
            int count = boardJsonArray.length();
            for(int i=0;i<count;i++){
                JSONObject boardJSONObj = boardJsonArray.getJSONObject(i);
                if(boardJSONObj!=null){
                    Board board = new  Board();
                    // Each field is read in its own try block, so a missing or mistyped key leaves
                    // only that Board property unset and the entry is still added; only the outer
                    // "info" array has to be present.
                    try{
                        String bannerId = boardJSONObj.getString("bannerId");
                        board.setBannerId(bannerId);
                    }
                    catch (Exception ex){}
                    try{
                        double longitude = boardJSONObj.getDouble("longitude");
                        board.setLongitude(longitude);
                    }
                    catch (Exception ex){}
                    try{
                        double latitude = boardJSONObj.getDouble("latitude");
                        board.setLatitude(latitude);
                    }
                    catch (Exception ex){}
                    try{
                        String touristId = boardJSONObj.getString("userId");
                        board.setTouristId(touristId);
                    }
                    catch (Exception ex){}
                    try{
                        String content = boardJSONObj.getString("content");
                        board.setContent(content);
                    }
                    catch (Exception ex){}
                    try{
                        String nickName = boardJSONObj.getString("nickName");
                        board.setNickName(nickName);
                    }
                    catch (Exception ex){}
                    try{
                        String phoneNum = boardJSONObj.getString("contact");
                        board.setPhoneNum(phoneNum);
                    }
                    catch (Exception ex){}
                    try{
                        String gender = boardJSONObj.getString("gender");
                        board.setGender(gender);
                    }
                    catch (Exception ex){}
                    try{
                        String headImageUrl = boardJSONObj.getString("photoUrl");
                        board.setHeadImageUrl(headImageUrl);
                    }
                    catch (Exception ex){}
                    // One formatter per entry serves both cancelTime and bannerTime; either value
                    // that is missing or not in "yyyy-MM-dd HH:mm:ss" form stays unset.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try{
                        String cancelTimeDes = boardJSONObj.getString("cancelTime");
                        Date cancelTime = sdf.parse(cancelTimeDes);
                        //将取消时间减去10秒
                        cancelTime= new Date(cancelTime.getTime()-10*1000);
                        board.setCancelTime(cancelTime);
                    }
                    catch (Exception ex){}
                    try{
                        String bannerTimeDes = boardJSONObj.getString("bannerTime");
                        Date createdTime = sdf.parse(bannerTimeDes);
                        board.setCreatedTime(createdTime);
                    }
                    catch (Exception ex){}
                    boards.add(board);
                }
            }
            // An empty "info" array gives an empty list, not null.
            return boards;
        }
        else
            throw new Exception("boardListObj无效");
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
