/*
 * Tests the blocking decisions. Numbers are seeded, a call is rung through Robolectric's telephony
 * shadow, the phone-state broadcast reaches CallBroadcastReceiver, and each blocked call appears
 * in the blocked-call log read back from BlockNumberService and, when enabled, as a notification.
 * Other tests call the receiver's decideOnCall directly with changed settings, start the service
 * with ringing intents, follow the notification into the log tab, and check the log screen's order
 * and removal.
 */
package com.ixlevia.safestcallblocker.UserInterface;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevia.safestcallblocker.BlockNumberService;
import com.ixlevia.safestcallblocker.BlockedContact;
import com.ixlevia.safestcallblocker.CallBroadcastReceiver;
import com.ixlevia.safestcallblocker.Constants;
import com.ixlevia.safestcallblocker.PersistentSettings;
import com.ixlevia.safestcallblocker.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BlockingTest extends AppTestBase {
	/**
	 * Stores the numbers, without names, as the blocked list, replacing whatever was saved before.
	 */
	private void blockNumbers(String... numbers) {
		ArrayList<BlockedContact> list = new ArrayList<BlockedContact>();
		for (String number : numbers) {
			BlockedContact contact = new BlockedContact();
			contact.number = number;
			list.add(contact);
		}
		BlockNumberService.saveList(app, list, Constants.KEY_BLOCKED_NUMBERS);
	}

	private String loggedNumbers() {
		StringBuilder numbers = new StringBuilder();
		// Reads the log back as numbers only, in stored order; a private caller prints as 'null'.
		for (BlockedContact contact : BlockNumberService.getBlockedListLog(app)) {
			numbers.append(contact.number).append(' ');
		}
		return numbers.toString().trim();
	}

	private int notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	private void ring(String number) {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Resetting to idle first makes each ring a fresh move into the ringing state.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		// The phone-state broadcast is sent after the state is set, and the looper is then drained
		// so the receiver's work has finished before anything is checked.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle();
	}

	@Test
	public void aRingingListedNumberIsBlockedAndAnotherIsNot() {
		blockNumbers("5551234");
		// killCall reports false when no call has rung yet.
		assertFalse(BlockNumberService.killCall(app));
		// A listed number is logged and notified once; the unlisted number that follows changes
		// neither count.
		ring("5551234");
		assertEquals("5551234", loggedNumbers());
		assertEquals(1, notifications());
		ring("5559999");
		assertEquals("5551234", loggedNumbers());
		assertEquals(1, notifications());
	}

	@Test
	public void privateUnknownAndBlockAllRulesAndNotificationsOff() {
		CallBroadcastReceiver receiver = new CallBroadcastReceiver();
		// An initial onReceive fills the receiver's static fields, which AppTestBase cleared,
		// before decideOnCall is called directly.
		receiver.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		PersistentSettings settings = PersistentSettings.getInstance(app);
		// Under the default settings, where private numbers are blocked and unknown ones are not,
		// four of these six numbers are logged.
		for (String number : new String[] { null, "", "-1", "-2", "unknown", "5550000" }) {
			receiver.decideOnCall(app, number);
		}
		assertEquals(4, BlockNumberService.getBlockedListLog(app).size());

		settings.putBoolean(Constants.SETTINGS_BLOCK_PRIVATE_NUMBERS, false);
		settings.putBoolean(Constants.SETTINGS_BLOCK_UNKNOWN_NUMBERS, true);
		// With private blocking off and unknown blocking on, exactly one of these two is blocked,
		// which raises the count from 4 to 5.
		receiver.decideOnCall(app, null);
		receiver.decideOnCall(app, "Unknown");
		assertEquals(5, BlockNumberService.getBlockedListLog(app).size());

		settings.putBoolean(Constants.SETTINGS_BLOCK_ALL_CALLS, true);
		settings.putBoolean(Constants.SETTINGS_SHOW_NOTIFICATIONS, false);
		int shown = notifications();
		// Block-all logs an otherwise allowed number, taking the count from 5 to 6, and because
		// notifications are off their count does not grow.
		receiver.decideOnCall(app, "5550000");
		assertEquals(6, BlockNumberService.getBlockedListLog(app).size());
		assertEquals(shown, notifications());
	}

	@Test
	public void theServiceBlocksListedAndPrivateRingingNumbers() {
		blockNumbers("5551234");
		// Each ringing intent carries its number as EXTRA_INCOMING_NUMBER; every pass builds a new
		// service and delivers one start command to it.
		for (String number : new String[] { "5551234", "5559999", null, "" }) {
			Intent phoneState = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
					.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
					.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
			Robolectric.buildService(BlockNumberService.class, phoneState).create().startCommand(0, 1);
		}
		// Exactly two entries, 5551234 and one private call with a null number, in either order.
		// The unlisted number is not logged, and only one notification is shown in total.
		assertTrue(loggedNumbers().matches("5551234 null|null 5551234"));
		assertEquals(1, notifications());
	}

	@Test
	public void theNotificationOpensTheLogTab() {
		// Posts a notification directly, then reads back the intent wrapped in its PendingIntent.
		BlockNumberService.displayNotification(app, "5551234");
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		Intent showLog = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Constants.ACTION_SHOW_LOG, showLog.getAction());
		// NEW_TASK lets the intent start an activity from outside one, and SINGLE_TOP makes a
		// MainActivity already on top receive onNewIntent instead of a second copy being created.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, showLog.getFlags());

		// A launch with the show-log action opens at page 1, the log tab.
		assertEquals(1, startMain(showLog).get().mViewPager.getCurrentItem());
		ActivityController<MainActivity> onTop = startMain(new Intent(app, MainActivity.class));
		assertEquals(0, onTop.get().mViewPager.getCurrentItem());
		onTop.newIntent(showLog);
		assertEquals(1, onTop.get().mViewPager.getCurrentItem());
	}

	@Test
	public void theLogListsNewestFirstAndRemovesOneOrAll() {
		// Stored out of order: the oldest, the newest, then the one between.
		ArrayList<BlockedContact> log = new ArrayList<BlockedContact>();
		String[] numbers = { "5551111", "5552222", null };
		// The entries are 9, 3 and 6 minutes old, so the null number is the middle entry by age.
		int[] minutesAgo = { 9, 3, 6 };
		for (int i = 0; i < numbers.length; i++) {
			BlockedContact contact = new BlockedContact();
			contact.number = numbers[i];
			// Minutes times 60000 gives milliseconds, and the long literal keeps the product in
			// long arithmetic.
			contact.timeBlocked = System.currentTimeMillis() - minutesAgo[i] * 60000L;
			log.add(contact);
		}
		BlockNumberService.saveList(app, log, Constants.KEY_BLOCKED_LOG);
		// Index 1 of mTabs is the log fragment, and startMain has already drained the looper, so
		// its list is filled.
		ListView list = ((BlockedCallLogFragment) startMain().mTabs[1]).mListView;
		assertEquals(3, list.getAdapter().getCount());
		android.view.View newest = list.getAdapter().getView(0, null, list);
		// Row 0 is 5552222, the entry 3 minutes old, which shows the rows are sorted newest first
		// by timeBlocked; the number is hyphenated and the time is shown in relative minutes.
		assertEquals("555-2222", ((TextView) newest.findViewById(R.id.numberTV)).getText().toString());
		assertEquals("3 min. ago", ((TextView) newest.findViewById(R.id.dateTV)).getText().toString());
		android.view.View middle = list.getAdapter().getView(1, null, list);
		// Row 1 is the null number, 6 minutes old, shown as 'Private number'.
		assertEquals("Private number", ((TextView) middle.findViewById(R.id.numberTV)).getText().toString());

		list.performItemClick(newest, 0, 0);
		AlertDialog remove = latestDialog();
		assertEquals("Cancel", remove.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The positive button removes only the clicked entry, so the count goes from 3 to 2 both
		// on screen and in storage.
		click(remove, DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, BlockNumberService.getBlockedListLog(app).size());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The neutral button clears the whole log, on screen and in storage.
		click(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, BlockNumberService.getBlockedListLog(app).size());
	}
}
