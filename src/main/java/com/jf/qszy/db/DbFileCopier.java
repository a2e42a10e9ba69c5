/*
 * Copies a downloaded SQLite file to dest, attaches that copy as schema pack on the shared
 * database from DatabaseHelper, and merges each pack table into the table of the same name in
 * main. columns() gives, per table, the column names both schemas share, so only those columns are
 * copied. The merge runs under DatabaseHelper.LOCK inside one transaction, and pack is detached
 * afterwards whether or not the merge succeeded.
 */
package com.jf.qszy.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jf.qszy.database.DatabaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 把下载的城市数据库拷到dest，再把其中各表的行合入本地缓存库（同名表、同名列；主键相同的行以
 * 新数据为准）。
 */
public class DbFileCopier {

    private final Context context;

    public DbFileCopier(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when both the copy and the merge finish; any exception is printed and
     * becomes false, and dest may already be written by then.
     */
    public boolean copy(String src, String dest) {
        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            synchronized (DatabaseHelper.LOCK) {
                DatabaseHelper.getInstance(context);
                SQLiteDatabase db = DatabaseHelper.getDatabase();
                // The path goes in as a bind argument, so quotes in dest need no escaping.
                db.execSQL("attach database ? as pack", new Object[]{new File(dest).getPath()});
                try {
                    List<String> tables = new ArrayList<>();
                    Cursor c = db.rawQuery("select name from pack.sqlite_master where type='table'", null);
                    while (c.moveToNext()) {
                        tables.add(c.getString(0));
                    }
                    c.close();
                    // One transaction covers all tables, so if any insert throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls every table
                    // back.
                    db.beginTransaction();
                    try {
                        for (String table : tables) {
                            String columns = columns(db, table);
                            if (!columns.isEmpty()) {
                                // insert or replace drops a main row that clashes on its primary
                                // key or a unique column and inserts the pack row, so downloaded
                                // data wins.
                                db.execSQL("insert or replace into main.\"" + table + "\"(" + columns + ") select "
                                        + columns + " from pack.\"" + table + "\"");
                            }
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } finally {
                    // Detaching in finally frees the pack alias, so the next copy() can attach
                    // under that name again.
                    db.execSQL("detach database pack");
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 两库中该表共有的列 */
    private static String columns(SQLiteDatabase db, String table) {
        List<String> mine = new ArrayList<>();
        Cursor c = db.rawQuery("pragma main.table_info(\"" + table + "\")", null);
        while (c.moveToNext()) {
            mine.add(c.getString(1));
        }
        c.close();
        StringBuilder sb = new StringBuilder();
        c = db.rawQuery("pragma pack.table_info(\"" + table + "\")", null);
        while (c.moveToNext()) {
            if (mine.contains(c.getString(1))) {
                // Names follow pack's column order and are double-quoted; e.g. main (id,name,x)
                // and pack (name,id,y) give "name","id".
                sb.append(sb.length() == 0 ? "" : ",").append('"').append(c.getString(1)).append('"');
            }
        }
        c.close();
        return sb.toString();
    }
}
