/*
 * Loads one board's cached responses, filtered by the user and other ids, from the Entities
 * instance as an IGet task. The board id is set before get runs; quit sets a cancel flag under the
 * Entities lock, and get checks that flag once before it reads.
 */
package com.jf.qszy.ui.board;

import android.content.Context;

import com.jf.qszy.entity.BoardResponse;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.task.IGet;

import java.util.List;

public class BoardDialogsGetter implements IGet<List<BoardResponse>> {
    private Entities mEntities = null;
    private String mBoardId = null;
    private String mUserId = null;
    private String mOtherId = null;
    private boolean mCancel = false;

    /**
     * A null context fails at once; the Entities instance for that context serves every get.
     */
    public BoardDialogsGetter(Context context) throws Exception {
        if (context == null) {
            throw new NullPointerException("context无效");
        }
        mEntities = Entities.getInstance(context);
    }

    public void setBoardId(String boardId) {
        // Null or empty board ids are rejected here.
        if (boardId == null || boardId.length() <= 0) {
            throw new IllegalArgumentException("cardID无效");
        }
        mBoardId = boardId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setOtherId(String otherId) {
        mOtherId = otherId;
    }

    @Override
    public List<BoardResponse> get() throws Exception {
        // The flag is reset at the start of each call, so only a quit between this reset and the
        // check below stops it; the cache read runs outside the lock.
        mCancel = false;
        List<BoardResponse> boardResponses = null;
        if (mEntities != null) {
            synchronized (mEntities) {
                if (mCancel) {
                    mCancel = false;
                    return boardResponses;
                }
            }
            boardResponses = mEntities.getCachedBoardResponses(mBoardId, mUserId, mOtherId);
        }
        return boardResponses;
    }

    @Override
    public void quit() {
        synchronized (mEntities) {
            mCancel = true;
        }
    }
}
