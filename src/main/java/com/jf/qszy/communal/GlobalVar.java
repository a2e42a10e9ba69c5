package com.jf.qszy.communal;

import com.jf.qszy.entity.CurrentRegion;
import com.jf.qszy.entity.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:全局变量 (state shared by the screens of the program)
 */
public class GlobalVar {
    /** The backend; one setting, the system property qszy.server, points at this machine. */
    private static final String SERVER = serverBase(System.getProperty("qszy.server", "http://127.0.0.1:8084/"));

    /**
     * All three bases point at the same server, and each ends with '/'.
     */
    public static String texturl = SERVER;
    public static String texturl2 = SERVER;
    public static String texturl3 = SERVER;

    public static final String WX_KEY = "YOUR_WECHAT_APP_ID";
    public static final String WX_APPSECRET = "YOUR_WECHAT_APP_SECRET";
    public static final String QQ_KEY = "YOUR_QQ_APP_ID";

    public static final String MYSURPRISE_PRAISE_RESULT = "com.jf.qszy.MYSURPRISE_PRAISE_RESULT";
    public static final String MYSURPRISE_COMMENTBACK = "com.jf.qszy.MYSURPRISE_COMMENTBACK";
    public static final String LocationNotice = "com.jf.qszy.LocationNotice";

    /** The signed-in user (empty when nobody is signed in) and where the device is. */
    public static HandDevice handDevice = new HandDevice();
    /**
     * Null until a region has been loaded.
     */
    public static CurrentRegion regionDoc;
    public static Location userLoc = new Location();
    /**
     * Empty until set.
     */
    public static String deviceId = "";

    /** 1 no offline data, 2 manual guiding, 3 auto guiding ready, 4 auto guiding. */
    public static int GuildingSwitch = 1;
    public static boolean AUTOPLAY = false;

    public static float density = 1.0f;
    public static int widthPixels;
    public static int heightPixels;

    public static String basePackageDataPath;
    public static String cachePath;
    /** Seconds an AdtCache entry stays valid. */
    public static int cacheTime = 24 * 60 * 60;

    /**
     * A shared, mutable list. Every screen sees the same instance.
     */
    public static List<String> mSelectedImage = new ArrayList<String>();

    public static boolean isback = false;
    public static boolean back = false;
    public static boolean mp3mp4 = false;
    public static boolean mp4mp3 = false;
    public static int mp4time = 0;
    public static String mp4filename;

    /**
     * A user is signed in when the device holds a user id and the access token the server gave at
     * login.
     */
    public static boolean getlogin() {
        // Both the user id and the token must be non-empty. Either one alone counts as signed out,
        // and null and empty are treated alike.
        return handDevice != null && !isEmpty(handDevice.getUserId()) && !isEmpty(handDevice.getAccess_Token());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Appends '/' when it is missing, so request paths can be appended directly to the base.
     */
    private static String serverBase(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
