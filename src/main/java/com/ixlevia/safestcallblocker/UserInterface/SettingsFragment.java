/*
 * Builds the settings tab, in which six checkboxes each mirror one boolean in PersistentSettings
 * and a button opens a store search link. onCreateView inflates the layout and reads each setting
 * with its own default. It sets the checkbox from that value and only then attaches a listener
 * that writes every toggle straight back under the same key. The three overrides at the top supply
 * the tab's title text, its title string resource and its icon.
 */
package com.ixlevia.safestcallblocker.UserInterface;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixlevia.safestcallblocker.Constants;
import com.ixlevia.safestcallblocker.PersistentSettings;
import com.ixlevia.safestcallblocker.R;

public class SettingsFragment extends TabFragmentBase		
{			
	@Override
	public String getTitle() 
	{
		return "Settings";
	}
	@Override
	public int getTitleStringId() 
	{
		return R.string.settings_title;
	}
	@Override
	public int getIconResourceId() 
	{
		// A platform drawable is used, so the tab icon needs no app resource.
		return android.R.drawable.ic_menu_preferences;
	}


	/**
	 * Android recreates fragments through an empty public constructor.
	 */
	public SettingsFragment() {
	}
	
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	public static final String ARG_SECTION_NUMBER = "section_number";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_settings, container,
				false);
				
				CheckBox checkBoxBlockAllCalls = (CheckBox)rootView.findViewById(R.id.checkbox_block_all_calls);
				// An unset key reads as false, so blocking all calls is off on first run.
				boolean blockAllCalls = PersistentSettings.getInstance(getActivity()).getBoolean(Constants.SETTINGS_BLOCK_ALL_CALLS, false);
				// setChecked runs before the listener is attached, so loading the saved value does
				// not trigger a write back.
				checkBoxBlockAllCalls.setChecked(blockAllCalls);
		        
		        checkBoxBlockAllCalls.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		        {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) 
					{						
						// Each toggle is saved at once, and getActivity() is looked up when the
						// click happens rather than held from creation.
						PersistentSettings.getInstance(getActivity()).putBoolean(Constants.SETTINGS_BLOCK_ALL_CALLS, isChecked);										
					}					        	
		        });
		        
		        CheckBox checkBoxBlockAllPrivateNumbers = (CheckBox)rootView.findViewById(R.id.checkbox_block_private_numbers);
				// Default true, so private-number blocking is on until the user clears it.
				boolean blockAllPrivateNumbersCalls = PersistentSettings.getInstance(getActivity()).getBoolean(Constants.SETTINGS_BLOCK_PRIVATE_NUMBERS, true);
				checkBoxBlockAllPrivateNumbers.setChecked(blockAllPrivateNumbersCalls);
		        
				checkBoxBlockAllPrivateNumbers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		        {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) 
					{						
						PersistentSettings.getInstance(getActivity()).putBoolean(Constants.SETTINGS_BLOCK_PRIVATE_NUMBERS, isChecked);										
					}					        	
		        });
		        
		        CheckBox checkBoxBlockAllUnknownNumbers = (CheckBox)rootView.findViewById(R.id.checkbox_block_unknown_numbers);
				// Default false: unknown numbers are allowed until the user enables this.
				boolean blockUnknownNumberCalls = PersistentSettings.getInstance(getActivity()).getBoolean(Constants.SETTINGS_BLOCK_UNKNOWN_NUMBERS, false);
				checkBoxBlockAllUnknownNumbers.setChecked(blockUnknownNumberCalls);
		        
				checkBoxBlockAllUnknownNumbers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		        {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) 
					{						
						// Stored under SETTINGS_BLOCK_UNKNOWN_NUMBERS, separate from the
						// private-number key above.
						PersistentSettings.getInstance(getActivity()).putBoolean(Constants.SETTINGS_BLOCK_UNKNOWN_NUMBERS, isChecked);										
					}					        	
		        });
				
		        // This box stores SETTINGS_BLOCK_SMS, which is a different key from the
		        // SETTINGS_BLOCK_ALL_SMS box below; the two are saved independently.
		        CheckBox checkBoxBlockAllSmsUnknownNumbers = (CheckBox)rootView.findViewById(R.id.checkbox_block_sms);
				boolean blockUnknownNumberSmsMessages = PersistentSettings.getInstance(getActivity()).getBoolean(Constants.SETTINGS_BLOCK_SMS, false);
				checkBoxBlockAllSmsUnknownNumbers.setChecked(blockUnknownNumberSmsMessages);
		        
				checkBoxBlockAllSmsUnknownNumbers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		        {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) 
					{						
						PersistentSettings.getInstance(getActivity()).putBoolean(Constants.SETTINGS_BLOCK_SMS, isChecked);										
					}					        	
		        });
		        
		        CheckBox checkBoxBlockAllSmsMessages = (CheckBox)rootView.findViewById(R.id.checkbox_block_all_sms);
				boolean blockAllSmsMessages = PersistentSettings.getInstance(getActivity()).getBoolean(Constants.SETTINGS_BLOCK_ALL_SMS, false);
				checkBoxBlockAllSmsMessages.setChecked(blockAllSmsMessages);
		        
				checkBoxBlockAllSmsMessages.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		        {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) 
					{						
						// Stored under SETTINGS_BLOCK_ALL_SMS, which reads as false when unset.
						PersistentSettings.getInstance(getActivity()).putBoolean(Constants.SETTINGS_BLOCK_ALL_SMS, isChecked);										
					}					        	
		        });
		        
				
				CheckBox checkBoxShowNotifications = (CheckBox)rootView.findViewById(R.id.checkbox_show_notifications);
				// Unlike the SMS settings, notifications default to on.
				boolean showNotifications = PersistentSettings.getInstance(getActivity()).getBoolean(Constants.SETTINGS_SHOW_NOTIFICATIONS, true);
				checkBoxShowNotifications.setChecked(showNotifications);
		        
				checkBoxShowNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		        {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) 
					{						
						PersistentSettings.getInstance(getActivity()).putBoolean(Constants.SETTINGS_SHOW_NOTIFICATIONS, isChecked);										
					}					        	
		        });
		
		
		
		// Opens the store search with ACTION_VIEW; the system picks whichever installed app
		// handles the http link, such as a store app or a browser.
		Button showOtherApps = (Button)rootView.findViewById(R.id.button_show_other_apps);
		showOtherApps.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                    String MARKET_URI = "http://market.android.com/search?q=pub:\"Example Publisher\"";
                    Uri marketUri= Uri.parse(MARKET_URI);
                    Intent intent = new Intent(Intent.ACTION_VIEW,marketUri);
                    getActivity().startActivity(intent);
            }
    });		
		
		
		return rootView;
	}
}
