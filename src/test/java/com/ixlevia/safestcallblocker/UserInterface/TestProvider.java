/*
 * Serves content queries from a static SQLite database that tests fill through create before
 * registering the provider. query maps each URI directly to a table or a single-row lookup, and
 * the write methods do nothing.
 */
package com.ixlevia.safestcallblocker.UserInterface;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * The phone's call log and contacts for tests: tables named by the last word of the address
 * (calls, contacts, phones) in an in-memory database; an address ending in a number asks for that
 * row's _id.
 */
public class TestProvider extends ContentProvider {
	/**
	 * Static so that the tests and the instance Robolectric builds share one database; create
	 * replaces it each time.
	 */
	static SQLiteDatabase db;

	static void create(String... statements) {
		// A null path gives an in-memory database, which is dropped once the reference is
		// replaced.
		db = SQLiteDatabase.create(null);
		for (String statement : statements) {
			db.execSQL(statement);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		String last = path.get(path.size() - 1);
		if (last.matches("\\d+")) {
			// For example, a path ending in contacts/7 queries the contacts table for _id 7; any
			// selection passed in is ignored.
			return db.query(path.get(path.size() - 2), projection, "_id = ?", new String[] { last }, null, null, sortOrder);
		}
		// Otherwise the last segment names the table; for example, the Phone content URI ends in
		// phones.
		return db.query(last, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
