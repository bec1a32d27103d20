/*
 * Opens the notes database through SQLiteOpenHelper, which calls onCreate to build the GTNotes
 * table the first time the file is opened at version 1. createDataBase and openDataBase both just
 * open it writable, so whichever is called first triggers that creation.
 */
package com.gartalin.marwan.global;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * Owns the notes database; its one table, GTNotes, is created when the database is first opened.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "GrantsNotes.db";

	/**
	 * Besides the integer id, every column is TEXT: the heading, the note body, the alarm flag and
	 * two date strings.
	 */
	private static final String CREATE_NOTES = "CREATE TABLE GTNotes (id INTEGER PRIMARY KEY, notesHeading TEXT, noteData TEXT, isAlarmActive TEXT, date TEXT, dateAlarm TEXT)";

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_NOTES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void createDataBase() throws IOException {
		getWritableDatabase();
	}

	public SQLiteDatabase openDataBase() throws SQLException {
		return getWritableDatabase();
	}
}
