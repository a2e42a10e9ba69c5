/*
 * Provides location and date helpers. Distances use the haversine formula on a sphere of radius
 * 6371 km, area checks compare against the box stored in LocationInfo, and date parsing falls back
 * to the epoch instead of throwing.
 */
package com.jf.qszy.Util;

import com.jf.qszy.basicclass.LocationInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 经纬度距离、是否在范围内，以及服务器的日期（yyyy-MM-dd HH:mm:ss）和下载地址对应的本地文件名。
 */
public class GeoUtil {

    private static final double EARTH_RADIUS = 6371000;
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 两点间的球面距离（米）
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double r = Math.PI / 180;
        double a = Math.sin((lat2 - lat1) * r / 2);
        double b = Math.sin((lng2 - lng1) * r / 2);
        // a and b are the sines of half the latitude and longitude differences. For example, two
        // points 0.01° apart in latitude on the same meridian give about 1112 m. The arguments
        // take longitude before latitude.
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }

    public static double distance(double lng1, double lat1, double lng2, double lat2) {
        return getDistance(lng1, lat1, lng2, lat2);
    }

    public static boolean isInArea(double lng, double lat, LocationInfo area) {
        // Bounds are inclusive, so a point exactly on the edge counts as inside, and a null area
        // counts as outside.
        return area != null && lng >= area.minLng && lng <= area.maxLng && lat >= area.minLat && lat <= area.maxLat;
    }

    /**
     * 解析不了时为 1970-01-01
     */
    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(text);
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }

    public static Calendar toCalendar(String text) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parseDate(text));
        return calendar;
    }

    /**
     * 下载地址的文件名部分（去掉查询串），用作本地文件名。
     */
    public static String toLocalPath(String url) {
        // Strips everything from the first ? or #, then keeps what follows the last slash. For
        // example, a/b/pack.zip?v=2 gives pack.zip, and a null URL gives an empty string.
        String path = url == null ? "" : url.replaceFirst("[?#].*$", "");
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
