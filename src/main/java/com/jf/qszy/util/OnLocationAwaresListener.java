/*
 * onChanged receives the whole target list on every update.
 */
package com.jf.qszy.util;

import java.util.List;

/**
 * 坐标变化监听器：传感器更新后收到所有目标（已算好在摄像画面中的位置）
 */
public interface OnLocationAwaresListener<T> {
	void onChanged(List<T> objs);
}
