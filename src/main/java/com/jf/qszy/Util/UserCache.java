/*
 * SQLite helper for the on-device user cache, kept as one instance per application context.
 * Version 1 creates three tables: user holds one info string per user id, orders holds the orders
 * being tracked keyed by order id, and track holds any number of location points.
 * OrderActionHelper adds and removes orders. Track rows are only ever appended in this class.
 */
package com.jf.qszy.Util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jf.qszy.apimodel.TrackEntity;
import com.jf.qszy.apimodel.guide.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机的用户缓存（user_cache.db）：按用户号存的用户资料，服务中（记录轨迹）的订单，和这些订单的轨迹点。
 */
public class UserCache extends SQLiteOpenHelper {

    private static UserCache instance;

    private final Context context;

    public static synchronized UserCache getInstance(Context context) {
        // Only the application context is stored, so no Activity is held. A caller from a
        // different application context gets a fresh helper.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UserCache(context.getApplicationContext());
        }
        return instance;
    }

    private UserCache(Context context) {
        super(context, "user_cache.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (id TEXT PRIMARY KEY, info TEXT, time TEXT)");
        db.execSQL("CREATE TABLE orders (orderid TEXT PRIMARY KEY, guideid TEXT, touristid TEXT, startTime TEXT)");
        db.execSQL("CREATE TABLE track (orderid TEXT, guideid TEXT, touristid TEXT, lat TEXT, lng TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 缓存的用户资料，没有时为null
     */
    public String get(String userId) {
        // The user id is bound as an argument. The cursor closes when the try block ends, and
        // moveToFirst returns false when no row matches, which gives null.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT info FROM user WHERE id = ?", new String[]{userId})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void put(String userId, String info, String time) {
        ContentValues values = new ContentValues();
        values.put("id", userId);
        values.put("info", info);
        values.put("time", time);
        // CONFLICT_REPLACE makes this an upsert: a second put for the same id replaces info and
        // time instead of failing on the primary key.
        getWritableDatabase().insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 服务中的订单（开始服务时加入，结束时移除）
     */
    public List<OrderInfo> getOrders() {
        List<OrderInfo> orders = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT orderid, guideid, touristid, startTime FROM orders", null)) {
            while (c.moveToNext()) {
                orders.add(new OrderInfo(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        }
        return orders;
    }

    public void addOrder(OrderInfo order) {
        ContentValues values = new ContentValues();
        values.put("orderid", order.getOrderid());
        values.put("guideid", order.getGuideid());
        values.put("touristid", order.getTouristid());
        values.put("startTime", order.getStartTime());
        // Starting the same order twice replaces its row, so the stored start time becomes that of
        // the later start.
        getWritableDatabase().insertWithOnConflict("orders", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeOrder(String orderId) {
        getWritableDatabase().delete("orders", "orderid = ?", new String[]{orderId});
    }

    public void saveTrack(TrackEntity item) {
        ContentValues values = new ContentValues();
        values.put("orderid", item.getOrderid());
        values.put("guideid", item.getGuideid());
        values.put("touristid", item.getTouristid());
        values.put("lat", item.getLat());
        values.put("lng", item.getLng());
        values.put("time", item.getTime());
        // This is a plain insert into a table with no key, so the same point saved twice gives two
        // rows.
        getWritableDatabase().insert("track", null, values);
    }
}
