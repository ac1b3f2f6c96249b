/*
 * Lists the device call log so the user can pick a number to block. onCreate reads the list type
 * from the launching intent and, only for OUTGOING_CALLS, builds the row adapter and the click
 * handler. It then fills the adapter through readCallLogs and attaches it to the list. Tapping a
 * row broadcasts that entry's name and number under the NEW_BLOCKED_NUMBER action and closes the
 * screen. onStart widens the window to at least 90% of the screen width.
 */
package com.ixlevia.safestcallblocker.UserInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevia.safestcallblocker.CallLogModel;
import com.ixlevia.safestcallblocker.Constants;
import com.ixlevia.safestcallblocker.R;

import java.util.ArrayList;

public class SelectFromCallLogActivity extends Activity 
{	
	private ArrayAdapter<CallLogModel> listAdapter;
	private ListView mListView;
	ArrayList<CallLogModel> mCallLogs = new ArrayList<CallLogModel>();
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_add_from);
		
		mListView = (ListView) this.findViewById(R.id.listview_items);
		
		// Get data via the key
		Bundle extras = getIntent().getExtras();
		// The launching intent is expected to carry an extras bundle with ADD_LIST_TYPE set.
		int callType = extras.getInt(Constants.ADD_LIST_TYPE);
		
		// listAdapter is created only in this branch, and readCallLogs below fills that same
		// adapter, so it has to exist before that call.
		if (callType == Constants.OUTGOING_CALLS)
		{
			listAdapter = new FromCallLogsArrayAdapter(this, R.layout.list_item_call_log);
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					//broadcast the selected number as a new blocked number, finish activity
					
					CallLogModel selected = listAdapter.getItem(position);
						
		    		// No selection is stored here; whoever receives the NEW_BLOCKED_NUMBER
		    		// broadcast gets the entry as EXTRA_NAME and EXTRA_NUMBER.
		    		Intent i = new Intent();		    		
		    		i.putExtra(Constants.EXTRA_NAME, selected.getName());
		    		i.putExtra(Constants.EXTRA_NUMBER, selected.getNumber());
		    		i.setAction(Constants.NEW_BLOCKED_NUMBER);
		    		SelectFromCallLogActivity.this.sendBroadcast(i);
		    		
		    		SelectFromCallLogActivity.this.finish();
				}
				
			});
		}
		
		// Rows are read synchronously on the main thread before the adapter is attached to the
		// list.
		readCallLogs();
		
		mListView.setAdapter(listAdapter);		
		
	}

	/**
	 * The computed width is 90% of the screen, worked out in integer pixels: a 1080 px screen
	 * gives 90*1080/100 = 972 px. Math.max keeps a larger explicit window width. MATCH_PARENT (-1)
	 * and WRAP_CONTENT (-2) are negative, so with either of those the 972 px wins.
	 */
	public void onStart() {
        super.onStart();

        int screen_width = this.getResources().getDisplayMetrics().widthPixels;
        
        // a value between 0 and 100 for the percentage of your screen that the new
        //window will take up
        int new_window_width = (90 * screen_width / 100);

        // Get the attributes of the window
        WindowManager.LayoutParams param=this.getWindow().getAttributes();

        // Modify the window's width 
        param.width = Math.max(param.width, new_window_width);

        // Apply the newly changed attributes back to the window
        this.getWindow().setAttributes(param);
    }
	
	/**
	 * Turns each CallLogModel that readCallLogs adds into one list_item_call_log row.
	 */
	public class FromCallLogsArrayAdapter extends ArrayAdapter<CallLogModel>
	{
		LayoutInflater mInflator;
		
		public FromCallLogsArrayAdapter(Context context, int resource) 
		{			
			super(context, resource);
			mInflator = LayoutInflater.from(context);
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			CallLogModel callLogModel = getItem(position);
						
			View view = mInflator.inflate(R.layout.list_item_call_log, null);
			
			TextView nameTV = (TextView) view.findViewById(R.id.nameTV);
			TextView numberTV = (TextView)view.findViewById(R.id.numberTV);
			TextView dateTV = (TextView)view.findViewById(R.id.dateTV);
			TextView durationTV = (TextView)view.findViewById(R.id.durationTV);
			
			// formatNumber reformats the stored number for display; a result of "-1" or "-2" is
			// replaced by the private_number label.
			String number = PhoneNumberUtils.formatNumber(callLogModel.getNumber());
			if("-1".equals(number) || "-2".equals(number))
			{
				number = getResources().getString(R.string.private_number);
			}
			
			nameTV.setText(callLogModel.getName());
			numberTV.setText(number);
			dateTV.setText(callLogModel.getDate());			
			// For example, a stored duration of 75 is shown as "Duration:75 secs".
			durationTV.setText("Duration:"+callLogModel.getDuration()+" secs");
			return view;
		}
		
	}
	

	/**
	 * Clears the adapter, then adds one CallLogModel per call log row, in the newest-first order
	 * of the query.
	 */
	private void readCallLogs() 
	{
		listAdapter.clear();
	    
	 // Request all columns of the call log, newest first
	    Cursor cursor = this.getContentResolver().query(
	            CallLog.Calls.CONTENT_URI, // Use the call log table
	            null, // Return all columns
	            null,
	            null,
	            CallLog.Calls.DEFAULT_SORT_ORDER); // Sort by date, newest first
	    
	    // If the query returns null, the list stays empty.
	    if (cursor != null) 
	    {
            while (cursor.moveToNext()) 
            {	                
                String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                // The number itself is shown and blocked; the cached number label only names its type.
                String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                
                long dateLong = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                long durationLong = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
                
                // the call log stores the duration in seconds
                String duration = Long.toString(durationLong);
                // FORMAT_SHOW_DATE renders only the calendar date of the millisecond timestamp, so
                // calls on the same day show the same text.
                String date = DateUtils.formatDateTime(this, dateLong, DateUtils.FORMAT_SHOW_DATE);
                
                // CACHED_NAME is null when no contact name is cached for the number. The no_name
                // string then fills both the row and the EXTRA_NAME sent on click.
                if(name==null)
                {
                	name=getResources().getString(R.string.no_name);
                }
                
                
                CallLogModel callLogModel = new CallLogModel(name, number, duration, date);
                
                listAdapter.add(callLogModel);
                
            }
	        cursor.close();	        
	    }
	    
	    
	}

	
}
