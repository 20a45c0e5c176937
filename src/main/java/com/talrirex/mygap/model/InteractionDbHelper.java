/*
 * Keeps a local SQLite record of the objects the user follows or likes, in two tables keyed by
 * (objectId, type), with type stored in lowercase. Writers open the writable database, insert or
 * delete, and close it again. The query helper returns the objectIds for one type. Failures in the
 * insert, delete and query helpers are swallowed or logged, so callers see no change or an empty
 * list. A SharedPreferences timestamp, separate from the database, records the last cache refresh,
 * and isCacheExpired reports the cache stale once 14 days have passed. The static appContext is
 * used whenever a null context is passed.
 */
package com.talrirex.mygap.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InteractionDbHelper extends SQLiteOpenHelper {
	
	String logTag = "MGTempDB";

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "metaData";
	
	/**
	 * Must be set before constructing with a null context or calling the static cache methods with
	 * null.
	 */
	public static Context appContext = null; 
	
	public InteractionDbHelper(Context context) {
		super(context == null ? appContext : context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// With the composite primary key, a repeated objectId and type pair is a constraint
		// violation. SQLiteDatabase.insert returns -1 instead of throwing, so the duplicate is
		// quietly skipped.
		String CREATE_FOLLOW_TABLE = "CREATE TABLE follow(" +
				"objectId TEXT NOT NULL," +
				"type TEXT NOT NULL," +
				"PRIMARY KEY ( objectId,type))";
        db.execSQL(CREATE_FOLLOW_TABLE);

		String CREATE_LIKE_TABLE = "CREATE TABLE like(" +
				"objectId TEXT NOT NULL," +
				"type TEXT NOT NULL," +
				"PRIMARY KEY ( objectId,type))";
        db.execSQL(CREATE_LIKE_TABLE);
        
        Logger.log(logTag, CREATE_FOLLOW_TABLE);
        Logger.log(logTag, CREATE_LIKE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards all stored likes and follows and recreates empty tables.
		db.execSQL("DROP TABLE IF EXISTS like");
		db.execSQL("DROP TABLE IF EXISTS follow");
        onCreate(db);
	}

	public void clearAll() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Both tables are emptied but keep their schema.
		db.execSQL("DELETE FROM like");
		db.execSQL("DELETE FROM follow");
	}
	
	private void insertEntry(String type, String objectId, String table) {
		SQLiteDatabase db = null;
		// If the database can't be opened, the entry is dropped without logging.
		try { db = this.getWritableDatabase(); } catch(Exception xx){ return; }
		ContentValues values = new ContentValues();
		values.put("objectId", objectId);
		// Lowercasing makes "Post" and "post" refer to the same row.
		values.put("type", type.toLowerCase());
		try { 
			db.insert(table, null, values);
			db.close();
		}catch(Exception x){ Logger.log(logTag, x.getMessage(), x); }
	}
	
	public void insertEntries(String type, List<String> objectIds, String table) {
		SQLiteDatabase db = null;
		// One handle serves the whole batch. A failing row is logged and the loop moves on. An
		// empty list just opens and closes the database.
		try { db = this.getWritableDatabase(); } catch(Exception xx){ return; }
		for(String objectId : objectIds){
			ContentValues values = new ContentValues();
			values.put("objectId", objectId);
			values.put("type", type.toLowerCase());
			try { db.insert(table, null, values); }
			catch(Exception x){ Logger.log(logTag, x.getMessage(), x); }
		}
		db.close();
	}
	
	public void addLikes(String type, List<String> objectIds) {
		insertEntries(type, objectIds, "like");
	}
	
	public void addFollows(String type, List<String> objectIds) {
		insertEntries(type, objectIds, "follow");
	}
	
	public void addLike(String type, String objectId) {
		insertEntry(type, objectId, "like");
	}
	
	public void addFollow(String type, String objectId) {
		insertEntry(type, objectId, "follow");
	}
	
	private void deleteEntry(String type, String objectId, String table) {
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			// Removes only the row whose objectId and lowercased type both match. Errors are
			// ignored.
			db.delete(table, "objectId = ? AND type = ?", new String[] { objectId, type.toLowerCase() });
			db.close();
		}catch(Exception e){
		}
	}
	
	public void removeLike(String type, String objectId) {
		deleteEntry(type, objectId, "like");
	}
	
	public void removeFollow(String type, String objectId) {
		deleteEntry(type, objectId, "follow");
	}

	private List<String> queryIds(String type, String table) {
		List<String> entryList = new ArrayList<String>();
		// type is bound as a parameter. The table name is concatenated, and the two callers only
		// ever pass "like" or "follow".
		String selectQuery = "SELECT  * FROM " + table +" WHERE type = ?";
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { type });
			// No rows, or an exception, gives back whatever was collected so far, possibly an
			// empty list.
			if (cursor.moveToFirst()) {
				do {
					// Column 0 is objectId, the first column in the table definition.
					entryList.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		}catch(Exception e){
		}
		return entryList;
	}
	
	public List<String> getLikes(String type) {
		return queryIds(type, "like");		 
	}
	
	public List<String> getFollows(String type) {
		return queryIds(type, "follow");		 
	}

	public static boolean isCacheExpired(Context context) {
		if(context == null)
			context = appContext;
		SharedPreferences preferences = context.getSharedPreferences("LastTime", Context.MODE_PRIVATE);
		// The default of -1 means the cache was never marked, and that counts as expired.
		long lastSavedMs = preferences.getLong("dbCache", -1);
		if(lastSavedMs < 0)
			return true;
		// 1000*60*60*24*14 = 1,209,600,000 ms, which still fits in an int. A save made 15 days ago
		// is expired; one made 13 days ago is not.
		if(Calendar.getInstance().getTimeInMillis() - lastSavedMs > 1000 * 60 * 60 * 24 * 14) // 14 days
			return true;
		return false;
	}

	public static void markCacheUpdated(Context context) {
		if(context == null)
			context = appContext;
		SharedPreferences preferences = context.getSharedPreferences("LastTime", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong("dbCache", Calendar.getInstance().getTimeInMillis());
		// commit writes the timestamp synchronously before returning.
		edit.commit();
	}

}
