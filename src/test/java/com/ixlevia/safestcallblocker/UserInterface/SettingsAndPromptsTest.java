/*
 * Covers the settings checkboxes, the store links and the two start-up prompts. The checkbox test
 * flips every box and restarts to prove each change is saved at once. The rating test counts
 * starts to find when the prompt appears and checks both ways it can be silenced. The crash test
 * raises an exception through the default handler and reads the result from the preferences the
 * reporting library writes.
 */
package com.ixlevia.safestcallblocker.UserInterface;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.ixlevia.safestcallblocker.BlockNumberService;
import com.ixlevia.safestcallblocker.CallBroadcastReceiver;
import com.ixlevia.safestcallblocker.PersistentSettings;
import com.ixlevia.safestcallblocker.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsAndPromptsTest extends AppTestBase {
	/**
	 * The order matters, because the defaults array below lines up with these ids by index.
	 */
	private static final int[] BOXES = { R.id.checkbox_block_all_calls, R.id.checkbox_block_private_numbers,
			R.id.checkbox_block_unknown_numbers, R.id.checkbox_block_sms, R.id.checkbox_block_all_sms,
			R.id.checkbox_show_notifications };

	@Test
	public void settingsShowStoredValuesSaveEachChangeAndSteerCalls() {
		MainActivity activity = startMain();
		// Stored defaults: only block-private and show-notifications start checked.
		boolean[] defaults = { false, true, false, false, false, true };
		for (int i = 0; i < BOXES.length; i++) {
			CheckBox box = (CheckBox) activity.findViewById(BOXES[i]);
			assertEquals(defaults[i], box.isChecked());
			// Every box is clicked, so each one ends at the opposite of its default.
			box.performClick();
		}
		// A second start reads the boxes back from settings, so matching values prove that each
		// click was saved.
		activity = startMain();
		for (int i = 0; i < BOXES.length; i++) {
			assertEquals(!defaults[i], ((CheckBox) activity.findViewById(BOXES[i])).isChecked());
		}

		CallBroadcastReceiver receiver = new CallBroadcastReceiver();
		receiver.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		// With the flipped settings block-all is on, so an unlisted number is logged.
		receiver.decideOnCall(app, "5550000");
		assertEquals(1, BlockNumberService.getBlockedListLog(app).size());
	}

	@Test
	public void showOtherAppsOpensTheStoreSearch() {
		MainActivity activity = startMain();
		activity.findViewById(R.id.button_show_other_apps).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://market.android.com/search?q=pub:\"Example Publisher\"", store.getDataString());
	}

	@Test
	public void everySeventhStartAsksForARatingUntilOkOrNeverAgain() {
		// Starts one through six show no prompt.
		for (int start = 1; start < 7; start++) {
			startMain();
		}
		assertNull(latestDialog());
		// The seventh start shows the prompt, and OK opens the app's store page.
		MainActivity seventh = startMain();
		AlertDialog rate = latestDialog();
		assertEquals("Rate this app", shadowOf(rate).getTitle().toString());
		click(rate, DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(seventh).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.ixlevia.safestcallblocker", market.getDataString());

		PersistentSettings settings = PersistentSettings.getInstance(app);
		// Setting the nag count to 6 makes the next start a seventh again. The old dialog still
		// being the latest shows that OK stored never-again, so MainActivity skipped the prompt.
		settings.putInt(RateAppUI.RATE_REQUEST_CURRENT_NAG_COUNT, 6);
		startMain();
		assertSame(rate, latestDialog());

		// While the prompt was skipped the count stayed at 6, so clearing never-again makes the
		// very next start show a fresh dialog.
		settings.putBoolean(RateAppUI.RATE_NEVER_AGAIN, false);
		startMain();
		AlertDialog again = latestDialog();
		assertFalse(again == rate);
		((CheckBox) again.findViewById(R.id.neverAgainCheckBox)).performClick();
		// Ticking never-again and pressing the negative button also silences the prompt, as the
		// forced seventh start below brings no new dialog.
		click(again, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(again.isShowing());
		settings.putInt(RateAppUI.RATE_REQUEST_CURRENT_NAG_COUNT, 6);
		startMain();
		assertSame(again, latestDialog());
	}

	@Test
	public void aCrashBringsTheReportPromptAtTheNextStartUntilAnswered() {
		startMain();
		// Calls the installed default handler directly, as an uncaught crash would, which records
		// the report as pending.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		startMain();
		AlertDialog prompt = latestDialog();
		assertEquals("Send crash report?", shadowOf(prompt).getTitle().toString());
		// All three answers must be offered.
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL }) {
			assertTrue(prompt.getButton(button).isShown());
		}
		click(prompt, DialogInterface.BUTTON_POSITIVE);
		// The sent report holds the exception message and the package-and-device line that is
		// added when details are attached.
		String sent = app.getSharedPreferences("crashlytics", Context.MODE_PRIVATE).getString("sent_report", "");
		assertTrue(sent.contains("boom") && sent.contains("com.ixlevia.safestcallblocker on "));

		startMain();
		// Answering clears the pending report, so the next start brings no new prompt.
		assertSame(prompt, latestDialog());
	}
}
