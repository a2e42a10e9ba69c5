/*
 * Single-method callback that receives a point together with a circle.
 */
package com.minovel.mapapi.listeneripml;

import com.minovel.mapapi.entity.Circle;
import com.minovel.mapapi.entity.Point;

public interface FenceListener {
	 public void onExcute(Point mark,Circle circle);
}
