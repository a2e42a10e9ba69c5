// Not a Baidu SDK class: the seed list behind the stand-ins of Baidu's place search (PoiSearch)
// and reverse geocoding (GeoCoder), which have no Baidu servers to ask. Made-up generic places
// around an arbitrary point; they belong to whatever city is searched.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class SeedPlaces {
	private static final Object[][] PLACES = {
		{ "火车站", "站前路1号", 32.0200, 101.0100 },
		{ "汽车站", "建设路8号", 32.0120, 101.0250 },
		{ "人民公园", "公园路2号", 32.0050, 101.0020 },
		{ "人民医院", "健康路15号", 31.9980, 101.0150 },
		{ "市政府", "人民路100号", 32.0000, 101.0000 },
		{ "博物馆", "文化路6号", 31.9930, 100.9920 },
		{ "图书馆", "文化路10号", 31.9940, 100.9960 },
		{ "体育馆", "体育路3号", 32.0080, 100.9850 },
	};

	private SeedPlaces() {
	}

	/** Every seed place, as PoiInfos of the given city. */
	public static List<PoiInfo> all(String city) {
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		for (Object[] p : PLACES) {
			PoiInfo poi = new PoiInfo();
			poi.name = (String) p[0];
			poi.address = (String) p[1];
			poi.city = city;
			poi.location = new LatLng((Double) p[2], (Double) p[3]);
			list.add(poi);
		}
		return list;
	}

	/** Great-circle distance in metres (haversine, mean Earth radius). */
	public static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
	}
}
