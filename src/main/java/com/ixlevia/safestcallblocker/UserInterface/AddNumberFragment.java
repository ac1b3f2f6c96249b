/*
 * Shows the blocked-number list as a tab, lets the user remove an entry by tapping it, and adds
 * entries that arrive by broadcast. onCreateView builds an adapter, fills it from storage through
 * BlockNumberService, and registers a receiver for the NEW_BLOCKED_NUMBER action. FromSelectionUI,
 * opened from the add button, is one sender of that broadcast. Every add or remove is followed by
 * saving the whole adapter under KEY_BLOCKED_NUMBERS, so the adapter's contents are exactly what
 * gets stored. The receiver registered in onCreateView is unregistered in onDestroyView, so the
 * two must stay paired.
 */
package com.ixlevia.safestcallblocker.UserInterface;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TwoLineListItem;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ixlevia.safestcallblocker.BlockNumberService;
import com.ixlevia.safestcallblocker.BlockedContact;
import com.ixlevia.safestcallblocker.Constants;
import com.ixlevia.safestcallblocker.R;

public class AddNumberFragment extends TabFragmentBase
{
	/**
	 * Holds the in-memory blocked list that both the row views and saveList read from; a new one
	 * is built each time the view is created.
	 */
	private BlockedContactArrayAdapter mBlockedArrayAdapter;
	private ListView mListView;
	private AdView mAdView;

	@Override
	public String getTitle()
	{
		return( "Add");
	}

	@Override
	public int getTitleStringId() 
	{
		return( R.string.add);
	}

	@Override
	public int getIconResourceId()
	{
		return( android.R.drawable.ic_menu_add);

	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_add_number, container, false);

		View addFromButton = rootView.findViewById(R.id.add_button);
		addFromButton.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Opens the add-from chooser; a number entered there comes back through the
				// mNewBlockedNumber broadcast, not as a return value.
				FromSelectionUI.showAlert(getActivity());
			}
		});

		mListView = (ListView)rootView.findViewById(R.id.list_blocked_numbers);

		mListView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id)
			{
				AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
				dlg.setTitle(getResources().getString( R.string.select_number_title));

				// The tapped row's contact supplies the number shown as the confirmation message.
				BlockedContact contact = mBlockedArrayAdapter.getItem(position);
				dlg.setMessage( contact.number );
				dlg.setPositiveButton( getResources().getString(R.string.remove), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						// Looks the item up again by position when Remove is pressed, then saves
						// the shortened list so the removal is kept after a restart.
						mBlockedArrayAdapter.remove( mBlockedArrayAdapter.getItem(position) );
						BlockNumberService.saveList( getActivity(), mBlockedArrayAdapter, Constants.KEY_BLOCKED_NUMBERS ); 
					}
				});
				dlg.setCancelable(true);
				dlg.setNegativeButton( getResources().getString( android.R.string.cancel ), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						dialog.dismiss();
					}
				});
				dlg.show();
			}
		}); 

		//Create adapter
		mBlockedArrayAdapter = new BlockedContactArrayAdapter(getActivity(), android.R.layout.simple_list_item_2);
		//Read saved numbers if any
		BlockNumberService.readBlockedNumbersList( getActivity(), mBlockedArrayAdapter );
		mListView.setAdapter( mBlockedArrayAdapter );

		//Register broadcast receiver for any new blocked numbers.
		getActivity().registerReceiver( mNewBlockedNumber, new IntentFilter(Constants.NEW_BLOCKED_NUMBER));

		loadAdView(rootView);

		return rootView;
	}

	/**
	 * Renders each BlockedContact in a two-line row, with the formatted number on top and the name
	 * below. It reads items through the fragment's mBlockedArrayAdapter field rather than through
	 * itself, so that field must point at this same adapter.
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
			TwoLineListItem rowView = null;
			// Reuses a recycled row when the list offers one and otherwise inflates a new one;
			// both paths assume the row is a TwoLineListItem.
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = (TwoLineListItem)inflater.inflate( android.R.layout.simple_list_item_2, null); 
			}
			else
			{
				rowView = (TwoLineListItem) convertView;
			}

			BlockedContact data = mBlockedArrayAdapter.getItem(position);
			// A null item leaves the row with whatever text it showed before.
			if( null != data )
			{
				// Only the displayed text is formatted; the stored number keeps the form it was
				// saved in.
				rowView.getText1().setText( PhoneNumberUtils.formatNumber(data.number));
				rowView.getText2().setText(data.name);
			}

			return (rowView);
		}
	}

	/**
	 * Takes the name and number from the EXTRA_NAME and EXTRA_NUMBER extras, appends them and
	 * saves the full list. No duplicate check is made, so the same number sent twice appears
	 * twice.
	 */
	BroadcastReceiver mNewBlockedNumber = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String name = intent.getStringExtra( Constants.EXTRA_NAME );
			String number = intent.getStringExtra( Constants.EXTRA_NUMBER );

			BlockedContact callModel = new BlockedContact();
			callModel.name = name;
			callModel.number = number;

			mBlockedArrayAdapter.add(callModel);
			BlockNumberService.saveList( context, mBlockedArrayAdapter, Constants.KEY_BLOCKED_NUMBERS );
			mBlockedArrayAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onDestroyView()
	{
		// Undoes the registration made in onCreateView before the superclass tears down; each
		// recreated view registers again.
		getActivity().unregisterReceiver( mNewBlockedNumber );
		super.onDestroyView();
	}

	/**
	 * Creates a banner AdView with the app's ad unit id, places it in the layout's adLayout
	 * container and requests an ad; it runs once per created view, so each view gets its own
	 * banner.
	 */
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

	void onActivityCreate( Bundle savedInstanceState )
	{
		super.onActivityCreated(savedInstanceState);
	}
}
