/*
 * Fetches the newest replies on boards from the server's User/GetTopbanDialog endpoint and pushes
 * each reply into the app. The constructor validates the user id and domain and records the
 * encrypted user id and the device's longitude and latitude. setMaxId and setCardIDs set the
 * per-call filters before execute. execute posts these parameters and checks the JSON reply's
 * succflag. For each entry of the info array it builds a BoardResponse, caches it through Entities
 * and broadcasts a BoardDialogIntent with the given Context.
 */
package com.jf.qszy.ui.board;

import android.content.Context;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.broadcastreceiver.BoardDialogIntent;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.BoardResponse;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.task.IExecute;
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

public class BoardNewestRepliesClient implements IExecute {

    private final String GETTIING_URL = "%sUser/";

    private final String GET_BOARD_NEWEST_REPLIES_METHOD = "GetTopbanDialog";

    private final String USER_ID_PARAMNAME = "uid";

    private final String MAX_ID_PARAMNAME = "maxID";

    private final String X_POINT_PARAMNAME = "xpoint";

    private final String Y_POINT_PARAMNAME = "ypoint";

    private final String CARD_ID_PARAMNAME = "cardIDs";

    private String mUrl = null;

    private WebClient mWebClient = null;

    private NameValuePair mUserIdParam = null; // 用户ID

    private NameValuePair mXPointParam = null;

    private NameValuePair mYPointParam = null;

    private int mMaxId = 0;

    private List<String> mCardIDs = null;

    private boolean mCancel = false;

    private Entities mEntities = null;

    private Context mContext = null;

    public BoardNewestRepliesClient(Context context) throws Exception {

        String userId = GlobalVar.handDevice.getUserId();

        if (userId == null || userId.length() <= 0) {
            throw new Exception("userId无效");
        }

        String domain = GlobalVar.texturl2;
        if (domain == null || domain.length() <= 0) {
            throw new Exception("域名无效");
        }

        mUrl = String.format(GETTIING_URL + "%s", domain, GET_BOARD_NEWEST_REPLIES_METHOD);

        // The user id is sent encrypted, and the position is read once here, so later moves are
        // not sent until a new instance is made.
        mUserIdParam = new BasicNameValuePair(USER_ID_PARAMNAME, XXTEA2.Encrypt(userId));

        double x = GlobalVar.handDevice.getLongitude();
        double y = GlobalVar.handDevice.getLatitude();

        mXPointParam = new BasicNameValuePair(X_POINT_PARAMNAME, String.valueOf(x));
        mYPointParam = new BasicNameValuePair(Y_POINT_PARAMNAME, String.valueOf(y));

        mWebClient = new WebClient();

        mContext = context;

        mEntities = Entities.getInstance(mContext);
    }

    /**
     * maxID is sent as given and stays 0 until set.
     */
    public void setMaxId(int maxId) {
        mMaxId = maxId;
    }

    public void setCardIDs(List<String> cardIDs) {
        mCardIDs = cardIDs;
    }

    @Override
    public void execute() throws Exception {
        mCancel = false;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(mUserIdParam);
        params.add(mXPointParam);
        params.add(mYPointParam);

        NameValuePair maxIdParam = new BasicNameValuePair(MAX_ID_PARAMNAME, String.valueOf(mMaxId));
        params.add(maxIdParam);

        // Card ids are joined with "|", skipping null entries after the first: ["a", null, "c"]
        // gives "a|c"; a null or empty list sends an empty string.
        String carIDDes = "";
        if (mCardIDs != null && mCardIDs.size() > 0) {
            int count = mCardIDs.size();
            carIDDes = mCardIDs.get(0);
            for (int i = 1; i < count; i++) {
                String carID = mCardIDs.get(i);
                if (carID != null) {
                    carIDDes += "|" + carID;
                }
            }
        }

        NameValuePair cardIDParam = new BasicNameValuePair(CARD_ID_PARAMNAME, carIDDes);
        params.add(cardIDParam);

        mWebClient.setRequestUrl(mUrl);

        // A quit or release that lands after the flag reset above ends the call here, before any
        // request is sent.
        synchronized (mWebClient) {
            if (mCancel) {
                mCancel = false;
                return;
            }
        }

        Object boardNewestResponsesObj = mWebClient.post(params);
        // A null, non-String or empty reply raises an exception, which reaches the caller instead
        // of an empty result.
        if (boardNewestResponsesObj == null || !(boardNewestResponsesObj instanceof String)) {
            throw new Exception("boardNewestResponsesObj无效");
        }
        String boardNewestResponsesJson = (String) boardNewestResponsesObj;
        if (boardNewestResponsesJson.length() <= 0) {
            throw new Exception("boardNewestResponsesJson无效");
        }

        JSONObject boardNewestResponsesJsonObj = new JSONObject(boardNewestResponsesJson);
        // getString throws if "succflag" is absent; an "error" flag, matched ignoring case, turns
        // the "info" text into a ResponseException, and any other flag is treated as success with
        // "info" read as an array.
        String succflag = boardNewestResponsesJsonObj.getString("succflag");
        if (succflag == null || succflag.length() <= 0) {
            throw new Exception("succflag无效");
        }

        if (succflag.equalsIgnoreCase("error")) {
            throw new ResponseException(boardNewestResponsesJsonObj.getString("info"));
        }

        List<BoardResponse> responses = new ArrayList<BoardResponse>();
        JSONArray boardNewestResJsonArray = boardNewestResponsesJsonObj.getJSONArray("info");
        // Entries are walked from last to first, so caching and broadcasts follow reverse array
        // order; each item is handled before the next is read, so a missing field or bad date
        // later in the array stops execute after earlier items were already cached and broadcast.
        for (int i = boardNewestResJsonArray.length() - 1; i >= 0; i--) {
            JSONObject boardNewestResInfoJsonObj = boardNewestResJsonArray.getJSONObject(i);
            if (boardNewestResInfoJsonObj == null) {
                continue;
            }
            BoardResponse boardRes = new BoardResponse();

            int id = boardNewestResInfoJsonObj.getInt("id");
            String bannerId = boardNewestResInfoJsonObj.getString("bannerId");
            String userId = boardNewestResInfoJsonObj.getString("userId");
            String dialog = boardNewestResInfoJsonObj.getString("dialog");
            String dialogTime = boardNewestResInfoJsonObj.getString("dialogTime");
            // dialogTime must match yyyy-MM-dd HH:mm:ss and is read in the device's default time
            // zone; any other form makes parse throw.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date publishedTime = sdf.parse(dialogTime);
            String accuserId = boardNewestResInfoJsonObj.getString("accuserId");

            String sendId = boardNewestResInfoJsonObj.getString("sendUid");
            String sendPhotoUrl = boardNewestResInfoJsonObj.getString("photoUrl");
            String receivePhotoUrl = boardNewestResInfoJsonObj.getString("accphotoUrl");
            String nickName = boardNewestResInfoJsonObj.getString("nickName");
            String gender = boardNewestResInfoJsonObj.getString("gender");

            boardRes.setId(id);
            boardRes.setBannerId(bannerId);
            boardRes.setUserId(userId);
            boardRes.setContent(dialog);
            boardRes.setPublishedTime(publishedTime);
            boardRes.setAccId(accuserId);
            boardRes.setSendId(sendId);
            boardRes.setSenderImageUrl(sendPhotoUrl);
            boardRes.setReceiverImageUrl(receivePhotoUrl);
            boardRes.setNickName(nickName);
            boardRes.setGender(gender);

            responses.add(boardRes);

            mEntities.cacheBoardResponse(boardRes);

            BoardDialogIntent intent = new BoardDialogIntent(boardRes);
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void quit() {
        // quit and release set the flag under the same lock that execute checks, then abort or
        // release the WebClient.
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
