/*
 * Stores the running count in PersistentSettings under RATE_REQUEST_CURRENT_NAG_COUNT, so it
 * carries across app restarts. Each call reads the count, adds one, and either saves the new value
 * or, once it reaches mNagInterval, resets it to 0 and shows the rate dialog. The dialog's
 * checkbox and OK button write RATE_NEVER_AGAIN, and OK also opens a market details page for this
 * package. Static fields hold the activity and settings from the latest call, and the static
 * listeners read them.
 */
package com.ixlevia.safestcallblocker.UserInterface;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixlevia.safestcallblocker.PersistentSettings;
import com.ixlevia.safestcallblocker.R;

//Keeps a running count of how many times showAlert has been called
//and presents the Alert at every interval.

public class RateAppUI
{
	//=========== Member Variables =============================================
	static private String DEBUG_TAG = RateAppUI.class.getName();

	/**
	 * Set by showAlert and read by the listeners, so both are null until the first call.
	 */
	static private FragmentActivity mParentActivity = null;
	static private PersistentSettings mSharedPrefs = null;

	//we will present the dialog once the running count reaches
	//this interval.
	static private int mNagInterval = 7 ;
	public static String RATE_REQUEST_NAG_INTERVAL = "rate_request_nag_interval";

	static private int mCurrentCount = 0;
	public static String RATE_REQUEST_CURRENT_NAG_COUNT = "rate_request_nag_count";
	public static String RATE_NEVER_AGAIN = "rate_never_show_again";

	private static CheckBox mNeverAgainCheck = null;
	private static AlertDialog mDlg = null;

	//-------------- Public Methods ---------------------------------------
	public static boolean showAlert( FragmentActivity parentActivity )
	{
		boolean retv = false;
		mSharedPrefs = PersistentSettings.getInstance(parentActivity.getApplicationContext());

		mParentActivity = parentActivity;
		// A count that was never stored reads as 0.
		mCurrentCount = mSharedPrefs.getInt( RATE_REQUEST_CURRENT_NAG_COUNT, 0 );
		if( mCurrentCount == -1 )
		{
		}

		++mCurrentCount;
		// Worked example: a stored 5 becomes 6, below 7, so 6 is saved and false is returned; a
		// stored 6 becomes 7, the stored count goes back to 0 and the dialog shows.
		if( mCurrentCount < mNagInterval )
		{
			Log.d( DEBUG_TAG, "Place Icon Nag Count: " + mCurrentCount );
			mSharedPrefs.putInt( RATE_REQUEST_CURRENT_NAG_COUNT, mCurrentCount );
		}
		else
		{
			//Reset the count
			mSharedPrefs.putInt( RATE_REQUEST_CURRENT_NAG_COUNT, 0 );

			// The count is reset before the dialog is built, so the next cycle starts even if the
			// user simply closes the dialog.
			View retView = parentActivity.getLayoutInflater().inflate( R.layout.rate_my_app_dlg, null, false );
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder( parentActivity );

			mNeverAgainCheck = (CheckBox)retView.findViewById( R.id.neverAgainCheckBox);
			// Each tick or untick is saved at once, without waiting for a button press.
			mNeverAgainCheck.setOnCheckedChangeListener( mNeverShowAgainOnCheckedChangeListener );

			String strAcceptButton = mParentActivity.getResources().getString(android.R.string.ok);
			dlgBuilder.setPositiveButton( strAcceptButton, mPositiveClickListener );

			String strRejectButton = mParentActivity.getResources().getString(R.string.no);
			dlgBuilder.setNegativeButton( strRejectButton, mNegativeClickListener );
			dlgBuilder.setView( retView );
			dlgBuilder.setIcon(parentActivity.getResources().getDrawable(R.drawable.ic_launcher));
			dlgBuilder.setTitle(mParentActivity.getResources().getString(R.string.rate));
			dlgBuilder.show();
			// True tells the caller the dialog was shown on this call.
			retv = true;
		}

		return( retv );
	}

	//=========== Listener for the never show again checkbox
	private static CompoundButton.OnCheckedChangeListener mNeverShowAgainOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged( CompoundButton buttonView, boolean isChecked)
		{
			mSharedPrefs.putBoolean( RATE_NEVER_AGAIN, isChecked );
		}
	};

	//---------------- Button Click Listeners ---------------------------
	private static DialogInterface.OnClickListener mPositiveClickListener = new DialogInterface.OnClickListener()	
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			String urlString = "market://details?id=" + mParentActivity.getPackageName();
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(urlString));
			mParentActivity.startActivity(intent);
			// Choosing OK sets the never-again flag to true whatever the checkbox shows.
			mSharedPrefs.putBoolean( RATE_NEVER_AGAIN, true );
			dialog.dismiss();
		}
	};

	private static DialogInterface.OnClickListener mNegativeClickListener = new DialogInterface.OnClickListener()	
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// No writes nothing; the count was already reset before the dialog appeared.
			dialog.dismiss();
		}
	};
}
