/*
 * Reads and writes the local SQLite cache through DatabaseHelper.getDatabase. It covers API
 * responses, per-id dated content, city settings, scenic areas, spots and their commentary, indoor
 * exhibits, facilities, routes and download status. Every read goes through query, which maps each
 * cursor row with a Rows callback, and every write goes through exec. Text columns pass through
 * text, so SQL NULL comes back as an empty string and never as null. The spot queries share
 * SPOT_COLUMNS, and its column order fixes the cursor indexes used by getSpots, spotDoc,
 * getIndoorSpots and playList.
 */
package com.jf.qszy.db;

import android.database.Cursor;

import com.jf.qszy.AppConfig;
import com.jf.qszy.apimodel.ScenicPhotoBean;
import com.jf.qszy.apimodel.guide.IndoorBean;
import com.jf.qszy.basicclass.CacheEntry;
import com.jf.qszy.basicclass.LatLng;
import com.jf.qszy.basicclass.PlaySpotDoc;
import com.jf.qszy.basicclass.RouteInfo;
import com.jf.qszy.basicclass.RoutePoint;
import com.jf.qszy.basicclass.ScenicInfo;
import com.jf.qszy.basicclass.SpotInfo;
import com.jf.qszy.database.DatabaseHelper;
import com.jf.qszy.guiding.PlayEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * 本地缓存库（城市数据包合入的andaotong.db）的读写：接口应答缓存、缓存日期、城市、景区、景点、
 * 设施、线路与下载状态。每次访问都持有DatabaseHelper.LOCK。
 */
public class CacheDao {

    /**
     * Maps the cursor's current row to one result. It is called once per row while query still
     * holds the lock, so it must not move or close the cursor.
     */
    private interface Rows<T> {
        T row(Cursor c);
    }

    /**
     * Binds args to the ? placeholders in order and returns one mapped item per row, in cursor
     * order; no rows gives an empty list, never null.
     */
    private static <T> List<T> query(String sql, String[] args, Rows<T> rows) {
        List<T> list = new ArrayList<>();
        synchronized (DatabaseHelper.LOCK) {
            Cursor c = DatabaseHelper.getDatabase().rawQuery(sql, args);
            try {
                while (c.moveToNext()) {
                    list.add(rows.row(c));
                }
            } finally {
                // Closing in finally releases the cursor even when a mapper throws; the exception
                // then leaves query, and leaving the synchronized block releases the lock.
                c.close();
            }
        }
        return list;
    }

    /**
     * Runs a write with bound args under the same lock as reads; any SQLException from execSQL
     * reaches the caller unchanged.
     */
    private static void exec(String sql, Object[] args) {
        synchronized (DatabaseHelper.LOCK) {
            DatabaseHelper.getDatabase().execSQL(sql, args);
        }
    }

    /**
     * Turns SQL NULL into "" so callers can concatenate and split without null checks; a NULL
     * fileName makes path + text(c, 12) equal to path alone.
     */
    private static String text(Cursor c, int i) {
        return c.isNull(i) ? "" : c.getString(i);
    }

    // ---------- 接口应答缓存 ----------

    /** 按键取缓存；没有时返回只带键的空记录 */
    public CacheEntry getCache(final String key) {
        // If more than one row matches the key, list.get(0) below takes whichever row the cursor
        // returns first.
        List<CacheEntry> list = query("select json,time from cache where key=?", new String[]{key}, new Rows<CacheEntry>() {
            public CacheEntry row(Cursor c) {
                CacheEntry e = new CacheEntry();
                e.key = key;
                e.json = text(c, 0);
                e.time = c.getLong(1);
                return e;
            }
        });
        // On a miss the caller still gets a non-null entry with only key set; json and time keep
        // whatever CacheEntry's constructor gives them.
        if (list.isEmpty()) {
            CacheEntry e = new CacheEntry();
            e.key = key;
            return e;
        }
        return list.get(0);
    }

    public void saveCache(CacheEntry entry) {
        // When key is constrained unique, insert or replace deletes the old row first, so saving
        // one key twice keeps only the newer json and time.
        exec("insert or replace into cache(key,json,time) values(?,?,?)", new Object[]{entry.key, entry.json, entry.time});
    }

    // ---------- 缓存日期：1 城市数据包，2 景区图片，3 景区地图 ----------

    public static String getCacheDate(String id, int kind) {
        // A missing row and a NULL date both come back as "".
        List<String> list = query("select date from cacheDates where id=? and kind=?", new String[]{id, String.valueOf(kind)}, new Rows<String>() {
            public String row(Cursor c) {
                return text(c, 0);
            }
        });
        return list.isEmpty() ? "" : list.get(0);
    }

    /**
     * Returns exactly what getCacheDate returns for the same id and kind.
     */
    public static String getUpdateTime(String id, int kind) {
        return getCacheDate(id, kind);
    }

    public static void updateCacheDate(String id, int kind) {
        // Local time in fixed-width, zero-padded fields, so comparing two of these strings as text
        // orders them in time.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // Creates the row with empty content only if it is missing. The update then sets only
        // date, so content already stored for this id and kind survives.
        exec("insert or ignore into cacheDates(id,kind,content) values(?,?,'')", new Object[]{id, kind});
        exec("update cacheDates set date=? where id=? and kind=?", new Object[]{now, id, kind});
    }

    /**
     * Same effect as updateCacheDate.
     */
    public static void markUpdated(String id, int kind) {
        updateCacheDate(id, kind);
    }

    /**
     * Reads the content column of the same (id, kind) row that getCacheDate reads the date from;
     * gives "" when the row is absent.
     */
    public static String getCachedContent(String id, int kind) {
        List<String> list = query("select content from cacheDates where id=? and kind=?", new String[]{id, String.valueOf(kind)}, new Rows<String>() {
            public String row(Cursor c) {
                return text(c, 0);
            }
        });
        return list.isEmpty() ? "" : list.get(0);
    }

    // ---------- 城市 ----------

    /** 把城市的名称、目录、时差、中心、范围、室内楼层读入city；库中没有该城市时只设ID */
    public void loadCity(final String cityId, final AppConfig.City city) {
        // Set before the query so the id is filled even when no row matches; in that case every
        // other field keeps its earlier value.
        city.id = cityId;
        // The returned list is discarded, because the mapper writes straight into city; if several
        // rows share a cityId, the last one read wins.
        query("select name,cityDir,jetlag,latitude,longitude,minLat,minLng,maxLat,maxLng,offline,floorList from cities where cityId=?",
                new String[]{cityId}, new Rows<Object>() {
                    public Object row(Cursor c) {
                        city.name = text(c, 0);
                        city.cityDir = text(c, 1);
                        city.jetlag = text(c, 2);
                        city.latitude = c.getDouble(3);
                        city.longitude = c.getDouble(4);
                        city.area.minLat = c.getDouble(5);
                        city.area.minLng = c.getDouble(6);
                        city.area.maxLat = c.getDouble(7);
                        city.area.maxLng = c.getDouble(8);
                        // Any non-zero integer counts as offline.
                        city.offline = c.getInt(9) != 0;
                        city.floorList = text(c, 10);
                        return city;
                    }
                });
    }

    // ---------- 景区 ----------

    /** 城市（regionId）的景区，按spotId排列 */
    public static List<ScenicInfo> getScenicList(String regionId) {
        // The inner join drops areas with no scenespots row. The left join keeps areas that have
        // no downloadDocs row, and for those dType is NULL.
        return query("select a.spotId,a.scenicName,a.picture,a.guideType,a.scenicFolder,a.guidingfee,a.urlDownload,"
                        + "a.packetSize,a.payState,a.level,a.brief,a.address,a.phone,a.website,a.openTime,a.ticketInfo,"
                        + "a.tips,a.traffic,a.audioUrl,b.spotType,b.xGravity,b.yGravity,c.dType "
                        + "from scenicRegions as a join scenespots as b on a.spotId=b.spotId "
                        + "left join downloadDocs as c on a.spotId=c.spotId where a.regionId=? order by a.spotId",
                new String[]{regionId}, new Rows<ScenicInfo>() {
                    public ScenicInfo row(Cursor c) {
                        ScenicInfo s = new ScenicInfo();
                        s.id = text(c, 0);
                        s.name = text(c, 1);
                        s.picture = text(c, 2);
                        s.guideType = c.getInt(3);
                        s.folder = text(c, 4);
                        s.guidingFee = c.getInt(5);
                        s.urlDownload = text(c, 6);
                        s.packetSize = c.getInt(7);
                        s.payState = text(c, 8);
                        s.level = c.getInt(9);
                        s.brief = text(c, 10);
                        s.address = text(c, 11);
                        s.phone = text(c, 12);
                        s.website = text(c, 13);
                        s.openTime = text(c, 14);
                        s.ticketInfo = text(c, 15);
                        s.tips = text(c, 16);
                        s.traffic = text(c, 17);
                        s.audioUrl = text(c, 18);
                        s.spotType = text(c, 19);
                        // xGravity is read as longitude and yGravity as latitude.
                        s.longitude = c.getDouble(20);
                        s.latitude = c.getDouble(21);
                        // Downloaded only when a downloadDocs row exists with dType 2. The isNull
                        // check comes first because getInt on NULL gives 0, and any state other
                        // than 2 also reads as false.
                        s.downloaded = !c.isNull(22) && c.getInt(22) == 2;
                        return s;
                    }
                });
    }

    /**
     * Same query and result as getScenicList; queryScenicInfos below is another name for it.
     */
    public static List<ScenicInfo> getScenics(String regionId) {
        return getScenicList(regionId);
    }

    public static List<ScenicInfo> queryScenicInfos(String regionId) {
        return getScenicList(regionId);
    }

    /** 记下景区数据包的下载状态（2 已下载） */
    public static void updateDownloadState(String spotId, int state) {
        // Both tables are written because getScenicList reads the state through downloadDocs;
        // state 2 makes it report downloaded as true.
        exec("update scenicRegions set downloadStatus=? where spotId=?", new Object[]{state, spotId});
        exec("insert or replace into downloadDocs(spotId,dType) values(?,?)", new Object[]{spotId, state});
    }

    /**
     * Undoes updateDownloadState: the status goes back to 0 and the downloadDocs row is removed,
     * so the left join yields NULL and downloaded reads false.
     */
    public static void removeDownload(String spotId) {
        exec("update scenicRegions set downloadStatus=0 where spotId=?", new Object[]{spotId});
        exec("delete from downloadDocs where spotId=?", new Object[]{spotId});
    }

    /** 景区图片：已缓存的取path下的文件，否则取网址 */
    public static List<ScenicPhotoBean> getPhotos(String spotId, final boolean cached, final String path) {
        // path is prefixed exactly as given, so it must end in a separator; path "dir/" with
        // fileName "a.jpg" gives "dir/a.jpg".
        return query("select url,fileName from photos where spotId=? order by seqNo", new String[]{spotId}, new Rows<ScenicPhotoBean>() {
            public ScenicPhotoBean row(Cursor c) {
                return new ScenicPhotoBean(cached ? path + text(c, 1) : text(c, 0), cached);
            }
        });
    }

    // ---------- 景点与讲解 ----------

    private static final String SPOT_COLUMNS = "spotId,name,spotType,xGravity,yGravity,level,subType,category,zoomVisible,"
            + "showroom,famousSpot,showCode,fileName,voiceUrl,photos,photoUrls,brief,playLength from scenespots ";

    /** 讲解区的景点（spotId以"讲解区ID."开头），按顺序号 */
    public List<SpotInfo> getSpots(String areaId) {
        // The pattern areaId + ".%" matches every id below the area. For area A1 it matches A1.3
        // and A1.3.2, but not A1 itself and not A10.1.
        return query("select " + SPOT_COLUMNS + "where spotId like ? order by seqNo,spotId", new String[]{areaId + ".%"}, new Rows<SpotInfo>() {
            public SpotInfo row(Cursor c) {
                SpotInfo s = new SpotInfo();
                s.spotId = text(c, 0);
                s.name = text(c, 1);
                s.typeName = text(c, 2);
                s.lng = c.getDouble(3);
                s.lat = c.getDouble(4);
                s.level = c.getInt(5);
                s.subType = c.getInt(6);
                s.category = c.getInt(7);
                // The stored value is the first zoom level at which the spot shows. With an array
                // of length 5 and a stored value of 2, the flags become false, false, true, true,
                // true.
                for (int z = 0; z < s.zoomVisible.length; z++) {
                    s.zoomVisible[z] = z >= c.getInt(8);   // 库中为开始显示的缩放级别
                }
                s.fileName = text(c, 12);
                return s;
            }
        });
    }

    /**
     * Reads by SPOT_COLUMNS position: 12 is the local file, 13 the voice URL, 14 the local photo
     * names and 15 the photo URLs. local picks the first of each pair and prefixes it with path.
     */
    private static PlaySpotDoc spotDoc(Cursor c, boolean local, String path) {
        PlaySpotDoc d = new PlaySpotDoc();
        d.spotId = text(c, 0);
        d.name = text(c, 1);
        d.category = c.getInt(7);
        d.showroom = text(c, 9);
        d.fileName = local ? path + text(c, 12) : text(c, 13);
        // Splits a comma list and skips empty pieces. With local set, "a.jpg,,b.jpg" gives path +
        // "a.jpg" and path + "b.jpg", and an empty column gives no photos.
        for (String p : (local ? text(c, 14) : text(c, 15)).split(",")) {
            if (!p.isEmpty()) {
                d.photoList.add(local ? path + p : p);
            }
        }
        d.brief = text(c, 16);
        d.playLength = text(c, 17);
        return d;
    }

    /** 讲解区各景点的讲解，按spotId；已下载的取path下的文件，否则取网址 */
    public HashMap<String, PlaySpotDoc> getPlaySpotDocs(String areaId, final boolean downloaded, final String path) {
        // Keyed by spotId, so if two rows share an id, the one later in seqNo order replaces the
        // earlier.
        HashMap<String, PlaySpotDoc> docs = new HashMap<>();
        for (PlaySpotDoc d : query("select " + SPOT_COLUMNS + "where spotId like ? order by seqNo,spotId", new String[]{areaId + ".%"}, new Rows<PlaySpotDoc>() {
            public PlaySpotDoc row(Cursor c) {
                return spotDoc(c, downloaded, path);
            }
        })) {
            docs.put(d.spotId, d);
        }
        return docs;
    }

    /** 城市室内展馆的景点，按展区（showroom）分组；知名景点所在的展区记入highlighted */
    public HashMap<String, List<PlaySpotDoc>> loadSpots(String cityId, final boolean offline, HashSet<String> highlighted, final String path) {
        HashMap<String, List<PlaySpotDoc>> byZone = new HashMap<>();
        final List<Integer> famous = new ArrayList<>();
        // showroom<>'' drops both empty and NULL showrooms, because NULL<>'' is not true in SQL.
        List<PlaySpotDoc> docs = query("select " + SPOT_COLUMNS + "where spotId like ? and showroom<>'' order by seqNo,spotId",
                new String[]{cityId + ".%"}, new Rows<PlaySpotDoc>() {
                    public PlaySpotDoc row(Cursor c) {
                        // The famous column goes into a parallel list in row order, and index i in
                        // the loop below pairs each doc with its value.
                        famous.add(c.getInt(10));
                        return spotDoc(c, offline, path);
                    }
                });
        for (int i = 0; i < docs.size(); i++) {
            PlaySpotDoc d = docs.get(i);
            if (!byZone.containsKey(d.showroom)) {
                byZone.put(d.showroom, new ArrayList<PlaySpotDoc>());
            }
            byZone.get(d.showroom).add(d);
            // A showroom is highlighted when any of its spots has famous equal to 1. highlighted
            // is the caller's set and is only added to.
            if (famous.get(i) == 1) {
                highlighted.add(d.showroom);
            }
        }
        return byZone;
    }

    /** 景区室内的讲解点（有展区的景点） */
    public static List<IndoorBean> getIndoorSpots(String scenicId) {
        return query("select " + SPOT_COLUMNS + "where spotId like ? and showroom<>'' order by seqNo,spotId", new String[]{scenicId + ".%"}, new Rows<IndoorBean>() {
            public IndoorBean row(Cursor c) {
                // Constructor arguments are read from SPOT_COLUMNS positions 0, 1, 10, 9 and 11:
                // id, name, the famous column, showroom and showCode.
                IndoorBean b = new IndoorBean(text(c, 0), text(c, 1), c.getInt(10), text(c, 9), text(c, 11));
                // Famous only when the column is exactly 1; any other value gives false.
                b.setFamous(c.getInt(10) == 1);
                return b;
            }
        });
    }

    /** 播放列表：id是讲解区时为其（该楼层的）景点，否则为该景点自身；path下是已下载的文件 */
    public static ArrayList<PlayEntity> getPlayList(String id, String path) {
        // Matches the id itself or any id below it: id A1 selects A1 and A1.x.
        return playList("(spotId like ? or spotId=?)", new String[]{id + ".%", id}, path);
    }

    public static ArrayList<PlayEntity> getPlayList(String areaId, String path, String floorId) {
        // Only spots below the area that are on the given floor; the area's own row is not
        // included.
        return playList("spotId like ? and floorId=?", new String[]{areaId + ".%", floorId}, path);
    }

    private static ArrayList<PlayEntity> playList(String where, String[] args, final String path) {
        // Keeps only rows that have a local file or a voice URL, and drops rows with NULL in both,
        // because comparisons with NULL are not true. The result is copied into an ArrayList to
        // match the return type.
        return new ArrayList<>(query("select " + SPOT_COLUMNS + "where " + where + " and (fileName<>'' or voiceUrl<>'') order by seqNo,spotId",
                args, new Rows<PlayEntity>() {
                    public PlayEntity row(Cursor c) {
                        PlayEntity e = new PlayEntity();
                        e.spotId = text(c, 0);
                        e.spotName = text(c, 1);
                        e.brief = text(c, 16);
                        e.playLength = text(c, 17);
                        // The local url is always path + fileName, so a spot with no file gets
                        // path alone. voicelen below is empty for a source that has no audio.
                        e.localVoiceItem.url_txt = path + text(c, 12);
                        e.urlVoiceItem.url_txt = text(c, 13);
                        // Each voicelen takes playLength only when its own column is non-empty, so
                        // only the source that exists reports a length.
                        e.localVoiceItem.voicelen = text(c, 12).isEmpty() ? "" : e.playLength;
                        e.urlVoiceItem.voicelen = text(c, 13).isEmpty() ? "" : e.playLength;
                        for (String p : text(c, 14).split(",")) {
                            if (!p.isEmpty()) e.localPhotoList.add(path + p);
                        }
                        // Splitting an empty column gives [""], which remove("") clears, so a spot
                        // with no photo URLs ends up with an empty list.
                        e.urlPhotoList.addAll(Arrays.asList(text(c, 15).split(",")));
                        e.urlPhotoList.remove("");
                        return e;
                    }
                }));
    }

    // ---------- 设施与线路 ----------

    private static List<LatLng> facilities(String areaId, int kind) {
        // Rows come back in whatever order the cursor returns them, since no order by is given.
        return query("select latitude,longitude from facilities where areaId=? and kind=?", new String[]{areaId, String.valueOf(kind)}, new Rows<LatLng>() {
            public LatLng row(Cursor c) {
                return new LatLng(c.getDouble(0), c.getDouble(1));
            }
        });
    }

    /** 设施位置：2 厕所 */
    public List<LatLng> getFacilities(String areaId, int kind) {
        // kind goes to the query unchanged; getOutlets below fixes it at 3.
        return facilities(areaId, kind);
    }

    /** 出口 */
    public List<LatLng> getOutlets(String areaId) {
        return facilities(areaId, 3);
    }

    public List<RouteInfo> getRoutes(String areaId) {
        // Routes come back ordered by routeId, and each int id can be passed to getRoutePoints
        // with the same areaId.
        return query("select routeId,name,playTime from routes where areaId=? order by routeId", new String[]{areaId}, new Rows<RouteInfo>() {
            public RouteInfo row(Cursor c) {
                RouteInfo r = new RouteInfo();
                r.id = c.getInt(0);
                r.name = text(c, 1);
                r.playTime = text(c, 2);
                return r;
            }
        });
    }

    public List<RoutePoint> getRoutePoints(String areaId, int routeId) {
        // Points come back in seqNo order, and coords is the stored text, returned unparsed.
        return query("select spotId,coords from routePoints where areaId=? and routeId=? order by seqNo",
                new String[]{areaId, String.valueOf(routeId)}, new Rows<RoutePoint>() {
                    public RoutePoint row(Cursor c) {
                        RoutePoint p = new RoutePoint();
                        p.spotId = text(c, 0);
                        p.coords = text(c, 1);
                        return p;
                    }
                });
    }
}
