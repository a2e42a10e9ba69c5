package com.jf.qszy.ui.board;

/**
 * 写字板列表类型：选项卡上显示的名称和请求用的类型值
 * The server receives Value's ordinal (MINE = 0, OTHERS = 1), so the order is part of the protocol.
 */
public class BoardListType {
	
	/**
	 * Add values only at the end, because reordering changes the ordinal sent to the server.
	 */
	public enum Value {
		MINE,							// 我发起的
		OTHERS,							// 他人举牌
	}
	
	private String mName = null;
	private Value mValue = Value.MINE;
	
	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	public Value getValue() {
		return mValue;
	}
	
	public void setValue(Value value) {
		mValue = value;
	}
}
