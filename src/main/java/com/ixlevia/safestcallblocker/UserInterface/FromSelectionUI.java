/*
 * Shows a dialog of add-from choices and carries out the one picked. showAlert stores the calling
 * activity and the shown dialog in static fields, which the static button listeners later use to
 * start activities and close the chooser; showAlert must therefore run before any listener fires,
 * and each new call replaces both. The call-log choice starts SelectFromCallLogActivity, and the
 * contacts choice starts the system contact picker for a result. The manual choice asks for a
 * number and broadcasts it as NEW_BLOCKED_NUMBER.
 */
package com.ixlevia.safestcallblocker.UserInterface;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixlevia.safestcallblocker.Constants;
import com.ixlevia.safestcallblocker.R;

public class FromSelectionUI
{
	//=========== Member Variables ============================
	static FragmentActivity mParentActivity;
	/**
	 * The chooser from the latest showAlert call; each choice closes it after starting its own
	 * flow.
	 */
	static DialogInterface  mDlgInterface;

	//-------------- Public Methods ---------------------------------------
	public static boolean showAlert( FragmentActivity parentActivity )
	{
		// Kept statically because the listeners are created once for the class and need the
		// current activity.
		mParentActivity = parentActivity;

		Resources resources = mParentActivity.getResources();

		View retView = parentActivity.getLayoutInflater().inflate( R.layout.layout_add_from_buttons, null, false );

		//From Call Logs
		Button addFromCallLogs = (Button)retView.findViewById(R.id.button_from_call_logs);
		addFromCallLogs.setOnClickListener( mFromCallLogsButton );

		//From Contacts
		Button addFromContactsLogs = (Button)retView.findViewById(R.id.button_from_contacts);
		addFromContactsLogs.setOnClickListener( mFromContactsButton );

		//From Messages Log
		Button addFromMessagesLogs = (Button)retView.findViewById(R.id.button_from_messages_log);
		addFromMessagesLogs.setOnClickListener( mFromMessagesLogsButton );
		// The messages-log button is wired to a listener but hidden, so it cannot be tapped.
		addFromMessagesLogs.setVisibility( View.GONE );

		//Manually
		Button addFromManually = (Button)retView.findViewById(R.id.button_manually);
		addFromManually.setOnClickListener( mFromManuallyLogsButton );

		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder( parentActivity );
		dlgBuilder.setView( retView );
		dlgBuilder.setTitle( resources.getString(R.string.add_from) );
		dlgBuilder.setIcon(resources.getDrawable(android.R.drawable.ic_menu_add));
		// show() returns the dialog, which is kept so the button listeners can close it.
		mDlgInterface = dlgBuilder.show();

		return( true );
	}

	//---------------- Private Classes & Methods -------------------------------------------------
	// Define our buttons
	//=========== From Call Log Button
	private static View.OnClickListener mFromCallLogsButton = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent(mParentActivity, SelectFromCallLogActivity.class);
			// Tells the selection activity which list to offer, here OUTGOING_CALLS.
			intent.putExtra(Constants.ADD_LIST_TYPE, Constants.OUTGOING_CALLS );
			mParentActivity.startActivity(intent);

			mDlgInterface.dismiss();
		}
	};

	private static View.OnClickListener mFromMessagesLogsButton = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent(mParentActivity, SelectFromCallLogActivity.class);
			mParentActivity.startActivity(intent);

			mDlgInterface.dismiss();
		}
	};

	//=========== Select From Contacts Button
	private static View.OnClickListener mFromContactsButton = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// Create intent to Open Contact Picker
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			// The picked contact goes to the parent activity's onActivityResult under the
			// PICK_CONTACT request code and is not handled here.
			mParentActivity.startActivityForResult(intent, Constants.PICK_CONTACT);

			mDlgInterface.dismiss();
		}
	};

	//======== Enter Number Manually Button
	private static View.OnClickListener mFromManuallyLogsButton = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			AlertDialog.Builder alert = new AlertDialog.Builder( mParentActivity );
			final Resources resources = mParentActivity.getResources();
			alert.setTitle( resources.getString(R.string.add_number) );
			alert.setIcon( R.drawable.ic_launcher );

			final EditText input = new EditText( mParentActivity );
			// The phone input type brings up a dial-pad keyboard for the entry field.
			input.setInputType( InputType.TYPE_CLASS_PHONE );
			alert.setView( input );
			input.requestFocus();

			alert.setPositiveButton( resources.getString(android.R.string.ok), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					Editable value = input.getText();

					// isWellFormedSmsAddress alone decides whether the entry is accepted; an empty
					// entry, for example, fails and leads to the invalid-number notice.
					boolean isGood = PhoneNumberUtils.isWellFormedSmsAddress( value.toString() );
					if( isGood )
					{
						// Manually entered numbers always carry the fixed name "No Name", and the
						// number is sent exactly as typed.
						String name = "No Name";
						String number = value.toString();
						Intent i = new Intent();
						i.putExtra( Constants.EXTRA_NAME, name );
						i.putExtra( Constants.EXTRA_NUMBER, number );
						i.setAction( Constants.NEW_BLOCKED_NUMBER );
						// Sent as a broadcast, so the number reaches whatever receiver listens for
						// NEW_BLOCKED_NUMBER, such as the one AddNumberFragment registers.
						mParentActivity.sendBroadcast(i);
						dialog.dismiss();
					}
					else
					{
						// The notice only offers a button that closes it; nothing is added.
						AlertDialog.Builder noGood = new AlertDialog.Builder( mParentActivity );
						noGood.setTitle( resources.getString(R.string.invalid_number));
						noGood.setPositiveButton( resources.getString(R.string.add), new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								dialog.dismiss();
							}
						});
						noGood.show();
					}
				}
			});
			alert.setNegativeButton( resources.getString(android.R.string.cancel), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					dialog.dismiss();
				}
			});
			alert.show();
			// The chooser is closed right after the entry dialog appears, leaving only the entry
			// dialog on screen.
			mDlgInterface.dismiss();
		}
	};
}
