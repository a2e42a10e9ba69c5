/*
 * Appends board responses that arrive by broadcast to the list of message maps behind one board's
 * adapter. The constructor keeps the caller's list by reference and scans it to record each
 * response id already present and the set of account ids taking part. updateLastResponseId adds
 * the last list entry to those records. onReceive accepts a broadcast only for this board, with an
 * unseen id and between two different known participants; it then builds a display map, appends it
 * to the same list and notifies the adapter.
 */
package com.jf.qszy.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.BoardResponse;
import com.jf.qszy.ui.CachedImageListAdapter;
import com.jf.qszy.ui.board.BoardResponseType;
import com.jf.qszy.util.ADTFolder;
import com.jf.qszy.util.CachedImageLoadingInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoardDialogsReceiver extends BroadcastReceiver {
	private Context mContext = null;
	private String mBoardID = null;
	private List<Map<String, Object>> mBoardResponseMaps = null;
	private CachedImageListAdapter mAdapter = null;
	
	/**
	 * Ids already in the list, checked in onReceive so that each response is added once.
	 */
	private List<Integer> mResponseIds = null;
	/**
	 * Every accId and sendId seen so far, without duplicates; a broadcast is shown only when both
	 * of its ids are in here.
	 */
	private List<String> mSendAccIds = null;
	
	public BoardDialogsReceiver(Context context, String boardID, List<Map<String, Object>> boardResponseMaps, CachedImageListAdapter adapter) {
		if (null == context) {
			throw new NullPointerException("context is invalide");
		}
		if ((null == boardID) || (0 >= boardID.length())) {
			throw new IllegalArgumentException("boardID is invalide");
		}
		if (null == boardResponseMaps) {
			throw new NullPointerException("boardResponseMaps is invalide");
		}
		if (null == adapter) {
			throw new NullPointerException("adapter is invalide");
		}
		
		this.mContext = context;
		this.mBoardID = boardID;
		this.mBoardResponseMaps = boardResponseMaps;
		this.mAdapter = adapter;
		
		this.mResponseIds = new ArrayList<Integer>();
		this.mSendAccIds = new ArrayList<String>();
		
		// Entries with no BoardResponse under BOARD_RESPONSE_KEY are skipped and add no id or
		// participant.
		for (Map<String, Object> boardResponseMap : mBoardResponseMaps) {
			if (null != boardResponseMap) {
				Object boardResObj = boardResponseMap.get(BoardDialogIntent.BOARD_RESPONSE_KEY);
				if ((null != boardResObj) && (boardResObj instanceof BoardResponse)) {
					BoardResponse boardResponse = (BoardResponse)boardResObj;
					int responseId = boardResponse.getId();
					String accId = boardResponse.getAccId();
					String sendId = boardResponse.getSendId();
					
					this.mResponseIds.add(responseId);
					
					if (!this.mSendAccIds.contains(accId)) {
						this.mSendAccIds.add(accId);
					}
					if (!this.mSendAccIds.contains(sendId)) {
						this.mSendAccIds.add(sendId);
					}
				}
			}
		}
	}
	
	/**
	 * Records only the final entry of the list, so it must be called after each append made
	 * outside onReceive for that entry's broadcast to count as already seen.
	 */
	public void updateLastResponseId() {
		int responseMapCount = mBoardResponseMaps.size();
		if (0 < responseMapCount) {
			Map<String, Object> lastResponseMap = mBoardResponseMaps.get(responseMapCount - 1);
			if (null != lastResponseMap) {
				Object boardResObj = lastResponseMap.get(BoardDialogIntent.BOARD_RESPONSE_KEY);
				if ((null != boardResObj) && (boardResObj instanceof BoardResponse)) {
					BoardResponse boardResponse = (BoardResponse)boardResObj;
					int responseId = boardResponse.getId();
					String accId = boardResponse.getAccId();
					String sendId = boardResponse.getSendId();
					
					this.mResponseIds.add(responseId);
					
					if (!this.mSendAccIds.contains(accId)) {
						this.mSendAccIds.add(accId);
					}
					if (!this.mSendAccIds.contains(sendId)) {
						this.mSendAccIds.add(sendId);
					}
				}
			}
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception, such as a null action, a null image url or an unparseable update time,
		// ends handling silently and the broadcast adds nothing.
		try {
			String action = intent.getAction();
			if (action.equalsIgnoreCase(BoardDialogIntent.BOARD_DIALOG_ACTION)) {
				Serializable boardResponseSer = intent.getSerializableExtra(BoardDialogIntent.BOARD_RESPONSE_KEY);
				if ((null != boardResponseSer) && (boardResponseSer instanceof BoardResponse)) {
					BoardResponse response = (BoardResponse)boardResponseSer;
					String boardId = response.getBannerId();
					// Responses for other boards are ignored.
					if (this.mBoardID.equalsIgnoreCase(boardId)) {
						int newId = response.getId();
						if (false == this.mResponseIds.contains(newId)) {
							String sendId = response.getSendId();
							if ((null != sendId) && (0 < sendId.length())) {
								String accId = response.getAccId();
								if ((null != accId) && (0 < accId.length())) {
									// Both parties must already appear in the list, so a list that
									// was empty at construction lets no broadcast through; a
									// response whose sender is also its account is skipped.
									if ((this.mSendAccIds.contains(accId)) && (this.mSendAccIds.contains(sendId))) {
										if (!accId.contentEquals(sendId)) {
											int responseType;
											// Mine when the current user sent it, Other otherwise;
											// the ordinal is what goes into the map's Type value.
											if (sendId.equalsIgnoreCase(GlobalVar.handDevice.getUserId())) {
												responseType = BoardResponseType.Mine.ordinal();
											} else {
												responseType = BoardResponseType.Other.ordinal();
											}
											
											String content = response.getContent();
											Date publishedTime = response.getPublishedTime();
									    	// Month and day without leading zeros, followed by
									    	// 24-hour time.
									    	SimpleDateFormat sdf  =new SimpleDateFormat("M月d日 HH:mm");
									    	String publishedTimeDes = sdf.format(publishedTime);
											
											String nickName = response.getNickName();
											
											CachedImageLoadingInfo imageLoadingInfo = new CachedImageLoadingInfo();
											
											String sendImageUrl = response.getSenderImageUrl();
											String imageFileName = null;
											// lastIndexOf finds the last '/', so only the bare
											// file name after it is kept.
											int imageFileNameIdx = sendImageUrl.lastIndexOf("/");
											if (0 <= imageFileNameIdx) {
												imageFileName = sendImageUrl.substring(imageFileNameIdx + 1);
											}
											String boardImagesDirPath = ADTFolder.getInstance(this.mContext).getBoardImagesDirPath();
											
											Map<String, Object> responseMap = new HashMap<String, Object>();
											imageLoadingInfo.setUrl(sendImageUrl);
											if (responseType == BoardResponseType.Mine.ordinal()) {
												//发送给网站的下载图片请求，会直接保存到boardImages这个目录下，而且保存的文件名文件类型，
												//是按请求中所传过来的值，即  	/img/ucenter/48/0_48.jpg，则直接保存0_48.jpg文件
												//所以当自己发出后，直接显示自己手机上的图片
												String updateTimeDes = GlobalVar.handDevice.getUpdatetime();
												SimpleDateFormat sdf1  =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
												// The device update time must match this exact
												// pattern; any other format throws, and the
												// broadcast is dropped by the outer catch.
												Date updateTime = sdf1.parse(updateTimeDes);
												imageLoadingInfo.setUpdatedTime(updateTime);
												
											} else {
												imageLoadingInfo.setUpdatedTime(null);
											}
											imageLoadingInfo.setFileName(imageFileName);
											imageLoadingInfo.setDirPath(boardImagesDirPath);
											
											// The raw response is stored under the same
											// BOARD_RESPONSE_KEY that the constructor and
											// updateLastResponseId read, so a later receiver built
											// on this list recognises the entry.
											responseMap.put("Type", responseType);
											responseMap.put("Time", publishedTimeDes);
											responseMap.put("NickName", nickName);
											responseMap.put("Content", content);
											responseMap.put("ImageLoadingInfo", imageLoadingInfo);
											responseMap.put(BoardDialogIntent.BOARD_RESPONSE_KEY, response);
											mBoardResponseMaps.add(responseMap);
											
											// The id is recorded only after the map is appended,
											// so an exception before this point leaves the id free
											// and a resent broadcast can still be accepted.
											this.mResponseIds.add(newId);
											
											this.mAdapter.notifyDataSetChanged();
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			
		}
	}
	
}
