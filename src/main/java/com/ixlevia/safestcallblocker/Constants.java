/*
 * Holds the shared request codes, keys, IDs and preference names used across the app, plus a
 * helper that formats a timestamp as a time relative to now.
 */
package com.ixlevia.safestcallblocker;

import android.text.format.DateUtils;

public class Constants {
	// Intent codes
	public static final int PICK_CONTACT = 1;
	public static int OUTGOING_CALLS = 1000;
	public static int CONTACTS_LIST = 2000;

	// Keys
	public static String NEW_BLOCKED_NUMBER = "new_blocked_number";
	public static String ADD_LIST_TYPE = "add_list_type";
	public static String EXTRA_NUMBER = "extra_number";
	public static String EXTRA_NAME = "extra_name";
	/**
	 * Preference keys under which BlockNumberService stores the blocked-number list and the
	 * blocked-call log as JSON.
	 */
	public static String KEY_BLOCKED_NUMBERS = "blocked_number";
	public static String KEY_BLOCKED_LOG = "blocked_log";
	
	// Notification ID
	public static int NOTIFICATION_ID = 420137897;
	public static String ACTION_SHOW_LOG = "action_show_log";
	
	// AdMob ad unit ID
	public static String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	
	// Important global setting keys
    public static String SETTINGS_BLOCK_ALL_CALLS = "settings_block_all_calls"; 
    /**
     * Stored under "settings_block_calls", and read with a default of true wherever private
     * numbers are checked.
     */
    public static String SETTINGS_BLOCK_PRIVATE_NUMBERS = "settings_block_calls"; 
    public static String SETTINGS_BLOCK_UNKNOWN_NUMBERS = "settings_block_unknown_numbers";
    public static String SETTINGS_BLOCK_SMS = "settings_block_sms";
    public static String SETTINGS_BLOCK_ALL_SMS = "settings_block_all_sms";
    public static String SETTINGS_SHOW_NOTIFICATIONS = "settings_show_notifications";

	/**
	 * Formats the time relative to now with every unit abbreviated. A minimum resolution of 0
	 * allows the finest unit, so a timestamp from three minutes ago comes out as an abbreviated
	 * minutes-ago phrase.
	 */
	public static String millisToDate(long changedTimestamp) {
		long now = System.currentTimeMillis();
		CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(changedTimestamp, now, 0L, DateUtils.FORMAT_ABBREV_ALL);
		return relativeTime.toString();
	}
}
