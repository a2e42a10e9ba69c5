package com.jf.qszy.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.BoardResponse;
import com.jf.qszy.ui.CachedImageListAdapter;
import com.jf.qszy.util.CachedImageLoadingInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the owner's list of conversations on one board up to date (BoardSelfPage): the list has one
 * row per responder, keyed by the responder's id (the row response's send id). A response that
 * arrives by broadcast from a responder replaces the content and time of that responder's row, or
 * adds a row for a new responder. The owner's own replies are not rows of this list.
 */
public class BoardResponseGroupReceiver extends BroadcastReceiver {
	private List<Map<String, Object>> mResponseMaps = null;
	private CachedImageListAdapter mAdapter = null;
	private String mBoardID = null;

	/**
	 * All four arguments are required and boardID must be non-empty. The list and adapter are
	 * changed in place, so the adapter must be the one showing responseMaps for
	 * notifyDataSetChanged to take effect.
	 */
	public BoardResponseGroupReceiver(Context context, String boardID, List<Map<String, Object>> responseMaps, CachedImageListAdapter adapter) {
		if (null == context) {
			throw new NullPointerException("context is invalide");
		}
		if ((null == boardID) || (0 >= boardID.length())) {
			throw new IllegalArgumentException("boardID is invalide");
		}
		if (null == responseMaps) {
			throw new NullPointerException("responseMaps is invalide");
		}
		if (null == adapter) {
			throw new NullPointerException("adapter is invalide");
		}
		mBoardID = boardID;
		mResponseMaps = responseMaps;
		mAdapter = adapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any failure, including a missing extra or an unparsable date, silently drops this
		// broadcast.
		try {
			// The action is matched case-insensitively.
			if (!BoardDialogIntent.BOARD_DIALOG_ACTION.equalsIgnoreCase(intent.getAction())) {
				return;
			}
			Serializable responseSer = intent.getSerializableExtra(BoardDialogIntent.BOARD_RESPONSE_KEY);
			if (!(responseSer instanceof BoardResponse)) {
				return;
			}
			BoardResponse response = (BoardResponse) responseSer;
			String sendId = response.getSendId();
			// Responses for other boards or without a sender are skipped. So are responses sent by
			// the signed-in user, which keeps the owner's own replies out of the list.
			if (!mBoardID.equalsIgnoreCase(response.getBannerId()) || sendId == null || sendId.length() <= 0
					|| sendId.equalsIgnoreCase(GlobalVar.handDevice.getUserId())) {
				return;
			}

			// Rows show hour and minute only, e.g. 14:05.
			String publishTimeDes = new SimpleDateFormat("HH:mm").format(response.getPublishedTime());
			// The first row whose stored response has the same send id (ignoring case) is that
			// responder's row. Rows without a stored response are passed over.
			for (Map<String, Object> responseMap : mResponseMaps) {
				Object rowObj = responseMap == null ? null : responseMap.get(BoardDialogIntent.BOARD_RESPONSE_KEY);
				if (rowObj instanceof BoardResponse && sendId.equalsIgnoreCase(((BoardResponse) rowObj).getSendId())) {
					// Already shown: a broadcast repeated for the same response changes nothing.
					if (((BoardResponse) rowObj).getId() == response.getId()) {
						return;
					}
					// Nickname and image stay as they were. Only content, time and the stored
					// response change.
					responseMap.put("Content", response.getContent());
					responseMap.put("PublishedTime", publishTimeDes);
					responseMap.put(BoardDialogIntent.BOARD_RESPONSE_KEY, response);
					mAdapter.notifyDataSetChanged();
					return;
				}
			}

			// A new responder: the same row shape as BoardSelfPage builds.
			CachedImageLoadingInfo cachedImageLoadingInfo = new CachedImageLoadingInfo();
			cachedImageLoadingInfo.setUrl(response.getSenderImageUrl());
			// Every new row gets the same fixed updated time.
			Date updatedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2015-08-15 10:00:00");
			cachedImageLoadingInfo.setUpdatedTime(updatedTime);
			// The cached image file is named by the sender id, so there is one image file per
			// responder.
			cachedImageLoadingInfo.setFileName(sendId);
			cachedImageLoadingInfo.setToClip(true);

			Map<String, Object> responseMap = new HashMap<String, Object>();
			responseMap.put("UrlCachedImage", cachedImageLoadingInfo);
			responseMap.put("NickName", response.getNickName());
			responseMap.put("Content", response.getContent());
			responseMap.put("PublishedTime", publishTimeDes);
			responseMap.put(BoardDialogIntent.BOARD_RESPONSE_KEY, response);
			// The new row is appended at the end. The list is not re-sorted.
			mResponseMaps.add(responseMap);
			mAdapter.notifyDataSetChanged();
		} catch (Exception ex) {
		}
	}
}
