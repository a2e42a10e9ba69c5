package com.minovel.mapapi.entity;

/**
 * 要素的一个属性：字段名和值
 */
public class Extend {

	private String field;
	private String value;

	public void setField(String field) {
		this.field = field;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
