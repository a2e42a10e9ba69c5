/*
 * Brings a local SQLite database file up to date from a second database file, either by replacing
 * the file or by merging rows into it. upgradeDB and the two upgradeDBData overloads merge rows
 * table by table. upgradeDBStructure replays schema statements stored in a structVersion table.
 * checkAndReplace and checkAndUpgrade read the newest updateTime in systemparas from both files
 * and let the newer file win; checkAndUpgrade first carries user tables from the old file into the
 * new one. Databases are opened through VersionedDBOpenHelper inside a lock on the shared
 * DBOpenHelper.dbFlag object, and are closed before any file is copied, renamed or deleted.
 */
package com.jf.qszy.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.database.FieldInfo;
import com.jf.qszy.database.VersionedDBOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * An instance holds only a Context, so one DBUpgrader can serve several calls; each public method
 * opens and closes what it needs, except those that take SQLiteDatabase arguments, which leave
 * closing to the caller.
 */
public class DBUpgrader {
	/**
	 * Sorted newest first, so the two check methods read only the first row as the database's
	 * update time; the column holds text, so the ordering is by string comparison of the stored
	 * values.
	 */
	private final String GET_UPDATED_TIME = "Select updateTime from systemparas order by updateTime desc";
	/**
	 * Filled with a table name only; it removes every row but keeps the table and its schema.
	 */
	private final String DELETE_TABLE_ALL_RECORDS = "Delete from %s";
	/**
	 * SQLite answers with one row per column of the table, including columns named "name" and
	 * "type", which getFields reads; a table that does not exist yields zero rows.
	 */
	private final String GET_FIELDS_SQL = "PRAGMA table_info(%s)";
	private final String GET_RECORDS_SQL = "Select %s from %s";
	/**
	 * Filled with the table name, a comma-joined column list and a comma-joined list of ready-made
	 * SQL literals in matching order, as built row by row in upgradeTable and
	 * upgradeInsertingTable.
	 */
	private final String INSERT_RECORDS_SQL = "Insert into %s (%s) values(%s)";
	
	/**
	 * Only rows whose downloadStatus is above zero are read, so spots whose status is zero or
	 * lower keep the value from the new database.
	 */
	private final String GET_SCENESPOTS_DOWNLOAD_STARTED_STATUS = "Select spotId,downloadStatus from scenicRegions where downloadStatus > 0";
	/**
	 * The status goes in as a number and the spotId as a quoted literal, so the caller must double
	 * any single quotes in the id before formatting.
	 */
	private final String UPDATE_SCENESPOTS_DOWNLOAD_STARTED_STATUS = "Update scenicRegions set downloadStatus=%d where spotId='%s'";
	
	/**
	 * Returns one row with a count of zero or one; the name is matched with SQLite's default
	 * case-sensitive comparison, so it must match the stored table name exactly.
	 */
	private final String TABLE_EXIST = "Select Count(*) From sqlite_master Where type='table' and name='%s' ";
	/**
	 * Lists every table in the main schema, SQLite and Android bookkeeping tables included, which
	 * is why the callers filter some names out.
	 */
	private final String GET_TABLES = "Select name From sqlite_master Where type='table'";
	
    //The following sqls are using for retrieving structure information
	private final String GET_MAX_STRUCTURE_VERSION = "Select Max(verNo) From structVersion";
	/**
	 * Rows with verNo above the local maximum carry the schema statements a local database still
	 * needs; no ORDER BY is given, so they come back in whatever order SQLite returns.
	 */
	private final String GET_HIGHER_STRUCTURE_SQLS = "Select sqlExepr From structVersion Where verNo>%d";
	private final String GET_STRUCTURE_VERSION = "Select verNo From structVersion";
	private final String GET_STRUCTURE_SQL = "Select sqlExepr From structVersion";
	
	private final String UPDATED_TIME_FIELD = "updateTime";
	private final String NAME_FIELD = "name";
	private final String TYPE_FIELD = "type";
	private final String SPOTID_FIELD = "spotId";
	private final String DOWNLOAD_STATUS_FIELD = "downloadStatus";
	
    //The following DB table names are using for identifying whether the DB table is exist
    private final String STRUCT_VERSION_TABLE = "structVersion";
	/**
	 * These names feed checkAndUpgrade: all of them except scenicRegions are copied whole from the
	 * old database into the new one, while scenicRegions only passes on its download status.
	 */
	private final String HANDDEVICE_TABLE = "handDevice";
    private final String CORNETINFOS_TABLE = "cornetinfos";
    private final String COMPANIONINFOS_TABLE = "companioninfos";
    private final String COMPANIONNEWS_TABLE = "companionnews";
    private final String SCENESPOTS_TABLE = "scenicRegions";
    private final String TOURISTINFOS_TABLE = "touristInfos";
    private final String MYFAVORITES_TABLE = "myfavorites";	
    private final String MYFAVORITES_LINE_TABLE = "myfavoritesline";
    private final String MERCHANTS_TABLE = "merchants";
    private final String COUPONINFOS_TABLE = "couponInfos";
    private final String PRIZEQUIZ_TABLE = "prizequiz";
    private final String PRIZEQUIZINFO_TABLE = "prizequizinfo";
    private final String QUESTIONNAIRE_TABLE = "questionnaire";
    private final String QUESTIONNAIREINFO_TABLE = "questionnaireinfo";
	
	/**
	 * Used only to build VersionedDBOpenHelper instances for the paths passed to the public
	 * methods.
	 */
	private Context mContext = null;
	
	/**
	 * A null context is rejected here so that later helper construction never receives one.
	 */
	public DBUpgrader(Context pContext){
	    if(pContext == null){
	    	throw new NullPointerException("Context无效");
	    }else{
	    	mContext = pContext;
	    }
	}
	
	/**
	 * Does nothing when the upgrade file is missing; when the target database file is missing, the
	 * upgrade file is copied to the target path; otherwise the upgrade file's rows are merged into
	 * the target by table. Empty or null paths throw IllegalArgumentException before any file is
	 * touched.
	 */
	public void upgradeDB(String pDBPath, String pDBDataUpgradingPath){
	    if((pDBPath == null) || (pDBPath.length() <= 0)){
	    	throw new IllegalArgumentException("dbPath无效");
	    }
	    
	    if((pDBDataUpgradingPath == null) || (pDBDataUpgradingPath.length() <= 0)){
	    	throw new IllegalArgumentException("dbDataUpgradingPath无效");
	    }
		
	    File upgradingDBFile = new File(pDBDataUpgradingPath);
	    if(upgradingDBFile.exists()){
	        File dbFile = new File(pDBPath);
	        if(!dbFile.exists()){
	        	// The copy leaves the upgrade file in place; nothing is merged because the target
	        	// now holds exactly the upgrade data.
	        	reNameToCopyDB(dbFile, upgradingDBFile);
	        	return;
	        }else{
	        	// Version 1 is passed for every path this class opens; the helper itself is not
	        	// shown here.
	        	VersionedDBOpenHelper dbHelper = new VersionedDBOpenHelper(mContext, pDBPath, 1);
	        	SQLiteDatabase db = null;
	        	// Opening happens under the lock on DBOpenHelper.dbFlag, so it cannot overlap
	        	// other code that locks the same object while opening a database.
	        	synchronized(DBOpenHelper.dbFlag){
	        		db = dbHelper.getWritableDatabase();
	        	}
	        	
	        	//Upgrade DB data
	        	try{
	        		// Any exception from the merge is swallowed so that the database and helper
	        		// are still closed below.
	        		upgradeDBData(db, pDBDataUpgradingPath);
	        	}catch(Exception oEx){}
	        	
	        	//Close DB and DBHelper
	        	closeDBs(db, dbHelper);
	        }
	    }
	}
	
	/**
	 * Reads the highest verNo from the local structVersion table, then runs each schema statement
	 * from the source's structVersion whose verNo is higher. Example: local maximum 3 and source
	 * rows 3, 4 and 5 run the statements of 4 and 5. Statements run one at a time outside a
	 * transaction, and an exception from execSQL goes to the caller.
	 */
	public void upgradeDBStructure(SQLiteDatabase db, SQLiteDatabase pSourceDB){
	    if(db == null){
	    	throw new NullPointerException("db无效");
	    }
	    
	    if(pSourceDB == null){
	    	throw new NullPointerException("sourceDB无效");
	    }
	    
	    //Retrieve the local db structure version number
		Cursor curStructVerCursor = db.rawQuery(GET_MAX_STRUCTURE_VERSION, null);
		if(curStructVerCursor != null){
		    if((curStructVerCursor.getCount() > 0) && (curStructVerCursor.moveToFirst())){
		    	// The local cursor is closed as soon as the number is read, because the version is
		    	// all that is needed from it.
		    	int curStructVer = curStructVerCursor.getInt(0);
		    	curStructVerCursor.close();
		    	
		    	//Retrieve the structure sqls of higher versions from the source db
		    	String getHigherStructVers = String.format(GET_HIGHER_STRUCTURE_SQLS, curStructVer);
				Cursor sourceStructVerCursor = pSourceDB.rawQuery(getHigherStructVers, null);
				if(sourceStructVerCursor != null){
				    if(sourceStructVerCursor.getCount() > 0){ 
				    	//upgrading structure if needed
				    	while(sourceStructVerCursor.moveToNext()){
				    		String structSQL = sourceStructVerCursor.getString(0);
				    		// Each stored statement is executed as written; it must be a single
				    		// complete SQL statement that execSQL accepts.
				    		db.execSQL(structSQL);
				    	}
					    sourceStructVerCursor.close();
					    return;
				    }else{
				    	sourceStructVerCursor.close();
				    }
				}
		    }else{
		    	curStructVerCursor.close();
		    }
		}		
	}
	
	/**
	 * Attaches the file at pSourceDBPath to db under the schema name toMerge, then for each table
	 * in db, apart from three skipped names, copies every row of the table with the same name in
	 * the source by a single INSERT ... SELECT. Errors at every step are swallowed, so a table
	 * that fails, for example because the source lacks it or a row breaks a constraint, keeps its
	 * current rows and the loop moves on.
	 */
	public void upgradeDBData(SQLiteDatabase db, String pSourceDBPath){
	    if(db == null){
	    	throw new NullPointerException("db无效");
	    }
		
		//Retrieve all table names from the db table
		Cursor getTablesCursor = db.rawQuery(GET_TABLES, null);
		if(getTablesCursor != null){
		    if(getTablesCursor.getCount() > 0){
		    	try{
		    	    // The path is placed inside single quotes in the statement; if attaching
		    	    // fails, every later INSERT that reads from toMerge fails too and is
		    	    // swallowed.
		    	    db.execSQL(String.format("attach database '%s' as toMerge",pSourceDBPath));		
		    	}catch(Exception oEx){
		    	}
		    	
		    	//Begin handling tables one by one
		    	while(getTablesCursor.moveToNext()){
		    		// The query selects only the name column, so this index is 0 whenever the
		    		// column is found.
		    		int tableNameIdx = getTablesCursor.getColumnIndex(NAME_FIELD);
		    		if(tableNameIdx >= 0){
		    			String tableName = getTablesCursor.getString(tableNameIdx);
		    			// sqlite_sequence and android_metadata are SQLite and Android bookkeeping
		    			// tables; these and sensitivity keep their local content.
		    			if((!tableName.equalsIgnoreCase("sqlite_sequence")) && (!tableName.equalsIgnoreCase("android_metadata")) && (!tableName.equalsIgnoreCase("sensitivity"))){
		    				long start = System.nanoTime();
			    			try{
			    				// SELECT * matches columns by position, so the source table must
			    				// have the same number of columns in the same order as the local
			    				// table for the insert to succeed.
			    				db.execSQL(String.format("insert into %s select * from toMerge.%s",tableName,tableName));
			    			}catch(Exception oEx){
			    			}
			    			long elapsed = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) / 1000L;
			    			if(elapsed > 0){
			    			}
		    			}
		    		}
		    	}
		    	
		    	try{
		    	    // Detaching releases the source file; both this and the commit are wrapped so
		    	    // that a failure here still reaches the cursor close below.
		    	    db.execSQL("detach database toMerge");
		    	    db.execSQL("commit");
		    	}catch(Exception oEx){
		    	}
		    	
		    	getTablesCursor.close();
			    return;
		    }else{
		    	getTablesCursor.close();
		    }
		}		
	}
	
	/**
	 * For each local table, apart from the three skipped names, upgradeTable appends the source's
	 * rows by matching column names, then an ATTACH-based block runs whose exceptions are all
	 * swallowed. A table missing from the source is skipped by upgradeTable, and existing local
	 * rows are kept.
	 */
	public void upgradeDBData(SQLiteDatabase db, SQLiteDatabase pSourceDB){
	    if(db == null){
	    	throw new NullPointerException("db无效");
	    }
	    
	    if(pSourceDB == null){
	    	throw new NullPointerException("sourceDB无效");
	    }
	    	
		//Retrieve all table names from the db table
		Cursor getTablesCursor = db.rawQuery(GET_TABLES, null);
		if(getTablesCursor != null){
		    if(getTablesCursor.getCount() > 0){
		    	//Begin handling tables one by one
		    	while(getTablesCursor.moveToNext()){
		    		int tableNameIdx = getTablesCursor.getColumnIndex(NAME_FIELD);
		    		if(tableNameIdx >= 0){
		    			String tableName = getTablesCursor.getString(tableNameIdx);
		    			if((!tableName.equalsIgnoreCase("sqlite_sequence")) && (!tableName.equalsIgnoreCase("android_metadata")) && (!tableName.equalsIgnoreCase("sensitivity"))){
		    				
		    				long start = System.nanoTime();
			    			// upgradeTable does not clear the target table first, and a row
			    			// rejected by a constraint is skipped alone, so the other rows of the
			    			// table still go in.
			    			upgradeTable(pSourceDB, db, tableName);
			    			try{
			    				// The source is attached by the file path reported by the open
			    				// source database.
			    				db.execSQL(String.format("attach database '%s' as toMerge", pSourceDB.getPath()));
			    				db.execSQL(String.format("insert into %s select * from toMerge.%s ON CONFLICT REPLACE", tableName));
			    				db.execSQL("detach database toMerge");
			    				db.execSQL("commit");
			    			}catch(Exception oEx){
			    			}
			    			long elapsed = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) / 1000L;
			    			if(elapsed > 0){
			    			}
		    			}
		    		}
		    	}
		    	
		    	getTablesCursor.close();
			    return;
		    }else{
		    	getTablesCursor.close();
		    }
		}		
	}
	
	/**
	 * Sets the updateTime of every systemparas row to the epoch, Date(0), formatted in the default
	 * time zone with the same pattern the check methods parse. Example: in a UTC zone hour 0 under
	 * the 12-hour hh field prints as "1970/01/01 12:00:00", which parses back to the same instant,
	 * so a later check finds this database older than any newer timestamp and takes the other
	 * file. All errors are swallowed.
	 */
	public void resetUpdatedTime(String pDBPath){
		try{
		    //Open the database
		    VersionedDBOpenHelper dbHelper = new VersionedDBOpenHelper(mContext, pDBPath, 1);
		    SQLiteDatabase db = null;
		    synchronized(DBOpenHelper.dbFlag){
		    	db = dbHelper.getWritableDatabase();
		    }

			Date resetDate = new Date(0X00);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
			String resetDateDes = sdf.format(resetDate);
			// No WHERE clause, so every row of systemparas gets the reset value, not only the
			// newest one.
			String sql = String.format("Update systemparas set updateTime='%s'", resetDateDes);
			db.execSQL(sql);
			db.close();
		    dbHelper.close();
		}catch(Exception oEx){
		}
	}
	
	/**
	 * Replaces the database at oriDBPath with a byte copy of the file at newDBPath when the
	 * original is missing, unreadable, has no usable updateTime, or has an updateTime strictly
	 * earlier than the new file's. When the new file has no usable updateTime, the original is
	 * kept. The file at newDBPath is copied, never moved, so it is still present afterwards. Empty
	 * paths or a missing new file throw IllegalArgumentException.
	 */
	public void checkAndReplace(String oriDBPath, String newDBPath){
	    if((newDBPath == null) || (newDBPath.length() <= 0)){
	    	throw new IllegalArgumentException("newDBPath无效");
	    }
	    
	    if((oriDBPath == null) || (oriDBPath.length() <= 0)){
	    	throw new IllegalArgumentException("oriDBPath无效");
	    }
	    
	    File newDBFile = new File(newDBPath);
	    if(!newDBFile.exists()){
	    	throw new IllegalArgumentException("新数据库不存在");
	    }
	    
	    File oriDBFile = new File(oriDBPath);
	    if(!oriDBFile.exists()){
	    	// With no original file there is nothing to compare, so the new file is copied
	    	// straight to the original path.
	    	reNameToCopyDB(oriDBFile, newDBFile);
	    }else{
	        //Open the ori database
	        SQLiteDatabase oriDB = null;
	        VersionedDBOpenHelper oriDBHelper = null;
	        try{
	            oriDBHelper = new VersionedDBOpenHelper(mContext, oriDBPath, 1);
	            synchronized(DBOpenHelper.dbFlag){
	            	// The original is opened read-only because only its update time is read.
	            	oriDB = oriDBHelper.getReadableDatabase();
	            }
	        }catch(Exception oEx){
	        	if(oriDB != null){
	        		oriDB.close();
	        	}
	        	
	        	if(oriDBHelper != null){
	        	    oriDBHelper.close();
	        	}
	        	
	        	//Can't open the ori db, it could be not a correct db file, replace it directly
	            reNameToCopyDB(oriDBFile, newDBFile);
	        }	        

	        //Open the new database
	        SQLiteDatabase newDB = null;
	        VersionedDBOpenHelper newDBHelper = null;
	        try{
	            newDBHelper = new VersionedDBOpenHelper(mContext, newDBPath, 1);
	            synchronized(DBOpenHelper.dbFlag){
	            	// If opening the new database fails, newDB stays null, so the query below
	            	// throws a NullPointerException that its catch block turns into closing
	            	// everything and returning without replacing.
	            	newDB = newDBHelper.getWritableDatabase();
	            }
	        }catch(Exception oEx){
	        	if(newDB != null){
	        		newDB.close();
	        	}
	        	
	        	if(newDBHelper != null){
	        	    newDBHelper.close();
	        	}
	        }

	        //Retrieve the updated time from the updated db
	        Cursor getNewUpdatedTimeCursor = null;
	        try{
	        	// Only the first row of this descending query is used, which is the newest update
	        	// time stored in the new database.
	        	getNewUpdatedTimeCursor = newDB.rawQuery(GET_UPDATED_TIME, null);        	
	            if(getNewUpdatedTimeCursor != null){
	                // A new database with no systemparas rows has no timestamp to compare, so the
	                // original is kept.
	                if((getNewUpdatedTimeCursor.getCount() <= 0) || (!getNewUpdatedTimeCursor.moveToFirst())){
	                    getNewUpdatedTimeCursor.close();
	                    closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	                    return;
	                }
	            }else{
	            	closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	            	return;
	            }
	        }catch(Exception oEx){
	        	if(getNewUpdatedTimeCursor != null){
	        	    getNewUpdatedTimeCursor.close();
	        	}
	        	closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	        	return;
	        }

	        //Retrieve the updated time from the ori db
	        Cursor getOriUpdatedTimeCursor = null;
	        try{
	            // Unlike the new-database side, every failure on the original side ends in
	            // replacing the original, because a database whose age cannot be read is treated
	            // as outdated.
	            getOriUpdatedTimeCursor = oriDB.rawQuery(GET_UPDATED_TIME, null);
	            if(getOriUpdatedTimeCursor != null){
	                if((getOriUpdatedTimeCursor.getCount() <= 0) || (!getOriUpdatedTimeCursor.moveToFirst())){
	                    getOriUpdatedTimeCursor.close();
	                    closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	                    reNameToCopyDB(oriDBFile, newDBFile);
	                    return;
	                }
	            }else{
	            	closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	            	reNameToCopyDB(oriDBFile, newDBFile);
	            	return;
	            }
	        }catch(Exception oEx){
	        	if(getOriUpdatedTimeCursor != null){
	        	    getOriUpdatedTimeCursor.close();
	        	}
	        	closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	        	reNameToCopyDB(oriDBFile, newDBFile);
	        	return;
	        }
	        
	        // The query selects only updateTime, so the index is 0 when the column exists.
	        int updatedTimeIdx = getNewUpdatedTimeCursor.getColumnIndex(UPDATED_TIME_FIELD);
	        if(updatedTimeIdx < 0){
	        	getNewUpdatedTimeCursor.close();
	            closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	            return;
	        }

	        String updatedTimeStr = getNewUpdatedTimeCursor.getString(updatedTimeIdx);
	        if((updatedTimeStr == null) || (updatedTimeStr.length() <= 0)){
	        	getNewUpdatedTimeCursor.close();
	            closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	            return;
	        }
	        
	        Date newDBUpdatedTime = null;
	        try{
		        // The pattern must match how updateTime values are stored; hh is the 1 to 12 hour
		        // field, so text that does not fit throws ParseException and the original is kept.
		        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
		        newDBUpdatedTime = sdf.parse(updatedTimeStr);
	        }catch(Exception oEx){
	        	getNewUpdatedTimeCursor.close();
	            closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	            return;
	        }

	        if(newDBUpdatedTime == null){
	        	getNewUpdatedTimeCursor.close();
	            closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	            return;
	        }

	        // The original cursor was positioned on its first row above, so this reads the newest
	        // update time of the original.
	        updatedTimeIdx = getOriUpdatedTimeCursor.getColumnIndex(UPDATED_TIME_FIELD);
	        if(updatedTimeIdx < 0){
	        	getOriUpdatedTimeCursor.close();
	        	closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	        	reNameToCopyDB(oriDBFile, newDBFile);
	        	return;
	        }

	        updatedTimeStr = getOriUpdatedTimeCursor.getString(updatedTimeIdx);
	        if((updatedTimeStr == null) || (updatedTimeStr.length() <= 0)){
	        	getOriUpdatedTimeCursor.close();
	        	closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	            reNameToCopyDB(oriDBFile, newDBFile);
	            return;
	        }
	        
	        Date oriDBUpdatedTime = null;
	        try{
		        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
		        // The same pattern parses the original's time; a value it cannot parse leads to
		        // replacing the original.
		        oriDBUpdatedTime = sdf.parse(updatedTimeStr);
	        }catch(Exception oEx){
	        	getOriUpdatedTimeCursor.close();
	        	closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	        	reNameToCopyDB(oriDBFile, newDBFile);
	        	return;
	        }

	        if(oriDBUpdatedTime == null){
	        	getOriUpdatedTimeCursor.close();
	        	closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	        	reNameToCopyDB(oriDBFile, newDBFile);
	        	return;
	        }

	        // Both databases are closed before the comparison result is acted on, so the original
	        // file is not open while it is overwritten.
	        closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	        // The comparison is strict: equal times keep the original, and only an original
	        // earlier than the new file is replaced.
	        if(oriDBUpdatedTime.before(newDBUpdatedTime)){
	            reNameToCopyDB(oriDBFile, newDBFile);
	        }	        
	    }
	}
	
	/**
	 * Works like checkAndReplace, but the new file is moved into place with a rename instead of
	 * copied, and is deleted whenever it is not used. When the new file's updateTime is later than
	 * the original's, rows of the listed user tables and the scenicRegions download status are
	 * first carried from the original into the new database. Example: original older than new
	 * leads to merging, then the new file becomes the original path; original equal or later leads
	 * to deleting the new file and keeping the original.
	 */
	public void checkAndUpgrade(String oriDBPath, String newDBPath){
	    if((newDBPath == null) || (newDBPath.length() <= 0)){
	    	throw new IllegalArgumentException("newDBPath无效");
	    }
	    
	    if((oriDBPath == null) || (oriDBPath.length() <= 0)){
	    	throw new IllegalArgumentException("oriDBPath无效");
	    }
	    
	    File newDBFile = new File(newDBPath);
	    if(!newDBFile.exists()){
	    	throw new IllegalArgumentException("新数据库不存在");
	    }
	    
	    File oriDBFile = new File(oriDBPath);
	    if(!oriDBFile.exists()){
	    	// No original file exists, so the new file is renamed to the original path without
	    	// comparing anything.
	    	reNameToMoveDB(oriDBFile, newDBFile);
	    }else{
	        //Open the ori database
	        SQLiteDatabase oriDB = null;
	        VersionedDBOpenHelper oriDBHelper = null;
	        try{
	            oriDBHelper = new VersionedDBOpenHelper(mContext, oriDBPath, 1);
	            synchronized(DBOpenHelper.dbFlag){
	            	// The original is only read from during merging, so a read-only handle is
	            	// enough.
	            	oriDB = oriDBHelper.getReadableDatabase();
	            }
	        }catch(Exception oEx){
	        	if(oriDB != null){
	        		oriDB.close();
	        	}
	        	
	        	if(oriDBHelper != null){
	        	    oriDBHelper.close();
	        	}
	        	
	        	//Can't open the ori db, it could be not a correct db file, replace it directly
	            reNameToMoveDB(oriDBFile, newDBFile);
	        }	        

	        //Open the new database
	        SQLiteDatabase newDB = null;
	        VersionedDBOpenHelper newDBHelper = null;
	        try{
	            newDBHelper = new VersionedDBOpenHelper(mContext, newDBPath, 1);
	            synchronized(DBOpenHelper.dbFlag){
	            	// The new database is opened writable because the merge below deletes and
	            	// inserts rows in it.
	            	newDB = newDBHelper.getWritableDatabase();
	            }
	        }catch(Exception oEx){
	        	if(newDB != null){
	        		newDB.close();
	        	}
	        	
	        	if(newDBHelper != null){
	        	    newDBHelper.close();
	        	}
	        	
	        	// A new file that cannot be opened is deleted; newDB then stays null, so the query
	        	// below throws and its catch block closes and returns.
	        	newDBFile.delete();
	        }

	        //Retrieve the updated time from the updated db
	        Cursor getNewUpdatedTimeCursor = null;
	        try{
	        	getNewUpdatedTimeCursor = newDB.rawQuery(GET_UPDATED_TIME, null);        	
	            if(getNewUpdatedTimeCursor != null){
	                if((getNewUpdatedTimeCursor.getCount() <= 0) || (!getNewUpdatedTimeCursor.moveToFirst())){
	                    getNewUpdatedTimeCursor.close();
	                    closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	                    // A new database without an update time is discarded and the original is
	                    // kept.
	                    newDBFile.delete();
	                    return;
	                }
	            }else{
	            	closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	            	newDBFile.delete();
	            	return;
	            }
	        }catch(Exception oEx){
	        	if(getNewUpdatedTimeCursor != null){
	        	    getNewUpdatedTimeCursor.close();
	        	}
	        	closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	        	newDBFile.delete();
	        	return;
	        }

	        //Retrieve the updated time from the ori db
	        Cursor getOriUpdatedTimeCursor = null;
	        try{
	            getOriUpdatedTimeCursor = oriDB.rawQuery(GET_UPDATED_TIME, null);
	            if(getOriUpdatedTimeCursor != null){
	                if((getOriUpdatedTimeCursor.getCount() <= 0) || (!getOriUpdatedTimeCursor.moveToFirst())){
	                    getOriUpdatedTimeCursor.close();
	                    closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	                    // The original has no readable update time, so the new file replaces it
	                    // without any rows being carried over.
	                    reNameToMoveDB(oriDBFile, newDBFile);
	                    return;
	                }
	            }else{
	            	closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	            	reNameToMoveDB(oriDBFile, newDBFile);
	            	return;
	            }
	        }catch(Exception oEx){
	        	if(getOriUpdatedTimeCursor != null){
	        	    getOriUpdatedTimeCursor.close();
	        	}
	        	closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	        	reNameToMoveDB(oriDBFile, newDBFile);
	        	return;
	        }
	        
	        // The new cursor's index is looked up only after both cursors have been opened and
	        // positioned on their first rows.
	        int updatedTimeIdx = getNewUpdatedTimeCursor.getColumnIndex(UPDATED_TIME_FIELD);
	        if(updatedTimeIdx < 0){
	        	getNewUpdatedTimeCursor.close();
	            closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	            newDBFile.delete();
	            return;
	        }

	        String updatedTimeStr = getNewUpdatedTimeCursor.getString(updatedTimeIdx);
	        if((updatedTimeStr == null) || (updatedTimeStr.length() <= 0)){
	        	getNewUpdatedTimeCursor.close();
	            closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	            newDBFile.delete();
	            return;
	        }
	        
	        Date newDBUpdatedTime = null;
	        try{
		        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
		        newDBUpdatedTime = sdf.parse(updatedTimeStr);
	        }catch(Exception oEx){
	        	getNewUpdatedTimeCursor.close();
	            closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	            // An update time in the new database that cannot be parsed discards the new file.
	            newDBFile.delete();
	            return;
	        }

	        if(newDBUpdatedTime == null){
	        	getNewUpdatedTimeCursor.close();
	            closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	            newDBFile.delete();
	            return;
	        }

	        updatedTimeIdx = getOriUpdatedTimeCursor.getColumnIndex(UPDATED_TIME_FIELD);
	        if(updatedTimeIdx < 0){
	        	getOriUpdatedTimeCursor.close();
	        	closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	        	reNameToMoveDB(oriDBFile, newDBFile);
	        	return;
	        }

	        updatedTimeStr = getOriUpdatedTimeCursor.getString(updatedTimeIdx);
	        if((updatedTimeStr == null) || (updatedTimeStr.length() <= 0)){
	        	getOriUpdatedTimeCursor.close();
	        	closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	            reNameToMoveDB(oriDBFile, newDBFile);
	            return;
	        }
	        
	        Date oriDBUpdatedTime = null;
	        try{
		        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
		        oriDBUpdatedTime = sdf.parse(updatedTimeStr);
	        }catch(Exception oEx){
	        	getOriUpdatedTimeCursor.close();
	        	closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	        	// An original update time that cannot be parsed is treated like a missing one: the
	        	// new file replaces the original without merging.
	        	reNameToMoveDB(oriDBFile, newDBFile);
	        	return;
	        }

	        if(oriDBUpdatedTime == null){
	        	getOriUpdatedTimeCursor.close();
	        	closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	        	reNameToMoveDB(oriDBFile, newDBFile);
	        	return;
	        }

	        // Strict comparison: only an original strictly earlier than the new file triggers the
	        // merge and the move.
	        if(oriDBUpdatedTime.before(newDBUpdatedTime)){
	        	//Merge tables One by One
	        	try{
	            	upgradeInsertingTable(oriDB, newDB, HANDDEVICE_TABLE);
	        	}catch(Exception oEx){
	        	}
	        	
	        	try{
	            	upgradeInsertingTable(oriDB, newDB, CORNETINFOS_TABLE);
	        	}catch(Exception oEx){
	        	}
	        	
	        	try{
	            	upgradeInsertingTable(oriDB, newDB, COMPANIONINFOS_TABLE);
	        	}catch(Exception oEx){
	        	}

	        	try{
	            	upgradeInsertingTable(oriDB, newDB, COMPANIONNEWS_TABLE);
	        	}catch(Exception oEx){
	        	}

	        	try{
	            	// scenicRegions keeps the new database's rows and only has its download status
	            	// carried over from the original.
	            	upgradeScenespotsTable(oriDB, newDB);
	        	}catch(Exception oEx){
	        	}

	        	try{
	            	upgradeInsertingTable(oriDB, newDB, TOURISTINFOS_TABLE);
	        	}catch(Exception oEx){
	        	}

	        	try{
	            	upgradeInsertingTable(oriDB, newDB, MYFAVORITES_TABLE);
	        	}catch(Exception oEx){
	        	}

	        	try{
	            	upgradeInsertingTable(oriDB, newDB, MYFAVORITES_LINE_TABLE);
	        	}catch(Exception oEx){
	        	}

	        	try{
	            	upgradeInsertingTable(oriDB, newDB, MERCHANTS_TABLE);
	        	}catch(Exception oEx){
	        	}

	        	try{
	            	upgradeInsertingTable(oriDB, newDB, COUPONINFOS_TABLE);
	        	}catch(Exception oEx){
	        	}

	        	try{
	            	upgradeInsertingTable(oriDB, newDB, PRIZEQUIZ_TABLE);
	        	}catch(Exception oEx){
	        	}

	        	try{
	            	upgradeInsertingTable(oriDB, newDB, PRIZEQUIZINFO_TABLE);
	        	}catch(Exception oEx){
	        	}

	        	try{
	            	upgradeInsertingTable(oriDB, newDB, QUESTIONNAIRE_TABLE);
	        	}catch(Exception oEx){
	        	}

	        	try{
	            	upgradeInsertingTable(oriDB, newDB, QUESTIONNAIREINFO_TABLE);
	        	}catch(Exception oEx){
	        	}	        	

	            // Both databases are closed before the rename, so neither file is open while it is
	            // moved or removed.
	            closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	            reNameToMoveDB(oriDBFile, newDBFile);
	        }else{
	        	closeDBs(oriDB, oriDBHelper, newDB, newDBHelper);
	        	// The original is as new as or newer than the new file, so the new file is
	        	// discarded.
	        	newDBFile.delete();
	        }	        
	    }
	}
	
    /**
     * Closes the database before its helper; either argument may be null and is then skipped.
     */
    private void closeDB(SQLiteDatabase db, VersionedDBOpenHelper dbHelper){
    	if(db != null){
    		db.close();
    	}
    	
    	if(dbHelper != null){
    		dbHelper.close();
        }
    }
	
	/**
	 * Same closing order as closeDB, for one database and its helper.
	 */
	private void closeDBs(SQLiteDatabase oriDB, VersionedDBOpenHelper oriDBHelper){
    	if(oriDB != null){
    		oriDB.close();
    	}
    	
    	if(oriDBHelper != null){
    		oriDBHelper.close();
        }
	}
	
	/**
	 * Closes the original pair and then the new pair; any argument may be null, which lets callers
	 * use it after a failed open.
	 */
	private void closeDBs(SQLiteDatabase oriDB, VersionedDBOpenHelper oriDBHelper, SQLiteDatabase newDB, VersionedDBOpenHelper newDBHelper){
    	if(oriDB != null){
    		oriDB.close();
    	}
    	
    	if(oriDBHelper != null){
    		oriDBHelper.close();
        }
    	
    	if(newDB != null){
    		newDB.close();
    	}
    	
    	if(newDBHelper != null){
    		newDBHelper.close();
        }
	}
	
	/**
	 * Overwrites oriDBFile with a byte copy of newDBFile, deleting any existing oriDBFile first;
	 * newDBFile stays where it is. Every exception, including the argument checks thrown here, is
	 * swallowed, so callers get no sign of failure, and a failure after the delete can leave the
	 * target missing or partly written.
	 */
	private void reNameToCopyDB(File oriDBFile, File newDBFile){
		try{
	   		if(oriDBFile == null){
	   			throw new NullPointerException("oriDBFile无效");
	   		}
	   		
	   		if(newDBFile == null){
	   			throw new NullPointerException("newDBFile无效");
	   		}
	   		
		    if(!newDBFile.exists()){
		    	throw new IllegalArgumentException("newDBFile无效");
		    }
		    
		    if(oriDBFile.exists()){
		        oriDBFile.delete();
		    }
		    
		    OutputStream oriDBFileOut = new FileOutputStream(oriDBFile);
		    InputStream newDBFileIn = new FileInputStream(newDBFile);
		    // The file is copied in 1024-byte chunks; each write uses readCount so that a short
		    // final chunk does not carry stale bytes.
		    byte[] buffer = new byte[1024];
		    while(true){
		    	int readCount = newDBFileIn.read(buffer);
		    	// read returns -1 at end of file, which ends the loop.
		    	if(readCount < 0){
		    		break;
		    	}else{
		    		oriDBFileOut.write(buffer, 0, readCount);
		    	}
		    }
		    oriDBFileOut.flush();
		    oriDBFileOut.close();
		    newDBFileIn.close();
		}catch(Exception oEx){
		}
	}

	/**
	 * Deletes any existing oriDBFile and renames newDBFile to its path, so afterwards newDBFile
	 * exists only if the rename did not happen. The boolean returned by renameTo is not checked,
	 * and all exceptions are swallowed, so a failed rename can leave no file at the original path.
	 */
	private void reNameToMoveDB(File oriDBFile, File newDBFile){
		try{
	   		if(oriDBFile == null){
	   			throw new NullPointerException("oriDBFile无效");
	   		}
	   		
	   		if(newDBFile == null){
	   			throw new NullPointerException("newDBFile无效");
	   		}
	   		
		    if(!newDBFile.exists()){
		    	throw new IllegalArgumentException("newDBFile无效");
		    }
		    
		    if(oriDBFile.exists()){
		        oriDBFile.delete();
		    }
		    
		    newDBFile.renameTo(oriDBFile);
		}catch(Exception oEx){
		}
	}
	
	/**
	 * Copies the downloadStatus of each spot that has a status above zero in the old database onto
	 * the row with the same spotId in the new database. Spots missing from the new database match
	 * no row and change nothing, and spots not listed keep their new values. Example: old row
	 * spotId A with status 2 becomes "Update scenicRegions set downloadStatus=2 where spotId='A'".
	 */
	private void upgradeScenespotsTable(SQLiteDatabase oriDB, SQLiteDatabase newDB){
	    if(oriDB == null){
	    	throw new NullPointerException("旧DB无效");
	    }
	    
	    if(newDB == null){
	    	throw new NullPointerException("新DB无效");
	    }

	    //Check whether the table Scenicregions could be found
	    boolean isScenespotsExist = isTableExist(oriDB, SCENESPOTS_TABLE);
	    // Without the table in the old database there is nothing to carry over.
	    if(!isScenespotsExist){
	    	return;
	    }
	    
	    //Get the downloadStatus field value of each record and update specified record in the new db
	    String getSceneSpotsDownloadStartedSql = GET_SCENESPOTS_DOWNLOAD_STARTED_STATUS;
	    Cursor getDownloadStartedCursor = oriDB.rawQuery(getSceneSpotsDownloadStartedSql, null);
	    if(getDownloadStartedCursor != null){
	    	if(getDownloadStartedCursor.getCount() <= 0){
	    		getDownloadStartedCursor.close();
	    		return;
	    	}
	    	
	    	while(getDownloadStartedCursor.moveToNext()){
	    		//Get the values of each field
	    		try{
	    			int spotIdIdx = getDownloadStartedCursor.getColumnIndex(SPOTID_FIELD);
	    			if(spotIdIdx < 0){
	    				continue;
	    			}
	    			
	    			String spotId = getDownloadStartedCursor.getString(spotIdIdx);
	    			// Rows without a usable spotId cannot be matched to a row in the new database
	    			// and are skipped.
	    			if((spotId == null) || (spotId.length() <= 0)){
	    				continue;
	    			}

	    			int downloadStatusIdx = getDownloadStartedCursor.getColumnIndex(DOWNLOAD_STATUS_FIELD);
	    			if(downloadStatusIdx < 0){
	    				continue;
	    			}
	    			
	    			int downloadStatus = getDownloadStartedCursor.getInt(downloadStatusIdx);
	    			if(downloadStatus <= 0){
	    				continue;
	    			}
	    			
	    			//Quotes in the id are doubled to keep the sql literal intact
	    			String updateDownloadStatusSql = String.format(UPDATE_SCENESPOTS_DOWNLOAD_STARTED_STATUS, downloadStatus, spotId.replace("'", "''"));
	    			newDB.execSQL(updateDownloadStatusSql);
	    		}catch(Exception oEx){
	    			continue;
	    		}	    		
	    	}
	    	getDownloadStartedCursor.close();
	    }else{
	    	return;
	    }
	}
	
	/**
	 * Returns true only when sqlite_master lists a table of exactly this name; null db throws
	 * NullPointerException and an empty name throws IllegalArgumentException.
	 */
	private boolean isTableExist(SQLiteDatabase db, String tableName){
		//Check Parameters
		if(db == null){
			throw new NullPointerException("DB无效");
		}
		
		if((tableName == null) || (tableName.length() <= 0)){
			throw new IllegalArgumentException(tableName + "无效");
		}
		
		// The name is placed inside single quotes in the query, so it is compared as a text
		// literal.
		String tableCountSql = String.format(TABLE_EXIST, tableName);
		Cursor tableExistCursor = db.rawQuery(tableCountSql, null);
		if(tableExistCursor != null){
			if((tableExistCursor.getCount() <= 0) || (!tableExistCursor.moveToFirst())){
				tableExistCursor.close();
				return false;
			}else{
				// Count(*) always yields one row, so the decision rests on the count itself: zero
				// means absent.
				int gotTableCount = tableExistCursor.getInt(0);
				tableExistCursor.close();
				if(gotTableCount <= 0){
					return false;
				}
				
				return true;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * Appends every row of the source table to the target table, writing only columns present in
	 * both tables under the same name, without clearing the target first. Values are read
	 * according to the source column's declared type and written as SQL literals according to the
	 * target column's declared type. Returns quietly when the source lacks the table.
	 */
	private void upgradeTable(SQLiteDatabase sourceDB, SQLiteDatabase targetDB, String tableName){
	    if(sourceDB == null){
	    	throw new NullPointerException("源DB无效");
	    }
	    
	    if(targetDB == null){
	    	throw new NullPointerException("目标DB无效");
	    }

	    if((tableName == null) || (tableName.length() <= 0)){
	    	throw new IllegalArgumentException("表名无效");
	    }
	    
	    //Retrieve the specified table by table name
	    boolean tableExist = isTableExist(sourceDB, tableName);
	    if(!tableExist){
	    	return;
	    }
	    
	    //Retrieve fileds information of the specified table
	    Map<String, FieldInfo> newFields = new HashMap<String, FieldInfo>();
	    Map<String, FieldInfo> oriFields = new HashMap<String, FieldInfo>();
	    // Only the column map of the target is needed; its returned column list is not used.
	    getFields(targetDB, tableName, newFields);
	    // The source's column list, in declaration order, becomes the SELECT list so the cursor
	    // has every source column.
	    String insertingFields = getFields(sourceDB, tableName, oriFields);
	    String getRecordsSql = String.format("Select %s from %s", insertingFields, tableName);
	    
	    //Retrieve all records and insert the fields existing in both tables into the target db
	    Cursor getRecordsCursor = sourceDB.rawQuery(getRecordsSql, null);
	    if(getRecordsCursor != null){
	    	if(getRecordsCursor.getCount() <= 0){
	    		getRecordsCursor.close();
	    		return;
	    	}
	    	
	    	//Begin handling records one by one
	    	while(getRecordsCursor.moveToNext()){
	    		// Both strings restart for every row, so each INSERT lists exactly the columns
	    		// whose value was built for that row.
	    		String insertingValues = "";
	    		insertingFields = "";
	    		
	    		//Handling each fields value of the current record
	    		try{
		    	    // HashMap key order is not the table's column order, but columns and values
		    	    // are appended in the same pass, so they stay paired.
		    	    Set<String> fieldNameSet = oriFields.keySet();
		    	    if((fieldNameSet == null) || (fieldNameSet.size() <= 0)){
		    		    continue;
		    	    }
		    	    
		    	    Iterator<String> fieldNameIt = fieldNameSet.iterator();
		    	    while(fieldNameIt.hasNext()){
		    	    	String fieldName = fieldNameIt.next();
		    	    	//A field that fails is left out, the rest of the record is still inserted
		    	    	try{
		    	    	if((fieldName == null) || (fieldName.length() <= 0)){
		    	    		continue;
		    	    	}
		    	    	
		    	    	if(!newFields.containsKey(fieldName)){
		    	    		continue;
		    	    	}
		    	    	
		    	    	if(!oriFields.containsKey(fieldName)){
		    	    		continue;
		    	    	}
		    	    	
		    	    	FieldInfo newField = newFields.get(fieldName);
		    	    	FieldInfo oriField = oriFields.get(fieldName);
		    	    	if((newField == null) || (oriField == null)){
		    	    		continue;
		    	    	}
		    	    	
		    	    	int fieldIdx = getRecordsCursor.getColumnIndex(fieldName);
		    	    	if(fieldIdx >= 0){
		    	        //Get the Value of the current field
		    	    	String insertValue = "";
		    	    	String oriFieldType = oriField.getType();
		    	    	String newFieldType = newField.getType();
		    	    	// Source values are converted by declared type: SQL NULL becomes Java
		    	    	// null, a type starting with TEXT is read as a string, one starting with
		    	    	// REAL as a double, and any other type, such as INTEGER or VARCHAR,
		    	    	// through getInt. Example: INTEGER 5 becomes "5", REAL 2.5 becomes "2.5".
		    	    	if(getRecordsCursor.isNull(fieldIdx)){
		    	    		insertValue = null;
		    	    	}else if(oriFieldType.toUpperCase().startsWith("TEXT")){
		    	    		insertValue = getRecordsCursor.getString(fieldIdx);
		    	    	}else if(oriFieldType.toUpperCase().startsWith("REAL")){
		    	    		double value = getRecordsCursor.getDouble(fieldIdx);
		    	    		insertValue = String.valueOf(value);
		    	    	}else{
		    	    		int value = getRecordsCursor.getInt(fieldIdx);
		    	    		insertValue = String.valueOf(value);
		    	    	}

		    	    	//Build fieldName and value sql
		    	    	if(newFieldType.toUpperCase().startsWith("TEXT")){
		    	    		String textValue = (insertValue == null) ? "NULL" : "'" + insertValue.replace("'", "''") + "'";
		    	        	// The values string is empty only before the first column of this row,
		    	        	// so the comma goes in front of every later column.
		    	        	if(insertingValues.length() <= 0){
		    	        		insertingFields += fieldName;
		    	        		insertingValues += textValue;
		    	        	}else{
		    	        		insertingFields += ",";
		    	        		insertingFields += fieldName;
		    	        		insertingValues += ",";
		    	        		insertingValues += textValue;
		    	        	}
		    	    	}else{
		    	    		// A non-text target gets the value as written; a null value
		    	    		// concatenates as the word null, which SQLite reads as the NULL
		    	    		// keyword.
		    	    		String noTextValue = insertValue;
		    	        	if(insertingValues.length() <= 0){
		    	        		insertingFields += fieldName;
		    	        		insertingValues += noTextValue;
		    	        	}else{
		    	        		insertingFields += ",";
		    	        		insertingFields += fieldName;
		    	        		insertingValues += ",";
		    	        		insertingValues += noTextValue;
		    	        	}		    	    		
		    	    	}	    	    		
		    	        }
		    	    	}catch(Exception oEx){
		    	    	}
		    	    }
		    	}catch(Exception oEx){
		    		continue;
		    	}
	    		
	    		//Insert current record into the target db table
	    		try{
		        	// If no column was matched for a row, the statement has empty lists, fails,
		        	// and that row is skipped.
		        	String insertRecordSql = String.format(INSERT_RECORDS_SQL, tableName, insertingFields, insertingValues);
		        	targetDB.execSQL(insertRecordSql);
	    		}catch(Exception oEx){
	    			continue;
	    		}
	    	}
	    	getRecordsCursor.close();
	    }else{
	    	return;
	    }
	}	
	
	/**
	 * Makes the target table hold the source table's rows: it deletes all target rows, then
	 * inserts each source row with the columns both tables share, converting values the same way
	 * as upgradeTable. Columns that exist only in the target take their defaults. Returns without
	 * touching the target when the source lacks the table.
	 */
	private void upgradeInsertingTable(SQLiteDatabase sourceDB, SQLiteDatabase targetDB, String tableName){
	    if(sourceDB == null){
	    	throw new NullPointerException("源DB无效");
	    }
	    
	    if(targetDB == null){
	    	throw new NullPointerException("目标DB无效");
	    }

	    if((tableName == null) || (tableName.length() <= 0)){
	    	throw new IllegalArgumentException("表名无效");
	    }
	    
	    //Retrieve the specified table by table name
	    boolean tableExist = isTableExist(sourceDB, tableName);
	    if(!tableExist){
	    	return;
	    }
	    
	    //delete all the existing records of the table in the target db
	    String deleteAllTableRecordsSql = String.format(DELETE_TABLE_ALL_RECORDS, tableName);
	    // The delete runs before any rows are read, so if the copy fails later, the target keeps
	    // only the rows inserted up to that point; a target without this table throws here and the
	    // exception reaches the caller.
	    targetDB.execSQL(deleteAllTableRecordsSql);
	    
	    //Retrieve fileds information of the specified table
	    Map<String, FieldInfo> newFields = new HashMap<String, FieldInfo>();
	    Map<String, FieldInfo> oriFields = new HashMap<String, FieldInfo>();
	    getFields(targetDB, tableName, newFields);
	    String insertingFields = getFields(sourceDB, tableName, oriFields);
	    // The SELECT lists the source's columns in declaration order.
	    String getRecordsSql = String.format("Select %s from %s", insertingFields, tableName);
	    
	    //Retrieve all records and insert the fields existing in both tables into the target db
	    Cursor getRecordsCursor = sourceDB.rawQuery(getRecordsSql, null);
	    if(getRecordsCursor != null){
	    	if(getRecordsCursor.getCount() <= 0){
	    		getRecordsCursor.close();
	    		return;
	    	}
	    	
	    	//Begin handling records one by one
	    	while(getRecordsCursor.moveToNext()){
	    		// Reset per row, as in upgradeTable, so each INSERT carries only that row's
	    		// columns and values.
	    		String insertingValues = "";
	    		insertingFields = "";
	    		
	    		//Handling each fields value of the current record
	    		try{
		    	    Set<String> fieldNameSet = oriFields.keySet();
		    	    if((fieldNameSet == null) || (fieldNameSet.size() <= 0)){
		    		    continue;
		    	    }
		    	    
		    	    Iterator<String> fieldNameIt = fieldNameSet.iterator();
		    	    while(fieldNameIt.hasNext()){
		    	    	String fieldName = fieldNameIt.next();
		    	    	//A field that fails is left out, the rest of the record is still inserted
		    	    	try{
		    	    	if((fieldName == null) || (fieldName.length() <= 0)){
		    	    		continue;
		    	    	}
		    	    	
		    	    	if(!newFields.containsKey(fieldName)){
		    	    		continue;
		    	    	}
		    	    	
		    	    	if(!oriFields.containsKey(fieldName)){
		    	    		continue;
		    	    	}
		    	    	
		    	    	FieldInfo newField = newFields.get(fieldName);
		    	    	FieldInfo oriField = oriFields.get(fieldName);
		    	    	if((newField == null) || (oriField == null)){
		    	    		continue;
		    	    	}
		    	    	
		    	    	int fieldIdx = getRecordsCursor.getColumnIndex(fieldName);
		    	    	if(fieldIdx >= 0){
		    	    	//Get the Value of the current field
		    	    	String insertValue = "";
		    	    	String oriFieldType = oriField.getType();
		    	    	String newFieldType = newField.getType();
		    	    	// As in upgradeTable, the type is matched case-insensitively: TEXT is read
		    	    	// as a string, REAL as a double, and anything else as an int.
		    	    	if(getRecordsCursor.isNull(fieldIdx)){
		    	    		insertValue = null;
		    	    	}else if(oriFieldType.toUpperCase().startsWith("TEXT")){
		    	    		insertValue = getRecordsCursor.getString(fieldIdx);
		    	    	}else if(oriFieldType.toUpperCase().startsWith("REAL")){
		    	    		double value = getRecordsCursor.getDouble(fieldIdx);
		    	    		insertValue = String.valueOf(value);
		    	    	}else{
		    	    		int value = getRecordsCursor.getInt(fieldIdx);
		    	    		insertValue = String.valueOf(value);
		    	    	}

		    	    	//Build fieldName and value sql
		    	    	if(newFieldType.toUpperCase().startsWith("TEXT")){
		    	    		// Quoting follows the target type: text targets get escaped quoted
		    	    		// literals or NULL, so a value such as O'Brien becomes 'O''Brien'.
		    	    		String textValue = (insertValue == null) ? "NULL" : "'" + insertValue.replace("'", "''") + "'";
		    	        	if(insertingValues.length() <= 0){
		    	        		insertingFields += fieldName;
		    	        		insertingValues += textValue;
		    	        	}else{
		    	        		insertingFields += ",";
		    	        		insertingFields += fieldName;
		    	        		insertingValues += ",";
		    	        		insertingValues += textValue;
		    	        	}
		    	    	}else{
		    	    		// Non-text values are written unquoted; a null value appears as the
		    	    		// word null and is stored as NULL.
		    	    		String noTextValue = insertValue;
		    	        	if(insertingValues.length() <= 0){
		    	        		insertingFields += fieldName;
		    	        		insertingValues += noTextValue;
		    	        	}else{
		    	        		insertingFields += ",";
		    	        		insertingFields += fieldName;
		    	        		insertingValues += ",";
		    	        		insertingValues += noTextValue;
		    	        	}		    	    		
		    	    	}	    	    		
		    	        }
		    	    	}catch(Exception oEx){
		    	    	}
		    	    }
		    	}catch(Exception oEx){
		    		continue;
		    	}
	    		
	    		//Insert current record into the target db table
	    		try{
		        	// Each row is inserted by its own statement; a row that fails, for example on
		        	// a constraint, is skipped without affecting the others.
		        	String insertRecordSql = String.format(INSERT_RECORDS_SQL, tableName, insertingFields, insertingValues);
		        	targetDB.execSQL(insertRecordSql);
	    		}catch(Exception oEx){
	    			continue;
	    		}
	    	}
	    	getRecordsCursor.close();
	    }else{
	    	return;
	    }
	}
	
    private String getFields(SQLiteDatabase db, String tableName, Map<String, FieldInfo> fields){
		//Check Parameters
		String insertingFields = null;
		if(db == null){
			throw new NullPointerException("DB无效");
		}
		
		if((tableName == null) || (tableName.length() <= 0)){
			throw new IllegalArgumentException("TableName无效");
		}
		
		if(fields == null){
			throw new NullPointerException("Fields无效");
		}

		String getFieldsSql = String.format(GET_FIELDS_SQL, tableName);
		Cursor fieldsCursor = db.rawQuery(getFieldsSql, null);
		if(fieldsCursor != null){
			if(fieldsCursor.getCount() <= 0){
				fieldsCursor.close();
				// insertingFields is still null here, so a missing table reports null rather than
				// an empty list.
				return insertingFields;
			}
			
			insertingFields = "";
			while(fieldsCursor.moveToNext()){
				int nameIdx = fieldsCursor.getColumnIndex(NAME_FIELD);
				int typeIdx = fieldsCursor.getColumnIndex(TYPE_FIELD);
				if((nameIdx < 0) || (typeIdx < 0)){
					continue;
				}
				
				String name = fieldsCursor.getString(nameIdx);
				String type = fieldsCursor.getString(typeIdx);
				// A column declared without a type comes back with an empty type and is left out
				// of both the map and the returned list, so it is never copied.
				if((name == null) || (name.length() <= 0) || (type == null) || (type.length() <= 0)){
					continue;
				}
				
				FieldInfo fieldInfo = new FieldInfo(name, type);
				// Entries are added to the caller's map without clearing it first, so the caller
				// passes a fresh map for each table.
				fields.put(name, fieldInfo);
				
				if(insertingFields.length() <= 0){
					insertingFields += name;
				}else{
					insertingFields += ",";
					insertingFields += name;
				}
			}
			
			fieldsCursor.close();
			return insertingFields;
		}else{
			return insertingFields;
		}
	}
}
