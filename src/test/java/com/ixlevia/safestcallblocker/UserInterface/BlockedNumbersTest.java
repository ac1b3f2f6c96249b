/*
 * Exercises the four ways a number enters or leaves the blocked list: typed by hand, picked from
 * the call log, picked from contacts, and removed from the list. Each test drives the real add
 * dialog and compares two renderings as name:number pairs, one from the list adapter and one from
 * BlockNumberService's saved list, so the shown list and the stored list must agree. Call-log and
 * contact data come from TestProvider, registered under the real authorities.
 */
package com.ixlevia.safestcallblocker.UserInterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevia.safestcallblocker.BlockNumberService;
import com.ixlevia.safestcallblocker.BlockedContact;
import com.ixlevia.safestcallblocker.Constants;
import com.ixlevia.safestcallblocker.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BlockedNumbersTest extends AppTestBase {
	/**
	 * Opens the add chooser, presses one source button and returns whichever dialog is latest
	 * afterwards. It asserts that the chooser closed, so a button that fails to dismiss it fails
	 * here.
	 */
	private AlertDialog openAddFrom(MainActivity activity, int button) {
		activity.findViewById(R.id.add_button).performClick();
		AlertDialog addFrom = latestDialog();
		// The chooser must keep its messages-log button hidden.
		assertEquals(android.view.View.GONE, addFrom.findViewById(R.id.button_from_messages_log).getVisibility());
		addFrom.findViewById(button).performClick();
		idle();
		assertTrue(!addFrom.isShowing());
		return latestDialog();
	}

	/**
	 * Types text into the manual-entry dialog's view and confirms. The returned dialog is the
	 * invalid-number alert when the text is refused, and otherwise still the manual dialog.
	 */
	private AlertDialog enterByHand(MainActivity activity, String text) {
		AlertDialog manual = openAddFrom(activity, R.id.button_manually);
		((EditText) shadowOf(manual).getView()).setText(text);
		click(manual, DialogInterface.BUTTON_POSITIVE);
		return latestDialog();
	}

	/**
	 * Reads the stored list fresh through BlockNumberService, independent of what the screen
	 * holds.
	 */
	private static String savedNumbers(Activity activity) {
		StringBuilder numbers = new StringBuilder();
		for (BlockedContact contact : BlockNumberService.getBlockedList(activity)) {
			numbers.append(contact.name).append(':').append(contact.number).append(' ');
		}
		return numbers.toString().trim();
	}

	private static String shownNumbers(MainActivity activity) {
		// Reads the rows the screen actually holds, through the list's adapter.
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.list_blocked_numbers)).getAdapter();
		StringBuilder numbers = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			BlockedContact contact = (BlockedContact) adapter.getItem(i);
			numbers.append(contact.name).append(':').append(contact.number).append(' ');
		}
		return numbers.toString().trim();
	}

	@Test
	public void aNumberAddedByHandIsListedAndSavedAndABadOneIsRefused() {
		ActivityController<MainActivity> controller = startMain(new Intent(app, MainActivity.class));
		MainActivity activity = controller.get();
		// For two valid numbers, the order of adding is kept both on screen and in storage, and a
		// number entered without a name is stored as 'No Name'.
		enterByHand(activity, "5551234");
		enterByHand(activity, "+15550000");
		assertEquals("No Name:5551234 No Name:+15550000", shownNumbers(activity));
		assertEquals("No Name:5551234 No Name:+15550000", savedNumbers(activity));

		// An empty entry and one made of letters both bring up the 'Invalid number' alert and
		// leave the stored count at 2.
		for (String bad : new String[] { "", "call me" }) {
			AlertDialog invalid = enterByHand(activity, bad);
			assertEquals("Invalid number", shadowOf(invalid).getTitle().toString());
		}
		assertEquals(2, BlockNumberService.getBlockedList(activity).size());

		// A recreated screen lists the saved numbers, most recently added first, and listens once.
		controller.recreate();
		assertEquals("No Name:+15550000 No Name:5551234", shownNumbers(controller.get()));
		// Exactly one receiver for NEW_BLOCKED_NUMBER after recreation shows that the destroyed
		// screen unregistered its own; a leaked receiver would make this 2.
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Constants.NEW_BLOCKED_NUMBER)).size());
	}

	@Test
	public void aRowPickedFromTheCallLogIsAdded() {
		// Two call-log rows: Ann, incoming (type 1), and an unnamed outgoing call (type 2) that
		// lasted 65 seconds and carries the later date.
		TestProvider.create("CREATE TABLE calls (_id INTEGER, name TEXT, numberlabel TEXT, number TEXT, date INTEGER, duration INTEGER, type INTEGER)",
				"INSERT INTO calls VALUES (1, 'Ann', 'Mobile', '5551111', 1000, 30, 1)",
				"INSERT INTO calls VALUES (2, NULL, NULL, '5552222', 2000, 65, 2)");
		// Registers TestProvider under the call-log authority, so the picker's queries land in the
		// in-memory table.
		Robolectric.setupContentProvider(TestProvider.class, CallLog.AUTHORITY);
		MainActivity activity = startMain();
		// Position 0 is the newer call, 5552222 (date 2000), and position 1 is Ann, so picking 1
		// and then 0 adds Ann first.
		for (int position : new int[] { 1, 0 }) {
			openAddFrom(activity, R.id.button_from_call_logs);
			// The chooser launches SelectFromCallLogActivity with a plain startActivity, not for a
			// result.
			Intent picker = shadowOf(activity).getNextStartedActivity();
			assertEquals(SelectFromCallLogActivity.class.getName(), picker.getComponent().getClassName());

			// The picker is built here from the intent MainActivity started, because Robolectric
			// does not launch started activities by itself.
			SelectFromCallLogActivity callLog = Robolectric.buildActivity(SelectFromCallLogActivity.class, picker).setup().get();
			ListView list = (ListView) callLog.findViewById(R.id.listview_items);
			assertEquals(2, list.getAdapter().getCount());
			android.view.View row = list.getAdapter().getView(position, null, list);
			list.performItemClick(row, position, position);
			idle();
			// Picking a row closes the picker at once.
			assertTrue(callLog.isFinishing());
			if (position == 0) {
				// For the unnamed row, 'No name' stands in for the null name, the number is shown
				// with a hyphen, and the duration is given in seconds.
				assertEquals("No name", ((TextView) row.findViewById(R.id.nameTV)).getText().toString());
				assertEquals("555-2222", ((TextView) row.findViewById(R.id.numberTV)).getText().toString());
				assertEquals("Duration:65 secs", ((TextView) row.findViewById(R.id.durationTV)).getText().toString());
			}
		}
		// The stored name is the picker's 'No name', with a lowercase n unlike the manual 'No
		// Name', and the number is saved without the display hyphen.
		assertEquals("Ann:5551111 No name:5552222", shownNumbers(activity));
		assertEquals("Ann:5551111 No name:5552222", savedNumbers(activity));
	}

	@Test
	public void aPickedContactIsAddedAndACancelledPickOrAContactWithoutNumberIsNot() {
		// Three contacts: Bob and Di have one phone each and Cy has none. The data1 column is the
		// one Phone.NUMBER names, and contact_id is Phone.CONTACT_ID.
		TestProvider.create("CREATE TABLE contacts (_id INTEGER, display_name TEXT)",
				"CREATE TABLE phones (contact_id INTEGER, data1 TEXT)",
				"INSERT INTO contacts VALUES (7, 'Bob'), (8, 'Cy'), (9, 'Di')",
				"INSERT INTO phones VALUES (7, '5557777'), (9, '5559999')");
		Robolectric.setupContentProvider(TestProvider.class, ContactsContract.AUTHORITY);
		MainActivity activity = startMain();

		// Trace of the four picks: Bob with OK adds Bob; Cy with OK finds no phone row and adds
		// nothing; Di cancelled is ignored; Di with OK adds Di, giving 'Bob:5557777 Di:5559999'.
		int[] results = { Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_OK };
		long[] contacts = { 7, 8, 9, 9 };
		for (int i = 0; i < results.length; i++) {
			openAddFrom(activity, R.id.button_from_contacts);
			ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(Constants.PICK_CONTACT, pick.requestCode);
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			// The URI ends in the contact id, so TestProvider looks that row up by _id in the
			// contacts table.
			Intent picked = new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contacts[i]));
			// Delivers the result to onActivityResult as the system would once the picker returns.
			shadowOf(activity).receiveResult(pick.intent, results[i], picked);
			idle();
		}
		assertEquals("Bob:5557777 Di:5559999", shownNumbers(activity));
		assertEquals("Bob:5557777 Di:5559999", savedNumbers(activity));
	}

	@Test
	public void aRemovedNumberLeavesTheListAndTheSavedList() {
		// The list is saved directly through BlockNumberService before the screen starts, so the
		// screen loads it from storage.
		ArrayList<BlockedContact> saved = new ArrayList<BlockedContact>();
		for (String number : new String[] { "5551111", "5552222" }) {
			BlockedContact contact = new BlockedContact();
			contact.name = "No Name";
			contact.number = number;
			saved.add(contact);
		}
		BlockNumberService.saveList(app, saved, Constants.KEY_BLOCKED_NUMBERS);
		MainActivity activity = startMain();
		// When loaded from storage, the list shows the stored order reversed, so the second saved
		// number is on top.
		assertEquals("No Name:5552222 No Name:5551111", shownNumbers(activity));

		ListView list = (ListView) activity.findViewById(R.id.list_blocked_numbers);
		// Clicking row 0, which is 5552222, asks for confirmation with the number as the message;
		// confirming removes it from both the screen and storage.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AlertDialog remove = latestDialog();
		assertEquals("5552222", shadowOf(remove).getMessage().toString());
		click(remove, DialogInterface.BUTTON_POSITIVE);
		assertEquals("No Name:5551111", shownNumbers(activity));
		assertEquals("No Name:5551111", savedNumbers(activity));
	}
}
