/*
 * Single callback, onReLoad, that takes no arguments and returns nothing.
 */
package com.jf.qszy.task;

public interface OnReLoadListener {
	public void onReLoad();
}
