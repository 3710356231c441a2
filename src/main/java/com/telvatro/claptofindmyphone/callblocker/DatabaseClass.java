/*
 * SQLite helper for the block list: one table with an autoincrement id and three text columns,
 * created on first use of database version 1. Callers must call open() before getData() or
 * insert(), because both use the db field that open() fills, and close() afterwards.
 */
package com.telvatro.claptofindmyphone.callblocker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The block list: a number with its SMS and call flags, "1" to block and "0" not to.
 */
public class DatabaseClass extends SQLiteOpenHelper {
	private static final String TABLE = "blocklist";
	private static final String[] COLUMNS = { "number", "sms", "calls" };
	private SQLiteDatabase db;

	public DatabaseClass(Context context) {
		super(context, "blocklist.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COLUMNS[0] + " TEXT, " + COLUMNS[1] + " TEXT, " + COLUMNS[2] + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		db = getWritableDatabase();
	}

	/** [0] the number, [1] the SMS flag, [2] the call flag. */
	public String[] columnName() {
		// A copy is returned so callers cannot reorder the array that insert and getData index
		// into.
		return COLUMNS.clone();
	}

	public Cursor getData() {
		return db.query(TABLE, COLUMNS, null, null, null, null, null);
	}

	public long insert(String number, String sms, String call) {
		ContentValues values = new ContentValues();
		values.put(COLUMNS[0], number);
		values.put(COLUMNS[1], sms);
		values.put(COLUMNS[2], call);
		// Returns the new row id, or -1 when SQLite rejects the row; nothing checks for
		// duplicates, so the same number can be stored twice.
		return db.insert(TABLE, null, values);
	}
}
