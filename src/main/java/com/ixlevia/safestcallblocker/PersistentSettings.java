/*
 * Creates one shared instance on first use, wrapping the default SharedPreferences, and offers
 * typed get and put for booleans and ints. Each put calls commit, which writes synchronously, so
 * the value is on disk when the call returns.
 */
package com.ixlevia.safestcallblocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * App-wide settings, kept in the default SharedPreferences so they last across restarts.
 */
public class PersistentSettings {
	private static PersistentSettings mInstance;
	private SharedPreferences mPrefs;

	private PersistentSettings(Context context) {
		// Taking the application context means the preferences are not tied to whichever Activity
		// first asked for the instance.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static PersistentSettings getInstance(Context context) {
		// Not synchronized; the context of the first caller is used and the contexts of later
		// callers are ignored.
		if (mInstance == null) {
			mInstance = new PersistentSettings(context);
		}
		return mInstance;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return mPrefs.getBoolean(key, defaultValue);
	}

	public void putBoolean(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).commit();
	}

	public int getInt(String key, int defaultValue) {
		return mPrefs.getInt(key, defaultValue);
	}

	public void putInt(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}
}
