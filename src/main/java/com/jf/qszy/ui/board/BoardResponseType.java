package com.jf.qszy.ui.board;

/**
 * 留言回复类型
 */
public enum BoardResponseType {
	/**
	 * 自己回复
	 */
	Mine,
	/**
	 * 他人回复
	 */
	Other
}
