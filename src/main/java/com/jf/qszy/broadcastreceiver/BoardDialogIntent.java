/*
 * Broadcast intent tagged with the board-dialog action that carries one BoardResponse as an extra,
 * which BoardDialogsReceiver reads back under the same key.
 */
package com.jf.qszy.broadcastreceiver;

import android.content.Intent;

import com.jf.qszy.entity.BoardResponse;

public class BoardDialogIntent extends Intent {
	public final static String BOARD_DIALOG_ACTION = "com.jf.qszy.board_dialog_intent.action.BOARD_DIALOG";
	public final static String BOARD_RESPONSE_KEY = "BoardResponse";
	
	public BoardDialogIntent(BoardResponse boardResponse) {
		super(BOARD_DIALOG_ACTION);
		
		putExtra(BOARD_RESPONSE_KEY, boardResponse);
	}

}
