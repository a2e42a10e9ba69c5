/*
 * Manages the app's single SQLite database file, copying a bundled asset of the same name into the
 * app's databases directory on first use, then serving reads and writes for markers, two kinds of
 * location tracks and saved users. getInstance must run before any static helper, because it
 * stores the Context that copyDataBase, saveToSDCard and the user methods read from the shared
 * static field. Most row methods take the connection from DBManager with openDatabase and hand it
 * back with closeDatabase inside the same call. Table and column names live in the nested
 * BaseColumns classes, whose CREATE strings initDatabase runs after dropping the old tables. Query
 * results come back as the small immutable Marker and User holders.
 */
package com.jf.qszy.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.os.Build;
import android.provider.BaseColumns;

import com.baidu.location.BDLocation;
import com.jf.qszy.AppController;
import com.jf.qszy.util.FileUtils;
import com.jf.qszy.util.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one process-wide instance in the static helper field; instance methods still read the
 * static context, not mContext.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Overwritten on every getInstance call, so static helpers always use the Context passed most
	 * recently; it stays null until the first getInstance call.
	 */
	private static Context context;
	
	static final String DATABASE_NAME = "andaotong.db";//数据库名
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which runs initDatabase and so drops
	 * every table with its rows.
	 */
	private static final int DATABASE_VERSION = 1; // 数据库版本
	/**
	 * Stays empty until initDbPath runs; once set it always ends in "/", so file names are
	 * appended directly.
	 */
	private static String DB_PATH = ""; // 数据库路径
    private final Context mContext;
   
	
	private static DatabaseHelper helper;
	/** 访问本库时持有的锁 */
	public static final Object LOCK = new Object();

	/**
	 * Goes through getInstance with the application-wide context, so callers need no Context of
	 * their own.
	 */
	public static SQLiteDatabase getDatabase() {
		return getInstance(AppController.instance).getWritableDatabase();
	}

	/**
	 * The asset copy happens before the helper is constructed, so SQLiteOpenHelper finds the
	 * bundled file already in place instead of creating an empty one.
	 */
	public synchronized static DatabaseHelper getInstance(Context ctx){
		if(helper == null){
			synchronized (DatabaseHelper.class) {
				if(helper == null){
					// 首次打开前拷贝应用自带的库：onCreate时库文件已由SQLiteOpenHelper建出，检查总是存在
					context = ctx;
					initDbPath(ctx);
					if (!checkDatabase()) {
						try {
							// The databases directory may not exist yet on a fresh install, and
							// FileOutputStream cannot create missing parent directories.
							new File(DB_PATH).mkdirs();
							copyDataBase();
						} catch (IOException e) {
							// A failed copy is only logged; construction goes on, and
							// SQLiteOpenHelper will then create an empty file when the database is
							// first opened.
							e.printStackTrace();
						}
					}
					helper = new DatabaseHelper(ctx);
				}	
			}
			
		}
		// Runs on every call, not just the first, so the static context tracks the latest caller.
		context = ctx;
		return helper;
	}
	
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Sets the static DB_PATH again from this context, so checkDatabase and copyDataBase see a
        // path even if the constructor is reached without getInstance.
        initDbPath( context);
        this.mContext = context;
    } 

    /**
     * Both branches point to the app's private databases directory with a trailing slash, for
     * example "/data/data/<package>/databases/" in the second branch.
     */
    public static void initDbPath(Context context){
		if (Build.VERSION.SDK_INT >= 4.2){
			DB_PATH = context.getApplicationInfo().dataDir+ "/databases/";
		} else {
			DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
		}  
	
	
    }
    
    
    // 创建表、建立初始数据库。并填充数据。  
    public void onCreate(SQLiteDatabase db) { 
		// Called by SQLiteOpenHelper only when it has no database at version 1; it copies the
		// bundled asset only if the file is still missing on disk.
		boolean mDataBaseExist = checkDatabase();
		if (!mDataBaseExist) {
			try {
				copyDataBase();
			} catch (IOException mIOException) {
				// On a failed copy the empty tables are built on the passed handle, and the Error
				// then propagates out of the open call that triggered onCreate.
				initDatabase(db);
				throw new Error("Error Copying DataBase");
			}
		}
    	  
    	
    }

	// 检查数据库是否存在
	public static boolean checkDatabase() {
		// With DB_PATH still empty this is just the bare file name, which java.io.File resolves
		// against the process working directory, so initDbPath must have run first.
		String myPath = DB_PATH + DATABASE_NAME;
		File f = new File(myPath);
		return f.exists(); 
			  
	} 
	
	// 把数据库文件拷贝到路径下
	public static void copyDataBase() throws IOException {
		// Needs the static context, so a call made before getInstance has ever run will fail here.
		if(DB_PATH.equals("")){
			initDbPath(context);
		}
		// Reads the asset stored under the same name as the database, overwriting any existing
		// file at the target path.
		InputStream mInput = context.getAssets().open(DATABASE_NAME);

		String outFileName = DB_PATH + DATABASE_NAME;
		OutputStream mOutput = new FileOutputStream(outFileName);
		byte[] mBuffer = new byte[1024];
		int mLength;
		// InputStream.read returns -1 at end of stream, so the loop stops there; each pass writes
		// only the mLength bytes actually read, not the full 1024-byte buffer.
		while ((mLength = mInput.read(mBuffer)) > 0) {
			mOutput.write(mBuffer, 0, mLength);
		}

		mOutput.flush();
		mOutput.close();
		mInput.close();

	}
	
	//创建数据库文件到SDCard
	  public static void saveToSDCard(String sdpath, String fname)throws Exception {    
		  // Exports all three tables as comma-separated text files into sdpath, zips them into
		  // sdpath + fname, then deletes the text files; sdpath must end with a separator because
		  // the zip and delete paths are built by plain string concatenation.
		  SQLiteDatabase db = DBManager.getInstance(context).openDatabase();
		  Cursor c;
		  StringBuilder sb = new StringBuilder();
		  Collection<File> resFileList = new ArrayList<File>();
		  c = db.query(MarkersTable.NAME, null, null, null, null, null,
					null, null);
			// Each marker row becomes "lng,lat,mlng,mlat,placename,beizhu" ending in CRLF; text
			// fields are not quoted, so a comma inside placename or beizhu adds an extra field.
			while (c.moveToNext()) {
				sb.append(c.getDouble(c.getColumnIndex(MarkersTable.LNG))+",");
				sb.append(c.getDouble(c.getColumnIndex(MarkersTable.LAT))+",");
				sb.append(c.getDouble(c.getColumnIndex(MarkersTable.MLNG))+",");
				sb.append(c.getDouble(c.getColumnIndex(MarkersTable.MLAT))+",");
				sb.append(c.getString(c.getColumnIndex(MarkersTable.PLACENAME))+",");
				sb.append(c.getString(c.getColumnIndex(MarkersTable.MBEIZHU))+"\r\n");
			}
		String markers = sb.toString();
		// Written with the platform default charset by getBytes; the StringBuilder is cleared
		// after each file so tables do not run together.
		File file = new File(sdpath,"marker.txt");
		resFileList.add(file);
		FileOutputStream outStream = new FileOutputStream(file);
		outStream.write(markers.getBytes());
		outStream.close();
		sb.setLength(0);
		
		c = db.query(TracksBDTable.NAME, null, null, null, null, null,
				null, null);
		while (c.moveToNext()) {
			sb.append(c.getDouble(c.getColumnIndex(TracksBDTable.LNG))+",");
			sb.append(c.getDouble(c.getColumnIndex(TracksBDTable.LAT))+",");
			sb.append(c.getDouble(c.getColumnIndex(TracksBDTable.ACC))+"\r\n");
		}
		markers = sb.toString();
		file = new File(sdpath,"tracker.txt");
		resFileList.add(file);
		outStream = new FileOutputStream(file);
		outStream.write(markers.getBytes());
		outStream.close();
		sb.setLength(0);
		
		c = db.query(TracksGPSTable.NAME, null, null, null, null, null,
				null, null);
		while (c.moveToNext()) {
			sb.append(c.getDouble(c.getColumnIndex(TracksGPSTable.LNG))+",");
			sb.append(c.getDouble(c.getColumnIndex(TracksGPSTable.LAT))+",");
			sb.append(c.getDouble(c.getColumnIndex(TracksGPSTable.ACC))+"\r\n");
		}
		markers = sb.toString();
		file = new File(sdpath,"tracker_gps.txt");
		resFileList.add(file);
		outStream = new FileOutputStream(file);
		outStream.write(markers.getBytes());
		outStream.close(); 
		
		// The connection is handed back before zipping, because only the files already written are
		// needed from here on.
		DBManager.getInstance(context).closeDatabase();
		// For example sdpath "/sdcard/qszy/" and fname "data.zip" give "/sdcard/qszy/data.zip",
		// matching the folder used by File(sdpath, child) above.
		File tzfile = new File(sdpath + fname);
		  ZipUtils.zipFiles(resFileList, tzfile);
		// These paths match the three files added to resFileList, so only the zip remains in
		// sdpath.
		FileUtils.deleteFiles(sdpath + "tracker.txt",sdpath + "marker.txt",sdpath + "tracker_gps.txt");
	  }
	
    /*
     * 初始化数据库，创建表格。注意更新id主键必须是int  
     */
    public static void initDatabase(SQLiteDatabase db) {  
    	
        // Dropping first makes the following CREATE TABLE IF NOT EXISTS statements always build
        // the current schema instead of leaving an old table in place; every stored row is lost.
        String markers = String.format("DROP TABLE IF EXISTS %1$s", MarkersTable.NAME);
        db.execSQL(markers);  
        String tracks = String.format("DROP TABLE IF EXISTS %1$s", TracksBDTable.NAME);
        db.execSQL(tracks);
        String trackgps = String.format("DROP TABLE IF EXISTS %1$s", TracksGPSTable.NAME);
        db.execSQL(trackgps);
        String user = String.format("DROP TABLE IF EXISTS %1$s", UsersTable.NAME);
        db.execSQL(user);
        
        markers = MarkersTable.CREATE;
        db.execSQL(markers);
        tracks = TracksBDTable.CREATE;
        db.execSQL(tracks);
        trackgps = TracksGPSTable.CREATE;
        db.execSQL(trackgps);
        user = UsersTable.CREATE;
        db.execSQL(user);

    }
    /*
     * 更新数据库，若版本号更新了执行。（版本号修改一定比原来的新）
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
        // Ignores both version numbers, so any upgrade is a full wipe and rebuild of the four
        // tables.
        initDatabase(db);
    }
    


	

	
	
	//向轨迹表插入数据  
	public void insertTrackBD(BDLocation bdlocation) throws SQLException {
		SQLiteDatabase db = DBManager.getInstance(context).openDatabase();
		ContentValues cv = new ContentValues();
		cv.put(TracksBDTable.LAT, bdlocation.getLatitude());
		cv.put(TracksBDTable.LNG, bdlocation.getLongitude());
		// Stays 0 when the location has no radius, so an unknown accuracy is stored as 0 metres.
		float mAccuracy = 0;
		if(bdlocation.hasRadius()){
			mAccuracy = bdlocation.getRadius();
		}
		cv.put(TracksBDTable.ACC, mAccuracy); // Accuract in meters
		// Integer division of milliseconds by 1000 gives whole seconds, e.g. 1700000000999 ms
		// becomes 1700000000.
		cv.put(TracksBDTable.UTIME, System.currentTimeMillis() / 1000); // unix time in sec
		db.insertOrThrow(TracksBDTable.NAME, null, cv); 
	    DBManager.getInstance(context).closeDatabase();
	}
	//向轨迹表插入数据  
	public void insertTrackGPS(Location location) throws SQLException {
		SQLiteDatabase db = DBManager.getInstance(context).openDatabase();
		ContentValues cv = new ContentValues();
		cv.put(TracksGPSTable.LAT, location.getLatitude());
		cv.put(TracksGPSTable.LNG, location.getLongitude());
		float mAccuracy = 0;
		if(location.hasAccuracy()){
			mAccuracy = location.getAccuracy();
		}
		cv.put(TracksGPSTable.ACC, mAccuracy); // Accuract in meters
		cv.put(TracksGPSTable.UTIME, System.currentTimeMillis() / 1000); // unix time in sec
		db.insertOrThrow(TracksGPSTable.NAME, null, cv); 
	    DBManager.getInstance(context).closeDatabase();
	}
	
	//插入或更新用户
		public static void insertUser(String uname, String upass, String token) throws SQLException {
			SQLiteDatabase db = DBManager.getInstance(context).openDatabase();
			// Looks the user up by username to choose between insert and update.
			Cursor cur =db.rawQuery("SELECT * FROM " + UsersTable.NAME+ " WHERE username=?",new String[] { String.valueOf(uname)});
			cur.moveToNext();
			// getCount reflects the whole result set, so the earlier moveToNext has no effect on
			// this choice.
			if(cur.getCount()<1){
				ContentValues cv = new ContentValues();
				cv.put(UsersTable.UNAME, uname);
				cv.put(UsersTable.UPASS, upass);
				cv.put(UsersTable.TOKEN, token);
				cv.put(UsersTable.UTIME, System.currentTimeMillis() / 1000);
				 
				db.insertOrThrow(UsersTable.NAME, null, cv);
			}else{
				// An existing username is handed to updateUser, which opens and closes the
				// database itself.
				updateUser(uname, upass, token);
			}
			
		    DBManager.getInstance(context).closeDatabase();
		}
		
		//插入或更新用户
		public static void updateUser(String uname, String upass, String token) {
			SQLiteDatabase db = DBManager.getInstance(context).openDatabase();
			Cursor cur =DBManager.getInstance(context).openDatabase().rawQuery("SELECT * FROM " + UsersTable.NAME+ " WHERE username=?",new String[] { String.valueOf(uname)});
			cur.moveToNext();
			if(cur.getCount()>0){
				ContentValues cv = new ContentValues();
				cv.put(UsersTable.UNAME, uname);
				cv.put(UsersTable.UPASS, upass);
				cv.put(UsersTable.TOKEN, token);
				cv.put(UsersTable.UTIME, System.currentTimeMillis() / 1000);
				// Overwrites every column of all rows with this username and refreshes updatetime
				// to the current second.
				db.update(UsersTable.NAME, cv, UsersTable.UNAME + "=?", new String[] { String.valueOf(uname) });
			}else{
				insertUser(uname, upass, token);
			}
			
		    DBManager.getInstance(context).closeDatabase();
		}
		
	
	public void updateTrackBD(int trackid,BDLocation bdlocation) {
		SQLiteDatabase db = DBManager.getInstance(context).openDatabase();
		ContentValues cv = new ContentValues();
		
		double mAccuracy = 0;
		if(bdlocation.hasRadius()){
			mAccuracy = bdlocation.getRadius();
		}
		
		// Rows are only overwritten by fixes of 6 m or better, or ones with no radius at all
		// (counted as 0); a 12.5 m fix leaves the row untouched but the database is still opened
		// and closed.
		if(mAccuracy<=6.0 ){
			cv.put(TracksBDTable.LAT, bdlocation.getLatitude());
			cv.put(TracksBDTable.LNG, bdlocation.getLongitude());
			cv.put(TracksBDTable.ACC, mAccuracy); // Accuract in meters
			cv.put(TracksBDTable.UTIME, System.currentTimeMillis() / 1000); // unix time in sec
			db.update(TracksBDTable.NAME, cv,
				  TracksBDTable._ID + "=?", new String[] { String.valueOf(trackid) });
		}

	    DBManager.getInstance(context).closeDatabase();
	}
	
	public void updateTrackGPS(int trackgpsid,Location location) {
		SQLiteDatabase db = DBManager.getInstance(context).openDatabase();
		ContentValues cv = new ContentValues();
		
		double mAccuracy = 0;
		if(location.hasAccuracy()){
			mAccuracy = location.getAccuracy();
		}
		
		// Same 6 m rule as updateTrackBD, using Location.getAccuracy; a fix without accuracy
		// counts as 0 and is written.
		if(mAccuracy<=6.0 ){
			cv.put(TracksGPSTable.LAT, location.getLatitude());
			cv.put(TracksGPSTable.LNG, location.getLongitude());
			cv.put(TracksGPSTable.ACC, mAccuracy); // Accuract in meters
			cv.put(TracksGPSTable.UTIME, System.currentTimeMillis() / 1000); // unix time in sec
			db.update(TracksGPSTable.NAME, cv,
				  TracksGPSTable._ID + "=?", new String[] { String.valueOf(trackgpsid) });
		}

	    DBManager.getInstance(context).closeDatabase();
	}
	
	//将坐标点或绘制矢量数据库中
	  public void insertMarker(BDLocation markerpoint,String placename,String beizhu) throws SQLException {
	    SQLiteDatabase db = DBManager.getInstance(context).openDatabase(); 
	    ContentValues cv = new ContentValues();  
	    cv.put(MarkersTable.MLAT, markerpoint.getLatitude());
	    cv.put(MarkersTable.MLNG, markerpoint.getLongitude());
	    cv.put(MarkersTable.PLACENAME, placename);
	    cv.put(MarkersTable.MBEIZHU, beizhu);
	    // New markers get sign 0 and updated ones sign 1, so the column tells edited rows from
	    // fresh ones; lat and lng are not set and keep their 0.0 default.
	    cv.put(MarkersTable.SIGN, 0); 
	    db.insertOrThrow(MarkersTable.NAME, null, cv);
	    DBManager.getInstance(context).closeDatabase(); 
	  }
	  
	//将坐标点或绘制矢量数据库中
	  public void insertMarker(String mlat,String mlng,String placename,String beizhu) {
	    SQLiteDatabase db = DBManager.getInstance(context).openDatabase(); 
	    ContentValues cv = new ContentValues();  
	    // Double.valueOf throws NumberFormatException for text such as "" or "abc", before the
	    // database is written.
	    cv.put(MarkersTable.MLAT, Double.valueOf(mlat));
	    cv.put(MarkersTable.MLNG, Double.valueOf(mlng));
	    cv.put(MarkersTable.PLACENAME, placename);
	    cv.put(MarkersTable.MBEIZHU, beizhu);
	    cv.put(MarkersTable.SIGN, 0); 
	    db.insertOrThrow(MarkersTable.NAME, null, cv);
	    DBManager.getInstance(context).closeDatabase(); 
	  }
	  
	  
	  
	  //将坐标点或绘制矢量更新到数据库中
	  public void updateMarker( int id,BDLocation markerpoint,String placename,String beizhu) {
	    SQLiteDatabase db = DBManager.getInstance(context).openDatabase();
	    ContentValues cv = new ContentValues();
	    cv.put(MarkersTable.MLAT, markerpoint.getLatitude());
	    cv.put(MarkersTable.MLNG, markerpoint.getLongitude());
	    cv.put(MarkersTable.PLACENAME, placename);
	    cv.put(MarkersTable.MBEIZHU, beizhu);
	    long utime = System.currentTimeMillis() / 1000;
	    // Marks the row as edited; the row is matched by _id, and an unknown id simply updates
	    // nothing.
	    cv.put(MarkersTable.SIGN, 1); 
	    db.update(MarkersTable.NAME, cv, MarkersTable._ID + "=?",
	        new String[] { String.valueOf(id) });
	    DBManager.getInstance(context).closeDatabase();
	  }
	  public void updateMarker( int id,String mlat,String mlng,String placename,String beizhu) {
		    SQLiteDatabase db = DBManager.getInstance(context).openDatabase();
		    ContentValues cv = new ContentValues();
		    // Same string parsing as the String overload of insertMarker, so non-numeric
		    // coordinates throw before any update.
		    cv.put(MarkersTable.MLAT, Double.valueOf(mlat));
		    cv.put(MarkersTable.MLNG, Double.valueOf(mlng));
		    cv.put(MarkersTable.PLACENAME, placename);
		    cv.put(MarkersTable.MBEIZHU, beizhu);
		    long utime = System.currentTimeMillis() / 1000;
		    cv.put(MarkersTable.SIGN, 1); 
		    db.update(MarkersTable.NAME, cv, MarkersTable._ID + "=?",
		        new String[] { String.valueOf(id) });
		    DBManager.getInstance(context).closeDatabase();
		  }
	  
	  public static User getLastUser() {
		  SQLiteDatabase db = DBManager.getInstance(context).openDatabase();
		    User user = new User(0,"","","",0);
		    // LIMIT 0,1 means offset 0 and at most one row; without ORDER BY, which stored user
		    // comes first is up to SQLite.
		    Cursor c = db.rawQuery("SELECT * FROM " + UsersTable.NAME+ " LIMIT 0,1", null);
		    try {
		    	c.moveToNext(); 
		    	user = userFromCursor(c); 
		    } finally {
		        c.close();
		    }
		   
		    return user;
		  }
	  private static User userFromCursor(Cursor c) {
		  User user; 
			  // An empty table yields a placeholder with id 0, empty strings and updatetime 0, so
			  // callers get an object rather than null.
			  if(c.getCount()<1){
				  user = new User(0,"","","",0);
			  }else{
				  // The caller must already have moved the cursor onto a row; id is always 0 here
				  // rather than the row's _id.
				  user = new User(
					        0,
					        c.getString(c.getColumnIndex(UsersTable.UNAME)),
					        c.getString(c.getColumnIndex(UsersTable.UPASS)),
					        c.getString(c.getColumnIndex(UsersTable.TOKEN)),
					        c.getInt(c.getColumnIndex(UsersTable.UTIME))
					        ); 
			  }
			  
			  
		    
		    return user;
		  }
	  private Marker markerFromCursor(Cursor c) {
		    // Column 0 is taken as the id because "select *" lists _id first; the other fields are
		    // read by name from the current row.
		    Marker marker = new Marker(
		        c.getInt(0),
		        c.getDouble(c.getColumnIndex(MarkersTable.LAT)),
		        c.getDouble(c.getColumnIndex(MarkersTable.LNG)),
		        c.getDouble(c.getColumnIndex(MarkersTable.MLAT)),
		        c.getDouble(c.getColumnIndex(MarkersTable.MLNG)),
		        c.getInt(c.getColumnIndex(MarkersTable.SIGN)),
		        c.getString(c.getColumnIndex(MarkersTable.PLACENAME)),
		        c.getString(c.getColumnIndex(MarkersTable.MBEIZHU))
		        
		    );
		    
		    return marker;
		  }
	  public Marker checkNearMarker(BDLocation currentLocBD){
		  Marker nearPt=null;
		  // Builds a box 200 m from the current position in each direction, used as a cheap filter
		  // instead of an exact distance check.
		  Map<String, Double> sq = returnSquarePoint(currentLocBD,200);
		  SQLiteDatabase db = DBManager.getInstance(context).openDatabase();
		  // Matches rows strictly inside the box on the lat and lng columns, skipping rows whose
		  // lat still holds the 0.0 default.
		  Cursor c = db.rawQuery(
	                "select * from `"+MarkersTable.NAME+"` where lat<>0 and lat>? and lat<? and lng>? and lng<?",
	                new String[] { ""+String.valueOf(sq.get("right-bottom-lat")), ""+String.valueOf(sq.get("left-top-lat")), 
	                		""+String.valueOf(sq.get("left-top-lng")), ""+String.valueOf(sq.get("right-bottom-lng")) });

	        int count = 0;
	      
	        // Only the first matching row is considered; it becomes the returned Marker when its
	        // column 0 holds a positive number, otherwise null is returned.
	        if (c.moveToFirst()) {
	            count = c.getInt(0);
	        }
	        if (count > 0) {
	            nearPt = markerFromCursor(c);
	        }
	        c.close();
	        return nearPt;
	  }
	  
	  //获取距中心给定距离的范围
	  private Map<String,Double> returnSquarePoint(BDLocation currentLocBD,double distance){
		  // Returns the four corners of a box centred on the location, as degrees keyed like
		  // "left-top-lat"; checkNearMarker reads only the left-top and right-bottom entries.
		  Double lat = currentLocBD.getLatitude();
		  Double lng = currentLocBD.getLongitude();	 
		  Double EARTH_RADIUS = 6371000.0; // 米
		  // Longitude degrees shrink with cos(latitude): at 30° with distance 200 the half-width
		  // is 2·asin(sin(200/12742000)/0.866) ≈ 3.625e-5 rad ≈ 0.002077°.
		  Double dlng=2*Math.asin(Math.sin(distance/(2*EARTH_RADIUS))/Math.cos(Math.toRadians(lat)));
		  dlng = Math.toDegrees(dlng);
		  // The latitude half-height does not depend on position: 200/6371000 ≈ 3.139e-5 rad ≈
		  // 0.001799°.
		  Double dlat = distance/EARTH_RADIUS;
		  dlat = Math.toDegrees(dlat);
		  Map<String, Double> points = new HashMap<String, Double>();
		  points.put("left-top-lat", lat + dlat);
		  points.put("left-top-lng", lng - dlng);    
		  points.put("right-top-lat", lat + dlat);
		  points.put("right-top-lng", lng + dlng);    
		  points.put("left-bottom-lat", lat - dlat);
		  points.put("left-bottom-lng", lng - dlng);    
		  points.put("right-bottom-lat", lat - dlat);
		  points.put("right-bottom-lng", lng + dlng);
		  return points;
	  }
	  
	//标记
	  static final class MarkersTable implements BaseColumns {
	    static final String NAME = "marker";
	    
	    static final String LAT = "lat";
	    static final String LNG = "lng";
	    static final String MLAT = "mlat";
	    static final String MLNG = "mlng";
	    static final String SIGN = "sign";
	    static final String PLACENAME = "placename";
	    static final String MBEIZHU = "beizhu";

	    static final String[] COLS = { _ID, LAT, LNG, MLAT, MLNG,
	        SIGN, PLACENAME, MBEIZHU};

	    /**
	     * The positional %n$s slots take the table name then the columns in COLS order, giving a
	     * table where every non-id column is NOT NULL with a 0.0, 0 or '' default.
	     */
	    static final String CREATE = String.format(
	    		"CREATE TABLE IF NOT EXISTS %1$s (%2$s INTEGER PRIMARY KEY AUTOINCREMENT,"
	    				+ "%3$s REAL NOT NULL DEFAULT 0.0,%4$s REAL NOT NULL DEFAULT 0.0,"
	    				+ "%5$s REAL NOT NULL DEFAULT 0.0,%6$s REAL NOT NULL DEFAULT 0.0,"
	    				+ "%7$s INTEGER NOT NULL DEFAULT 0,%8$s TEXT NOT NULL DEFAULT '',"
	    				+ "%9$s TEXT NOT NULL DEFAULT '')",
	        NAME, _ID, LAT, LNG, 
	        MLAT, MLNG,
	        SIGN, PLACENAME, MBEIZHU
	    		);
	  }
	//轨迹表
	  static final class TracksBDTable implements BaseColumns {
	    static final String NAME = "tracks";
	    static final String LAT = "lat";
	    static final String LNG = "lng";
	    static final String ACC = "accuracy";
	    static final String UTIME = "updatetime";

	    static final String[] COLS = { _ID, LAT, LNG,
	        ACC, UTIME };

	    /**
	     * Same schema as TracksGPSTable; only the table name differs, so the two track sources
	     * never share rows.
	     */
	    static final String CREATE = String.format(
	    		"CREATE TABLE IF NOT EXISTS %1$s (%2$s INTEGER PRIMARY KEY AUTOINCREMENT,"
	    				+ "%3$s REAL NOT NULL DEFAULT 0.0,%4$s REAL NOT NULL DEFAULT 0.0,"
	    				+ "%5$s REAL NOT NULL DEFAULT 0.0,%6$s INTEGER NOT NULL DEFAULT 0)",
	        NAME, _ID, LAT, LNG, 
	        ACC, UTIME
	    		); 
	  }
	  static final class TracksGPSTable implements BaseColumns {
		    /**
		     * Holds fixes from android.location.Location, while TracksBDTable holds BDLocation
		     * fixes; both store time as whole seconds.
		     */
		    static final String NAME = "trackgps";
		    static final String LAT = "lat";
		    static final String LNG = "lng";
		    static final String ACC = "accuracy";
		    static final String UTIME = "updatetime";

		    static final String[] COLS = { _ID, LAT, LNG,
		        ACC, UTIME };

		    static final String CREATE = String.format(
		    		"CREATE TABLE IF NOT EXISTS %1$s (%2$s INTEGER PRIMARY KEY AUTOINCREMENT,"
		    				+ "%3$s REAL NOT NULL DEFAULT 0.0,%4$s REAL NOT NULL DEFAULT 0.0,"
		    				+ "%5$s REAL NOT NULL DEFAULT 0.0,%6$s INTEGER NOT NULL DEFAULT 0)",
		        NAME, _ID, LAT, LNG, 
		        ACC, UTIME
		    		); 
		  }
	 //用户
	  static final class UsersTable implements BaseColumns {
		    static final String NAME = "user";
		    static final String UNAME = "username";
		    static final String UPASS = "password";
		    static final String TOKEN = "token";
		    static final String UTIME = "updatetime";

		    static final String[] COLS = { _ID, UNAME, UPASS,TOKEN,UTIME };

		    /**
		     * Unlike the other tables, these columns have no NOT NULL or default, so missing
		     * values are stored as SQL NULL.
		     */
		    static final String CREATE = String.format(
		    		"CREATE TABLE IF NOT EXISTS %1$s ( %2$s INTEGER PRIMARY KEY AUTOINCREMENT,"
		    				+ "%3$s TEXT,%4$s TEXT,%5$s TEXT,"
		    				+ "%6$s INTEGER)",
		        NAME, _ID, UNAME, 
		        UPASS, TOKEN, UTIME
		    		); 
		  }  
	  
	  /**
	   * Immutable row holder filled by markerFromCursor; lat/lng and mlat/mlng carry the two
	   * coordinate pairs of the marker table.
	   */
	  public static class Marker {
		    public final int id;
		    public final Double lat;
		    public final Double lng; 
		    public final Double mlat;
		    public final Double mlng;
		    public final int sign;
		    public final String placename;
		    public final String beizhu;

		    public Marker(int id,Double lat,Double lng,Double mlat,Double mlng, int sign,String placename,String beizhu) {
		    	this.lat = lat; 
		    	this.lng = lng;
		    	this.mlat = mlat;
		    	this.mlng = mlng;
		        this.sign = sign;
		        this.id = id; 
		        this.placename = placename;
		        this.beizhu = beizhu;
		    }
		  }
	  /**
	   * Immutable holder for one track row, with updatetime in whole seconds as stored by the
	   * insert methods.
	   */
	  public static class Track {
		    public final int id;
		    public final Double lat;
		    public final Double lng;
		    public final int updatetime; 

		    public Track(int id,Double lat, Double lng,int updatetime) {
		    	this.lat = lat; 
		    	this.lng = lng;
		    	this.updatetime = updatetime;
		        this.id = id; 
		    }
		  }
	  /**
	   * Immutable holder filled by userFromCursor, whose id is always 0 rather than the row's _id.
	   */
	  public static class User {
		    public final int id;
		    public final String uname;
		    public final String upass;
		    public final String token;
		    public final int updatetime;
		    

		    public User(int id,String uname, String upass,String token,int updatetime) {
		    	this.uname = uname; 
		    	this.upass = upass; 
		    	this.token = token; 
		    	this.updatetime = updatetime;
		        this.id = id; 
		    }
		  }
	 

}
