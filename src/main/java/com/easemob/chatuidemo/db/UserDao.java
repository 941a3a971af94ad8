/*
 * Keeps the chat contacts in a one-table SQLite database named "hx_contacts.db", at version 1. The
 * table is created the first time the database is opened. saveContactList then replaces the
 * table's whole content with a new list in a single transaction.
 */
package com.easemob.chatuidemo.db;

import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chatuidemo.domain.User;

/** The chat contacts, saved in a SQLite database on the device. */
public class UserDao extends SQLiteOpenHelper {
	private static final String TABLE = "users";

	public UserDao(Context context) {
		super(context, "hx_contacts.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// username is the primary key. When a list holds two users with the same username, only
		// the first insert succeeds; SQLiteDatabase.insert reports the conflict by returning -1
		// rather than throwing.
		db.execSQL("CREATE TABLE " + TABLE
				+ " (username TEXT PRIMARY KEY, nick TEXT, header TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Replaces the saved contacts with users. */
	public void saveContactList(List<User> users) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete runs inside the same transaction as the inserts. If an insert throws
			// partway, the old contacts come back. An empty list leaves the table empty.
			db.delete(TABLE, null, null);
			for (User user : users) {
				ContentValues values = new ContentValues();
				values.put("username", user.getUsername());
				values.put("nick", user.getNick());
				values.put("header", user.getHeader());
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// The helper is closed after every save, and the next getWritableDatabase opens it
			// again.
			close();
		}
	}
}
