/*
 * SQLite helper for the database file zlcamera.db. The framework calls onCreate only when the
 * database does not exist yet, and it creates one table with update-time, longitude and latitude
 * columns. The shorter constructors default to no cursor factory and version 1.
 */
package com.ixdavio.dsacamera;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ParamHelper extends SQLiteOpenHelper {

	private final static String DB_NAME = "zlcamera.db";
	private final static int VERSION = 1;
	public final static String TBL_NAME = "zlcamera_param";

	public ParamHelper(Context context, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DB_NAME, factory, version);
	}

	public ParamHelper(Context context, int version) {
		this(context, null, version);
	}

	public ParamHelper(Context context) {
		this(context, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String SqlCmd = " CREATE TABLE " + TBL_NAME + " (up_date LONG, lon LONG, lat LONG)";
		db.execSQL(SqlCmd);
	}

	/**
	 * Empty, so raising the version keeps the existing table and its rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {

	}
}
