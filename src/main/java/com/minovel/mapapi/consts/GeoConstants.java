package com.minovel.mapapi.consts;

/**
 * 地理模型所需的常量信息
 */
public interface GeoConstants {

	/* 地球半径 单位米 */
	int RADIUS_EARTH_METERS = 6378140;
	
}
