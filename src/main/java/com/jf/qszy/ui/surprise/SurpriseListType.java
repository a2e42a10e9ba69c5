package com.jf.qszy.ui.surprise;

/**
 * 惊喜列表类型：选项卡上显示的名称和请求用的类型值
 * SurprisesClient sends Value's ordinal as itemType (NEWEST = 0, HOT = 1), so the order is part
 * of the protocol.
 */
public class SurpriseListType {

	public enum Value {
		NEWEST,							// 最新
		HOT,							// 热门
	}

	private String mName = null;
	/**
	 * The type is NEWEST when setValue is never called.
	 */
	private Value mValue = Value.NEWEST;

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
