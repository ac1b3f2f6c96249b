/*
 * Builds the tabbed main screen. One fragment per entry in mTabs supplies both the ViewPager pages
 * and the action-bar tabs, and a listener on each side keeps the pager position and the selected
 * tab in step. On create it also starts crash reporting, starts BlockNumberService, may show the
 * rating prompt, and switches to the log tab when the launching intent asks for it; onNewIntent
 * does the same for an intent delivered to a running instance. A contact picked under the
 * PICK_CONTACT request is turned into a NEW_BLOCKED_NUMBER broadcast carrying its name and number.
 */
package com.ixlevia.safestcallblocker.UserInterface;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.ixlevia.safestcallblocker.BlockNumberService;
import com.ixlevia.safestcallblocker.Constants;
import com.ixlevia.safestcallblocker.PersistentSettings;
import com.ixlevia.safestcallblocker.R;

/**
 * The start: the Add, Log and Settings tabs in the action bar, each page of a ViewPager.
 */
public class MainActivity extends FragmentActivity implements ActionBar.TabListener
{
	/**
	 * Index of BlockedCallLogFragment in mTabs; it must change with the array if the tabs are
	 * reordered.
	 */
	private static final int LOG_TAB = 1;

	/**
	 * The array order fixes the pager positions and the tab order alike.
	 */
	final TabFragmentBase[] mTabs = { new AddNumberFragment(), new BlockedCallLogFragment(), new SettingsFragment() };
	ViewPager mViewPager;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		setContentView(R.layout.activity_main);

		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mViewPager = (ViewPager)findViewById(R.id.pager);
		// Every tab stays alive, so each keeps its view while another is shown.
		mViewPager.setOffscreenPageLimit(mTabs.length - 1);
		mViewPager.setAdapter( new FragmentPagerAdapter(getSupportFragmentManager())
		{
			@Override
			public Fragment getItem(int position)
			{
				return( mTabs[position] );
			}

			@Override
			public int getCount()
			{
				return( mTabs.length );
			}
		});
		// Swiping the pager selects the matching tab. The echo back through onTabSelected sets the
		// page that is already current, so the two listeners do not loop.
		mViewPager.setOnPageChangeListener( new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				actionBar.setSelectedNavigationItem(position);
			}
		});

		for (TabFragmentBase tab : mTabs)
		{
			// Tabs are added in mTabs order, so a tab's position equals its page index, which
			// onTabSelected relies on.
			actionBar.addTab( actionBar.newTab().setText(tab.getTitleStringId()).setIcon(tab.getIconResourceId()).setTabListener(this));
		}

		// Called on every create; startService on a service that is already running only delivers
		// another start command.
		startService(new Intent(this, BlockNumberService.class));

		// Once the never-again flag is stored, RateAppUI is not called at all; otherwise showAlert
		// decides whether a dialog actually appears.
		if( !PersistentSettings.getInstance(this).getBoolean(RateAppUI.RATE_NEVER_AGAIN, false) )
		{
			RateAppUI.showAlert(this);
		}

		showLogIfAsked(getIntent());
	}

	@Override
	protected void onNewIntent( Intent intent )
	{
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the one that
		// launched the activity.
		setIntent(intent);
		showLogIfAsked(intent);
	}

	private void showLogIfAsked( Intent intent )
	{
		// Calling equals on the constant means an intent with no action simply does nothing.
		if( Constants.ACTION_SHOW_LOG.equals(intent.getAction()) )
		{
			mViewPager.setCurrentItem(LOG_TAB);
		}
	}

	/**
	 * The contact picker's answer: the picked contact's name and phone number become a new
	 * blocked number, as the other ways of adding hand them on.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for the contact picker is handled, so a cancelled pick or any
		// other request adds nothing.
		if( requestCode != Constants.PICK_CONTACT || resultCode != RESULT_OK )
		{
			return;
		}

		// The first query reads the picked contact's _ID and DISPLAY_NAME from the URI the picker
		// returned.
		Cursor contact = getContentResolver().query(data.getData(),
				new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		if( contact == null )
		{
			return;
		}
		if( contact.moveToFirst() )
		{
			// The second query looks up phone rows by CONTACT_ID and uses only the first one. A
			// contact with several numbers therefore adds one, and a contact with none adds
			// nothing.
			Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contact.getString(0) }, null);
			if( phone != null )
			{
				if( phone.moveToFirst() )
				{
					Intent i = new Intent();
					i.putExtra( Constants.EXTRA_NAME, contact.getString(1) );
					i.putExtra( Constants.EXTRA_NUMBER, phone.getString(0) );
					i.setAction( Constants.NEW_BLOCKED_NUMBER );
					sendBroadcast(i);
				}
				phone.close();
			}
		}
		contact.close();
	}

	@Override
	public void onTabSelected( ActionBar.Tab tab, FragmentTransaction ft )
	{
		// Selecting a tab moves the pager to the same index.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	/**
	 * Nothing to do on unselect or reselect, because the pager already shows the right page.
	 */
	@Override
	public void onTabUnselected( ActionBar.Tab tab, FragmentTransaction ft )
	{
	}

	@Override
	public void onTabReselected( ActionBar.Tab tab, FragmentTransaction ft )
	{
	}
}
