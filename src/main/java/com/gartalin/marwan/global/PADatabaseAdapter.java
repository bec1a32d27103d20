/*
 * Stores notes in the GTNotes table of a SQLite database that DataBaseHelper supplies, with
 * methods to insert, list, update and delete rows through the handle mDb. Callers must call open()
 * before any operation so mDb is set, and close() after, as AddNote and EditNote do around each
 * save.
 */
package com.gartalin.marwan.global;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.gartalin.marwan.models.NoteModel;

import java.io.IOException;
import java.util.ArrayList;

public class PADatabaseAdapter {

	protected static final String TAG = "DataAdapter";
	private DataBaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private int kFirstIDValue = 1;
	private final Context mContext;

	public PADatabaseAdapter(Context context) {
		this.mContext = context;
		mDbHelper = new DataBaseHelper(mContext);
	}

	/**
	 * An IOException is logged and rethrown as an Error, which callers cannot catch as a checked
	 * exception.
	 */
	public PADatabaseAdapter createDatabase() throws SQLException {
		try {
			mDbHelper.createDataBase();
		} catch (IOException mIOException) {
			Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
			throw new Error("UnableToCreateDatabase");
		}
		return this;
	}

	/**
	 * Must run before any query, since all of them use mDb; the helper is opened, closed, then
	 * asked for the handle kept in mDb.
	 */
	public PADatabaseAdapter open() throws SQLException {
		try {
			mDbHelper.openDataBase();
			mDbHelper.close();
			mDb = mDbHelper.getReadableDatabase();
		} catch (SQLException mSQLException) {
			Log.e(TAG, "open >>" + mSQLException.toString());
			throw mSQLException;
		}
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Returns one more than the largest id in GTNotes, e.g. a largest id of 7 gives 8.
	 */
	private int getNextNoteId() {
		int maxId = kFirstIDValue;

		String sql = "SELECT MAX(id) FROM GTNotes";

		Cursor mCursor = mDb.rawQuery(sql, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		int currentMax = mCursor.getInt(0);

		maxId = currentMax + 1;

		mCursor.close();

		return maxId;
	}
	/**
	 * Writes the new id into the caller's note before inserting, and reports false instead of
	 * throwing when the insert fails; both date fields must be non-null because toString is called
	 * on them.
	 */
	public boolean addNote(NoteModel note) {

		// get a unique note id
		note.id = getNextNoteId();

		ContentValues initialValues = new ContentValues();

		initialValues.put("id", note.id);
		initialValues.put("notesHeading", note.notesHeading);
		initialValues.put("noteData", note.noteData);
		initialValues.put("isAlarmActive", note.isAlarmActive);
		// Both dates are stored as strings. EditNote reads dateAlarm back with the pattern
		// "yyyy-MM-dd HH:mm".
		initialValues.put("date", note.noteDateCreation.toString());
		initialValues.put("dateAlarm", note.alarmDate.toString());


		boolean flag = true;

		try {
			mDb.insertOrThrow("GTNotes", null, initialValues);
		} catch (SQLException e) {
			flag = false;
			e.printStackTrace();
		}

		return flag;

	}	//end of add note

	/**
	 * Builds one NoteModel per row, and an empty table gives an empty list; constructor arguments
	 * run id, heading, data, alarm flag, alarm date, creation date.
	 */
	public ArrayList<NoteModel> getAllNotes() {
		ArrayList<NoteModel> noteArray = new ArrayList<NoteModel>();
		String sql = "SELECT * FROM GTNotes";

		Cursor resultSet = mDb.rawQuery(sql, null);
		while (resultSet.moveToNext()) {
			NoteModel note = new NoteModel(resultSet.getInt(resultSet
					.getColumnIndex("id")), resultSet.getString(resultSet
							.getColumnIndex("notesHeading")), resultSet
							.getString(resultSet.getColumnIndex("noteData")), resultSet
							.getString(resultSet.getColumnIndex("isAlarmActive")),resultSet
							.getString(resultSet.getColumnIndex("dateAlarm")), resultSet
							.getString(resultSet.getColumnIndex("date")));
			noteArray.add(note);
		}

		resultSet.close();

		return noteArray;
	}

	public boolean deleteNote(Integer noteId) {

		String u_sql = "DELETE FROM GTNotes WHERE id = ?";


		mDb.beginTransaction();
		try {
			try {
				mDb.execSQL(u_sql, new String[] { noteId.toString() });
				mDb.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e("DB Error ", e.toString());
			}
		} finally {
			mDb.endTransaction();
			// Returning from finally makes the result true in every case; a failed delete is only
			// logged, and its transaction ends unmarked, so SQLite rolls it back.
			return true;
		}

	}

	/**
	 * Overwrites all five columns of the row whose id matches note.id inside a transaction; any
	 * exception, including one from a null field, is logged and gives false.
	 */
	public boolean updateNote(NoteModel note) {

		boolean flag = true;
		mDb.beginTransaction();
		try {
			String u_sql = "UPDATE GTNotes SET notesHeading = ?, noteData = ? , isAlarmActive = ? , dateAlarm = ? , date = ? WHERE id = ?";
			String[] valVars = { note.notesHeading.toString(), note.noteData.toString(), note.isAlarmActive, note.alarmDate.toString(), note.noteDateCreation.toString(), String.valueOf(note.id) };

			mDb.execSQL(u_sql, valVars);
			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("DB Error ", e.toString());
			flag = false;
		} finally {
			mDb.endTransaction();
		}

		return flag;
	}
}
