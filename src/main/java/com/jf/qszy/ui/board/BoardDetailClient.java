/*
 * Fetches one message board's detail from the server and turns the JSON reply into a Board with
 * its list of BoardResponse replies. The constructor builds the endpoint URL from a global domain
 * and creates a fixed access-token parameter. setBoard must be called before get, which reads the
 * banner id from that board. get posts the token and id, checks the succflag field, and fills the
 * result field by field, skipping any field that is absent or fails to parse. quit and release set
 * a shared cancel flag under a lock on the web client, so a get that has not yet posted returns
 * null.
 */
package com.jf.qszy.ui.board;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.Board;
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

/**
 * 剧团留言版详情服务器端访问传输类
 */
public class BoardDetailClient implements IGet<Board>
{
	/** 获取剧团留言版url模式 */
	private final String GETTIING_URL = "%sUser/";

	/** 获取剧团留言版url中方法片断 */
	private final String GET_BANNERS_DETAIL_METHOD = "GetBannersDetail";

	/** "留言版id"请求时的参数名称 */
	private final String BANNER_ID_PARAMNAME = "bannerId";

	/** "授权码"请求时的参数名称 */
	private final String ACCESS_TOKEN_PARAMNAME = "access_token";

	/** "授权码"参数值 */
	private NameValuePair mAccessTokenParam = null;

	/** 获取剧团留言版url */
	private String mUrl = null;

	/** 服务器端访问类 */
	private WebClient mWebClient = null;

	/** 参与的剧团留言 */
	private Board mBoard = null;

	/** 取消 */
	private boolean mCancel = false;

	/**
	 * Throws if the global domain is null or empty, so a constructed instance always has a usable
	 * URL.
	 */
	public BoardDetailClient() throws Exception
	{
		final String domain = GlobalVar.texturl2;
		if (domain == null || domain.length() <= 0)
			throw new Exception("域名无效");

		// The method name is appended after the "User/" segment, e.g. domain "d/" gives
		// "d/User/GetBannersDetail".
		mUrl = String.format(GETTIING_URL + "%s", domain, GET_BANNERS_DETAIL_METHOD);
		String accessToken = GlobalVar.handDevice.getAccess_Token();
		// A missing token is still sent, as an empty value.
		if (accessToken == null)
			accessToken = "";

		mAccessTokenParam = new BasicNameValuePair(ACCESS_TOKEN_PARAMNAME,
				accessToken);
		mWebClient = new WebClient();
	}

	/**
	 * 设置参与的剧团留言版
	 * 
	 * @param board
	 *            参与的剧团留言版
	 */
	public void setBoard(final Board board)
	{
		mBoard = board;
	}

	@Override
	public Board get() throws Exception
	{
		// The flag is reset at the start, so a quit made before this call does not cancel it.
		mCancel = false;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(mAccessTokenParam);

		// Needs setBoard first; with no board set, this call throws NullPointerException.
		String requestBannerId = mBoard.getBannerId();
		NameValuePair bannerIdParam = new BasicNameValuePair(
				BANNER_ID_PARAMNAME, requestBannerId);
		params.add(bannerIdParam);
		mWebClient.setRequestUrl(mUrl);
		// Checked under the same lock that quit and release hold. A cancel made before this point
		// returns null without posting. A cancel made after it depends on the web client's abort.
		synchronized (mWebClient)
		{
			if (mCancel)
			{
				mCancel = false;
				return null;
			}
		}
		Object boardResponseObj = mWebClient.post(params);
		// Any reply that is not a non-empty string is treated as an error.
		if (boardResponseObj == null || !(boardResponseObj instanceof String))
			throw new Exception("boardResponseObj无效");
		final String boardResponsesJson = (String) boardResponseObj;

		if (boardResponsesJson.length() <= 0)
			throw new Exception("boardResponsesJson无效");

		JSONObject boardJSONObj = new JSONObject(boardResponsesJson);
		String succflag = boardJSONObj.getString("succflag");
		if (succflag == null || succflag.length() <= 0)
			throw new Exception("succflag无效");

		Board board;
		// An "error" flag whose info is "无数据" (no data) yields an empty Board. Any other error
		// info is raised as a ResponseException.
		if (succflag.equalsIgnoreCase("error"))
		{
			String info = boardJSONObj.getString("info");
			if (info != null && info.equalsIgnoreCase("无数据"))
				board = new Board();
			else
				throw new ResponseException(boardJSONObj.getString("info"));
		}
		else
		{
			board = new Board();
			// With org.json, getJSONObject throws when "info1" is absent, so that case leaves get
			// with an exception rather than returning an empty board.
			JSONObject boardInfo = boardJSONObj.getJSONObject("info1");
			if (boardInfo != null)
			{
				// Each field has its own try, so a missing key or a bad value leaves only that
				// field unset.
				try
				{
					String responseBoardBannerId = boardInfo
							.getString("bannerId");
					board.setBannerId(responseBoardBannerId);
				} 
				catch (Exception ex)
				{
				}
				try
				{
					String content = boardInfo.getString("content");
					board.setContent(content);
				} 
				catch (Exception ex)
				{
				}
				try
				{
					String phoneNum = boardInfo.getString("contact");
					board.setPhoneNum(phoneNum);
				} 
				catch (Exception ex)
				{
				}
				try
				{
					String publishedTimeDes = boardInfo.getString("bannerTimes");
					// Publish time uses the pattern yyyy年MM月dd日HH:mm, while the cancel time and
					// reply times use the dashed yyyy-MM-dd HH:mm:ss pattern.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy年MM月dd日HH:mm");
					Date publishedTime = sdf.parse(publishedTimeDes);
					board.setCreatedTime(publishedTime);
				} 
				catch (Exception ex)
				{
				}
				try
				{
					String cancelledTimeDes = boardInfo.getString("cancelTimes");
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date cancelledTime = sdf.parse(cancelledTimeDes);
					board.setCancelTime(cancelledTime);
				} 
				catch (Exception ex)
				{
				}
				// Replies in "info2" are read only when "info1" is present.
				JSONArray boardResponseJSONObjs = boardJSONObj
						.getJSONArray("info2");
				if (boardResponseJSONObjs != null)
				{
					List<BoardResponse> responses = new ArrayList<BoardResponse>();
					for (int i = 0, count = boardResponseJSONObjs.length(); i < count; ++i)
					{
						JSONObject boardResponseJSONObj = boardResponseJSONObjs
								.getJSONObject(i);
						if (boardResponseJSONObj != null)
						{
							BoardResponse response = new BoardResponse();
							try
							{
								String idDes = boardResponseJSONObj.getString("id");

								// An empty value or the text "null" leaves the id at its default
								// instead of failing parseInt.
								if (idDes != null && idDes.length() > 0 && !idDes.equalsIgnoreCase("null"))
								{
									int id = Integer.parseInt(idDes);
									response.setId(id);
								}
							}
							catch (Exception ex)
							{
							}
							try
							{
								String responseBannerId = boardResponseJSONObj
										.getString("bannerId");
								response.setBannerId(responseBannerId);
							} 
							catch (Exception ex)
							{
							}
							try
							{
								String userId = boardResponseJSONObj
										.getString("userId");
								response.setUserId(userId);
								// The same userId is stored as both the user id and the account
								// id.
								response.setAccId(userId);
							} 
							catch (Exception ex)
							{
							}
							try
							{
								String responseContent = boardResponseJSONObj
										.getString("dialog");
								response.setContent(responseContent);
							} 
							catch (Exception ex)
							{
							}

							try
							{
								String sendId = boardResponseJSONObj.getString("sendUid");
								response.setSendId(sendId);
							} 
							catch (Exception ex)
							{
							}
							
							try
							{
								String responseTimeDes = boardResponseJSONObj
										.getString("dialogTime");
								SimpleDateFormat responseSDF = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								Date responseTime = responseSDF
										.parse(responseTimeDes);
								response.setPublishedTime(responseTime);
							} 
							catch (Exception ex)
							{
							}
							try
							{
								String imageUrl = boardResponseJSONObj.getString("photoUrl");
								response.setReceiverImageUrl(imageUrl);
							} 
							catch (Exception ex)
							{
							}
							
							try
							{
								String nickName = boardResponseJSONObj.getString("nickName");
								response.setNickName(nickName);
							} 
							catch (Exception ex)
							{
							}
							
							// Every non-null element is added, even one whose fields all failed to
							// parse.
							responses.add(response);

						}
					}
					board.setResponses(responses);
				}
			}

		}
		return board;
	}

	@Override
	public void quit()
	{
		// Sets the flag and aborts any request in flight on the client.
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
			// Also sets the cancel flag, so a get that has not yet posted returns null after the
			// client is released.
			mCancel = true;
			mWebClient.release();
		}
	}
}
