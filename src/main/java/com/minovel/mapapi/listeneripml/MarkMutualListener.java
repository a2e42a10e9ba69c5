/*
 * Single-method callback receiving an overlay plus two float values.
 */
package com.minovel.mapapi.listeneripml;

import com.minovel.mapapi.entity.Overlay;

public interface MarkMutualListener {
	 public void onExcute(Overlay overlay,float mflag,float eflag);
}
