/*
 * Mutable floor row. The constructor takes the name before the id, and selected starts false.
 */
package com.jf.qszy.adapters;

/**
 * 楼层列表的一项：显示名、楼层ID、是否选中
 */
public class FloorItem {
	public String id;
	public String name;
	public boolean selected;

	public FloorItem(String name, String id) {
		this.name = name;
		this.id = id;
	}
}
