/*
 * Fetches a page of board entries near the device and turns the JSON reply into Board objects. The
 * constructor prepares the URL, the token and the encrypted user id once, and setters fix the
 * distance and paging. get posts the parameters through a WebClient and parses each element of the
 * info array. quit and release lock on the same WebClient as get, so a cancel raised before the
 * post makes get return null.
 */
package com.jf.qszy.ui.board;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.Board;
import com.jf.qszy.map.GeographyHelper;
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
 * 写字板留言查询客户端
 */
public class BoardsClient implements IGet<List<Board>> {
	private final String GETTIING_URL = "%sUser/";
	private final String GET_OTHER_BANNERS_METHOD = "GetOtherBanners";
	
	private final String ACCESS_TOKEN_PARAMNAME = "access_token";
	private final String X_POINT_PARAMNAME = "xpoint";
	private final String Y_POINT_PARAMNAME = "ypoint";
	private final String DIST_PARAMNAME = "dist";
	private final String PAGE_PARAMNAME = "pIdex";
	private final String PAGESIZE_PARAMNAME = "pSize";
	private final String ACCID_PARAMNAME = "accId";
	
	private NameValuePair mAccessTokenParam = null;
	
	private NameValuePair mAccIdParam = null;
	
	private String mUrl = null;

	private WebClient mWebClient = null;

	private boolean mCancel = false;
	
	private double mX = Double.NaN;
	
	private double mY = Double.NaN;
	
	/**
	 * Sent through String.valueOf, so if setDistance is never called the text NaN goes out as
	 * dist.
	 */
	private double mDistance = Double.NaN;
	
	private int mPage = 0;
	
	private int mPageSize = 20;
	
	/**
	 * A null user id or token becomes an empty string instead of failing. The user id is sent
	 * under the accId name after XXTEA2.Encrypt.
	 */
	public BoardsClient() {
		String domain = GlobalVar.texturl2;
		mUrl = String.format(GETTIING_URL + "%s", domain, GET_OTHER_BANNERS_METHOD);

		String userId = GlobalVar.handDevice.getUserId();
		if (userId == null)
			userId = "";
		
		String accessToken = GlobalVar.handDevice.getAccess_Token();
		if (accessToken == null)
			accessToken = "";
		
		mAccessTokenParam = new BasicNameValuePair(ACCESS_TOKEN_PARAMNAME, accessToken);
		mAccIdParam = new BasicNameValuePair(ACCID_PARAMNAME, XXTEA2.Encrypt(userId));
		
		mWebClient = new WebClient();
	}
	
	public void setXPoint(double x) {
		mX = x;
	}
	
	public void setYPoint(double y) {
		mY = y;
	}
	
	public void setDistance(double distance) {
		mDistance = distance;
	}
	
	public void setPage(int page) {
		mPage = page;
	}
	
	public void setPageSize(int pagesize) {
		mPageSize = pagesize;
	}
	
	@Override
	public List<Board> get() throws Exception {
		// Cleared at the start of each call, so a cancel from an earlier request does not stop
		// this one.
		mCancel = false;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(mAccessTokenParam);
		
		// Coordinates are read from GlobalVar.handDevice at call time: longitude goes out as
		// xpoint and latitude as ypoint.
		double x = GlobalVar.handDevice.getLongitude();
		NameValuePair xPointParam = new BasicNameValuePair(X_POINT_PARAMNAME, String.valueOf(x));
		params.add(xPointParam);
		
		double y = GlobalVar.handDevice.getLatitude();
		NameValuePair yPointParam = new BasicNameValuePair(Y_POINT_PARAMNAME, String.valueOf(y));
		params.add(yPointParam);
		
		NameValuePair distParam = new BasicNameValuePair(DIST_PARAMNAME, String.valueOf(mDistance));
		params.add(distParam);
		
		NameValuePair pageParam = new BasicNameValuePair(PAGE_PARAMNAME, String.valueOf(mPage));
		params.add(pageParam);
		
		NameValuePair pageSizeParam = new BasicNameValuePair(PAGESIZE_PARAMNAME, String.valueOf(mPageSize));
		params.add(pageSizeParam);
		
		params.add(mAccIdParam);

		mWebClient.setRequestUrl(mUrl);
		// Checked under the lock that quit and release also take. If either ran since the flag was
		// cleared, the request is skipped and null is returned.
		synchronized (mWebClient) {
			if (mCancel) {
				mCancel = false;
				return null;
			}
		}

		Object boardsObj = mWebClient.post(params);
		if (boardsObj == null || !(boardsObj instanceof String))
			throw new Exception("boardsObj无效");

		String boardsJson = (String) boardsObj;
		if (boardsJson.length() <= 0)
			throw new Exception("boardsJson无效");

		JSONObject boardsJSONObj = new JSONObject(boardsJson);
		String succflag = boardsJSONObj.getString("succflag");
		if (succflag == null || succflag.length() <= 0)
			throw new Exception("succflag无效");

		// An error flag, in any letter case, is raised as ResponseException with the server's info
		// text. A successful reply must carry an info array.
		if (succflag.equalsIgnoreCase("error"))
			throw new ResponseException(boardsJSONObj.getString("info"));
		
		// The device position is read again after the reply and is used for the distance of every
		// entry.
		double curLongitude = GlobalVar.handDevice.getLongitude();
		double curLatitude = GlobalVar.handDevice.getLatitude();

		List<Board> boards = new ArrayList<Board>();
		JSONArray boardJsonArray = boardsJSONObj.getJSONArray("info");
		int count = boardJsonArray.length();
		for (int i = 0; i < count; i++) {
			JSONObject boardJSONObj = boardJsonArray.getJSONObject(i);
			if(boardJSONObj == null)
				continue;
			
			Board board = new Board();
			
			// Each field sits in its own try, so a missing or ill-typed key leaves only that
			// property unset and the entry is still added.
			try {
				String touristId = boardJSONObj.getString("userId");
				// An empty tourist id is replaced by a fixed placeholder.
				if (touristId == null || touristId.length() <= 0)
					touristId = "example";
				
				board.setTouristId(touristId);
			} catch (Exception e) {}
			
			try {
				String bannerId = boardJSONObj.getString("bannerId");
				board.setBannerId(bannerId);
			} catch (Exception e) {}

			double longitude = Double.NaN;
			try {
				longitude = boardJSONObj.getDouble("longitude");
				board.setLongitude(longitude);
			} catch (Exception e) {}
			
			double latitude = Double.NaN;
			try {
				latitude = boardJSONObj.getDouble("latitude");
				board.setLatitude(latitude);
			} catch (Exception e) {}
			
			// Distance is computed only when both coordinates parsed; otherwise it stays unset.
			if (Double.isNaN(longitude) == false && Double.isNaN(latitude) == false) {
				try {
					double distance = GeographyHelper.getDistance(curLongitude, curLatitude, longitude, latitude);
					board.setDistance(distance);
				} catch (Exception e) {}
			}
			
			try {
				String content = boardJSONObj.getString("content");
				board.setContent(content);
			} catch (Exception e) {}
			
			try {
				String nickName = boardJSONObj.getString("nickName");
				board.setNickName(nickName);
			} catch (Exception e) {}
			
			try {
				String phoneNum = boardJSONObj.getString("phoneNo");
				board.setPhoneNum(phoneNum);
			} catch (Exception e) {}
			
			try {
				String gender = boardJSONObj.getString("gender");
				board.setGender(gender);
			} catch (Exception e) {}
			
			try {
				String photoUrl = boardJSONObj.getString("photoUrl");
				board.setHeadImageUrl(photoUrl);
			} catch (Exception e) {}
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			try {
				String cancelTimeDes = boardJSONObj.getString("cancelTime");
				// A cancel time that is empty or the text null is skipped. Any other text that
				// fails to parse also leaves it unset.
				if(cancelTimeDes != null && cancelTimeDes.length() > 0 && "null".equalsIgnoreCase(cancelTimeDes) == false) {
					Date cancelTime = sdf.parse(cancelTimeDes);
					board.setCancelTime(cancelTime);
				}
			} catch (Exception e) {}

			try {
				String bannerTimeDes = boardJSONObj.getString("bannerTime");
				if(bannerTimeDes != null) {
					Date createdTime = sdf.parse(bannerTimeDes);
					board.setCreatedTime(createdTime);
				}
			} catch (Exception e) {}
			
			try {
				// pSum is read as text and converted, so a non-numeric value leaves that entry's
				// page count unset.
				board.setMaxPage(Integer.valueOf(boardJSONObj.getString("pSum")));
			}
			catch(Exception e) {}
			
			boards.add(board);
		}

		return boards;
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
