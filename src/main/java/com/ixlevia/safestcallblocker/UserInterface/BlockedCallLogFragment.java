/*
 * Shows the log of blocked calls as a tab, each row giving the number, name and time it was
 * blocked. The list is loaded in onResume, not onCreateView, so every return to the foreground
 * builds a fresh adapter from BlockNumberService.readBlockedListLog and picks up calls logged in
 * the meantime. Tapping a row offers to remove that entry or every entry. Either choice saves the
 * adapter's remaining contents under KEY_BLOCKED_LOG, so the stored log always matches what the
 * list shows.
 */
package com.ixlevia.safestcallblocker.UserInterface;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ixlevia.safestcallblocker.BlockNumberService;
import com.ixlevia.safestcallblocker.BlockedContact;
import com.ixlevia.safestcallblocker.Constants;
import com.ixlevia.safestcallblocker.R;

public class BlockedCallLogFragment extends TabFragmentBase
{
	ListView mListView;
	/**
	 * Replaced on each resume; the click handlers and the row renderer always reach the current
	 * instance through this field.
	 */
	BlockedContactArrayAdapter mBlockedLogArrayAdapter; 
	AdView mAdView;

	@Override
	public String getTitle()
	{
		return( "Log");
	}

	@Override
	public int getTitleStringId() 
	{
		return( R.string.log );
	}

	@Override
	public int getIconResourceId()
	{
		return( android.R.drawable.ic_menu_recent_history );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_log, container, false);
		mListView = (ListView)rootView.findViewById(R.id.list_blocked_numbers);
		mListView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id)
			{
				AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
				dlg.setTitle( getResources().getString(R.string.remove));
				// The tapped entry's number becomes the dialog message.
				BlockedContact contact = mBlockedLogArrayAdapter.getItem( position );
				dlg.setMessage( contact.number );
				dlg.setPositiveButton( getResources().getString(R.string.remove_this), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						// Looks the entry up by position when the button is pressed, then saves
						// the shortened log so the removal is kept.
						mBlockedLogArrayAdapter.remove( mBlockedLogArrayAdapter.getItem(position) );
						BlockNumberService.saveList( getActivity(), mBlockedLogArrayAdapter, Constants.KEY_BLOCKED_LOG ); 
					}
				});
				dlg.setNeutralButton( getResources().getString(R.string.remove_all), new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
						dlg.setTitle(getResources().getString(R.string.confirm));

						// Empties the adapter and saves it, so the stored log is emptied as well.
						mBlockedLogArrayAdapter.clear();
						BlockNumberService.saveList( getActivity(), mBlockedLogArrayAdapter, Constants.KEY_BLOCKED_LOG ); 
					}
				});
				dlg.setCancelable(true);
				dlg.setNegativeButton( getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						dialog.dismiss();
					}
				});
				dlg.show();
			}
		});
		loadAdView(rootView);
		return rootView;
	}

	public void loadAdView(View parentView)
	{
		LinearLayout adLayout = (LinearLayout) parentView.findViewById(R.id.adLayout);

		// Create the adView
		mAdView = new AdView(getActivity(), AdSize.BANNER, Constants.AD_UNIT_ID );

		// Add the adView to it
		adLayout.addView(mAdView);

		// Initiate a generic request to load it with an ad
		mAdView.loadAd(new AdRequest());
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// Loads only once onCreateView has set mListView, since the adapter needs a list to attach
		// to.
		if( null != mListView )
		{
			// A new adapter each time replaces any earlier one, so entries are never read in
			// twice.
			mBlockedLogArrayAdapter = new BlockedContactArrayAdapter(getActivity(), R.layout.list_item_call_log);
			BlockNumberService.readBlockedListLog( getActivity(), mBlockedLogArrayAdapter );
			mListView.setAdapter( mBlockedLogArrayAdapter );
		}
	}

	/**
	 * Row renderer for the log; it reads items through mBlockedLogArrayAdapter, the same instance
	 * set up in onResume.
	 */
	public class BlockedContactArrayAdapter extends ArrayAdapter<BlockedContact>
	{
		public BlockedContactArrayAdapter(Context context, int resource)
		{
			super(context, resource);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			RelativeLayout rowView = null;
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = (RelativeLayout)inflater.inflate( R.layout.list_item_call_log, null);
			}
			else
			{
				rowView = (RelativeLayout) convertView;
			}

			BlockedContact data = mBlockedLogArrayAdapter.getItem(position);
			String number;
			// Calls that arrived with no number show the private_number string; all others show
			// the number formatted for display.
			if( null == data.number )
			{
				number = getResources().getString(R.string.private_number);
			}
			else
			{
				number = PhoneNumberUtils.formatNumber(data.number);
			}

			TextView numberTV = (TextView)rowView.findViewById(R.id.numberTV);
			numberTV.setText( number );

			TextView textTV = (TextView)rowView.findViewById(R.id.nameTV);
			textTV.setText( data.name);

			TextView dateTV = (TextView)rowView.findViewById(R.id.dateTV);
			// Sets the date line visible on every row, recycled or new, and fills it from the
			// stored block time in milliseconds.
			dateTV.setVisibility(View.VISIBLE);
			dateTV.setText( Constants.millisToDate(data.timeBlocked));

			return( rowView );
		}
	}
}
