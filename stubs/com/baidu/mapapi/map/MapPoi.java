// Stand-in for the Baidu Map SDK's MapPoi (com.baidu.mapapi.map), a labelled point of the base
// map. The stand-in map has no base map, so none is ever handed out.
package com.baidu.mapapi.map;

public final class MapPoi {
	private MapPoi() {
	}
}
