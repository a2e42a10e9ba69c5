/*
 * Shared defaults for map display: icon file names, a few int codes, location source names and a
 * log tag.
 */
package com.minovel.mapapi.consts;

/**
 * 地图展示使用到的参数信息
 */
public interface MapConstants {
	/*
	 * 常量：地图缺省参数
	 * */
	String STOP_PLACE_IMG="icon_stop_place_h.png";
	String BUS_STATION_IMG="icon_bus.png";
	String SUBWAY_STATION_IMG="icon_rail.png";
	String MY_LOCATION_IMG="icon_map_position.png";
	String GPS_IMG="icon_loc_light.png";
	String DEFAULT_IMG="ico_default.png";
	String START_POINT_IMG="icon_nav_start_h.png";
	String END_POINT_IMG="icon_nav_end_h.png";
	String TILELOAD_IMG="maptile_loading.png";
	/**
	 * Ten lettered marker icons, A to J.
	 */
	String A_IMG="icon_marka_m.png";
	String B_IMG="icon_markb_m.png";
	String C_IMG="icon_markc_m.png";
	String D_IMG="icon_markd_m.png";
	String E_IMG="icon_marke_m.png";
	String F_IMG="icon_markf_m.png";
	String G_IMG="icon_markg_m.png";
	String H_IMG="icon_markh_m.png";
	String I_IMG="icon_marki_m.png";
	String J_IMG="icon_markj_m.png";

	/**
	 * Integer.MIN_VALUE marks an unset int and cannot clash with the codes 10001 and 10002 below.
	 */
	int NOT_SET=Integer.MIN_VALUE;
	int USER_MOVED_MAP=10001;
	int SET_TITLE=10002;

	/**
	 * These equal the provider names "network" and "gps" used by Android's LocationManager.
	 */
	String NETWORK="network";
	String GPS="gps";
	String DEBUGTAG="RMAPS";
	
}
