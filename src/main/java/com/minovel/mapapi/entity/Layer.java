package com.minovel.mapapi.entity;

import java.util.List;

/**
 * 地图图层及其点要素
 */
public class Layer {

	private String name;
	private List<PoiResult> featurelist;

	public Layer(String name, List<PoiResult> featurelist) {
		this.name = name;
		this.featurelist = featurelist;
	}

	public String getName() {
		return name;
	}

	public List<PoiResult> getFeaturelist() {
		return featurelist;
	}
}
