/*
 * Holds one column's name and declared type; only the type can be read back.
 */
package com.jf.qszy.database;

/**
 * 表的一列：列名和声明的类型（PRAGMA table_info）
 */
public class FieldInfo {
	private String mName;
	private String mType;

	public FieldInfo(String name, String type) {
		mName = name;
		mType = type;
	}

	public String getType() {
		return mType;
	}
}
