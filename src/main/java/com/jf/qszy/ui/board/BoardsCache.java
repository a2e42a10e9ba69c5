/*
 * Exposes one accessor for a board list, whose body returns null.
 */
package com.jf.qszy.ui.board;

import com.jf.qszy.entity.Board;

import java.util.List;

/**
 * 在线留言列表缓存管理
 */
public class BoardsCache {

	public List<Board> getBoards() {
		return null;
	}
}
