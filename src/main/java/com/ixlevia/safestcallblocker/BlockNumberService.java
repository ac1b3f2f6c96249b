/*
 * Decides whether an incoming call should be ended, and when it should, ends it, posts a
 * notification and adds the number to a stored log. onStartCommand reads the call state and number
 * from the start intent's extras and only acts while the phone is ringing. CallBroadcastReceiver
 * also calls the static helpers directly. The blocked-number list and the blocked-call log are
 * both stored as Gson JSON strings in the default SharedPreferences. The preferences and editor
 * are static and created lazily by whichever helper runs first, which is why every helper checks
 * prefsEditor before using them.
 */
package com.ixlevia.safestcallblocker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevia.safestcallblocker.UserInterface.MainActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 
 * A service to monitor/block incoming calls
 * 
 * **/

public class BlockNumberService extends Service {

	private static String DEBUG_TAG = BlockNumberService.class.getName();
	/**
	 * Shared by all static helpers and set together with prefsEditor in initSharedPrefs.
	 */
	private static SharedPreferences appSharedPrefs;
	private static SharedPreferences.Editor prefsEditor;
	private Resources mResources;
	
	private static void initSharedPrefs(Context context) {
	    // Uses the application context so the static field does not hold on to a service or
	    // activity.
	    appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	    prefsEditor = appSharedPrefs.edit();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it can only be started.
		return null;
	}
	// Try to kill the ringing
	public static boolean killCall(Context context) {
	    boolean success = true;
	    try {
	        TelephonyManager tm = (TelephonyManager) context
	                .getSystemService(Context.TELEPHONY_SERVICE);
	        // Uses reflection to call the hidden getITelephony method on the runtime
	        // TelephonyManager class, then calls endCall on the object it returns. Any failure,
	        // such as a missing method, denied access or a null result, is caught and logged, and
	        // the method returns false.
	        Class<?> c = Class.forName(tm.getClass().getName());
	        Method m = c.getDeclaredMethod("getITelephony");
	        m.setAccessible(true);
	        Object telephonyService = m.invoke(tm); // Get the internal ITelephony object
	        c = Class.forName(telephonyService.getClass().getName()); // Get its class
	        m = c.getDeclaredMethod("endCall"); // Get the "endCall()" method
	        m.invoke(telephonyService); // invoke endCall()
	    } catch (Exception e) { // Many things can go wrong with reflection calls
	            Log.d(DEBUG_TAG, "PhoneStateReceiver **" + e.toString());
	        success = false;
	    }
	    return success;
	}

	/**
	 * Returns true at the first stored contact whose number equals incomingNumber exactly, so
	 * "+15551234" and "5551234" do not match, and a null incomingNumber never matches.
	 */
	static boolean isInBlockedList(Context context, String incomingNumber) {
	    boolean inList = false;
	    ArrayList<BlockedContact> blackList = BlockNumberService.getBlockedList(context);
	    for (BlockedContact contact: blackList) {
	        if (contact.number.equals(incomingNumber)) {
	        	return true;
	        }
	    }
	    
	    return inList;
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	if (prefsEditor == null) {
        	initSharedPrefs(this);
    	}
		
        // A sticky service can be restarted with a null intent, and the service then does nothing
        // until the next start.
        if (intent != null) {
        	Bundle bundle = intent.getExtras();
        	if (bundle == null) {
        		// Returning START_STICKY asks the system to restart the service if it is killed.
        		return Service.START_STICKY;
        	}
        	mResources = getResources();
            String state = bundle.getString(TelephonyManager.EXTRA_STATE);
            String incomingNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            
            // Only the ringing state is checked; other call states pass through without any
            // action.
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
        	    boolean inList = false;

                // Incoming call; check against the blocked list
            	inList = isInBlockedList(this, incomingNumber);

                // See if we're blocking all calls
                if (PersistentSettings.getInstance(this).
                		getBoolean(Constants.SETTINGS_BLOCK_ALL_CALLS, false)) {
        	        // Blocking all calls overrides the result of the list lookup.
        	        inList = true;
                }
                
                boolean blockPrivateNumber = false;
                // This defaults to true, so private numbers are blocked until the user turns the
                // setting off.
                if (PersistentSettings.getInstance(this).
                		getBoolean(Constants.SETTINGS_BLOCK_PRIVATE_NUMBERS, true)) {
                	// User wants to block private numbers
                	if (!"".equals(incomingNumber) && incomingNumber != null) {
		            	// The values "-1" and "-2" are treated as private callers.
		            	if ("-1".equals(incomingNumber) || "-2".equals(incomingNumber)) {
		            		blockPrivateNumber = true;
		            	}
                	} else if (incomingNumber == null) {
	            		// A null number counts as private. An empty string matches neither branch,
	            		// so it is not treated as private here.
	            		blockPrivateNumber = true;
                	}
            	}

                // The call is ended first, then the notification is shown, then the log is
                // updated. The log entry is written even when notifications are turned off.
                if (inList || blockPrivateNumber) {
                	BlockNumberService.killCall(this);
                	if (PersistentSettings.getInstance(this).
                			getBoolean(Constants.SETTINGS_SHOW_NOTIFICATIONS, true)) {
                		BlockNumberService.displayNotification(this, incomingNumber);
                	}
                    BlockNumberService.updateBlockedLog(this, incomingNumber);
                }
            }
        }
        return Service.START_STICKY;
    }

	/**
	* displayNotification
	* 
	* displays a notification to the user about blocked numbers
	* 
	* @param incomingNumber the blocked number, or null for a private number
	* 
	*/
	public static void displayNotification(Context context, String incomingNumber) {
	            
        NotificationManager notificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
        
        Resources res = context.getResources();
        
        Intent showLogIntent = new Intent();                                                 
        showLogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        showLogIntent.setClass(context, MainActivity.class);
        showLogIntent.setAction(Constants.ACTION_SHOW_LOG);
        
        // The pending intent opens MainActivity with the show-log action. FLAG_CANCEL_CURRENT
        // replaces any earlier pending intent made with the same request code.
        PendingIntent contentIntent = PendingIntent.getActivity(context, Constants.NOTIFICATION_ID, showLogIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        if (incomingNumber != null) {
        	// Numbers shorter than two characters, such as "" or "7", are shown as the
        	// private-number string. "-1" has two characters, so it is shown as it is.
        	if (incomingNumber.length() < 2) {
        		incomingNumber = res.getString(R.string.private_number);
        	}
        } else {
    		incomingNumber = res.getString(R.string.private_number);
        }
        // The text is the number followed by the call-blocked suffix string, for example "5551234"
        // plus that suffix.
        CharSequence tickerText = incomingNumber + res.getString(R.string.call_blocked);
        
        nb.setContentIntent(contentIntent);
        nb.setSmallIcon(R.drawable.ic_notification);
        nb.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher));
        nb.setTicker(tickerText);
        nb.setWhen(System.currentTimeMillis());
        nb.setAutoCancel(true);
        nb.setContentTitle(res.getString(R.string.call_blocked_title));
        nb.setContentText(incomingNumber + res.getString(R.string.call_blocked));
        
        Notification notification = nb.build();
        
        // Adds the default lights and sets a custom green LED that is on for 300 ms and off for
        // 1000 ms.
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.ledARGB = Color.GREEN;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
        
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        
        // Every notification uses the same ID, so each newly blocked call replaces the previous
        // notification instead of adding another one.
        notificationManager.notify(Constants.NOTIFICATION_ID, notification);
	}
	   
    /**
     * Reads the whole log, appends the new entry and writes the whole JSON back. The log is loaded
     * sorted newest first and the new entry goes at the end, so the stored order is not sorted;
     * readers sort when they load it.
     */
    public static void updateBlockedLog(Context context, String number) {
    	BlockedContact contact = new BlockedContact();
    	contact.number = number;
    	contact.timeBlocked = System.currentTimeMillis();
        ArrayList<BlockedContact> blockedList = getBlockedListLog(context);
        blockedList.add(contact);
        saveList(context, blockedList, Constants.KEY_BLOCKED_LOG);
    }
    /**
     * Serializes the entire list to one JSON string under the given key. commit() writes it
     * synchronously before returning.
     */
    public static void saveList(Context context, ArrayList<BlockedContact> numberList, String key) {
    	if (prefsEditor == null) {
        	initSharedPrefs(context);
    	}
        Gson gson = new Gson();       
        String jsonNumberList = gson.toJson(numberList);
        prefsEditor.putString(key, jsonNumberList);
        prefsEditor.commit();
    }

    /**
     * Copies the adapter's items into a plain list so Gson serializes the items themselves rather
     * than the adapter.
     */
    public static void saveList(Context context, ArrayAdapter<?> numberList, String key) {
    	if (prefsEditor == null) {
        	initSharedPrefs(context);
    	}
        Gson gson = new Gson();
        
        List<Object> temp = new ArrayList<Object>();
        for (int i = 0; i < numberList.getCount(); i++) {
        	temp.add(numberList.getItem(i));
        }
        
        String jsonNumberList = gson.toJson(temp);
        prefsEditor.putString(key, jsonNumberList);
        prefsEditor.commit();
    }
    
    /**
     * A missing key reads as "", which returns a new empty list. Otherwise entries are sorted
     * newest first using BlockedContact.compareTo.
     */
    public static ArrayList<BlockedContact> getBlockedListLog(Context context) {
    	if (prefsEditor == null) {
        	initSharedPrefs(context);
    	}
        Gson gson = new Gson();

        ArrayList<BlockedContact> numberList = null;
        String jsonBlockedNumbers = appSharedPrefs.getString(Constants.KEY_BLOCKED_LOG, "");

        if (!(jsonBlockedNumbers == null || "".equals(jsonBlockedNumbers))) {
	        // Read out the blocked numbers
	        Type type = new TypeToken<List<BlockedContact>>(){}.getType();
	        numberList = gson.fromJson(jsonBlockedNumbers, type);
	        Collections.sort(numberList);
        } else {
            // Nothing in the list
            numberList = new ArrayList<BlockedContact>();
        }
        
        return numberList;
    }

    /**
     * Fills the adapter with the log sorted newest first. If no log is stored, the adapter is left
     * as it is rather than cleared.
     */
    public static void readBlockedListLog(Context context, ArrayAdapter<BlockedContact> numberList) {
    	if (prefsEditor == null) {
        	initSharedPrefs(context);
    	}
        Gson gson = new Gson();
        String jsonBlockedNumbers = appSharedPrefs.getString(Constants.KEY_BLOCKED_LOG, "");

        if (!(jsonBlockedNumbers == null || "".equals(jsonBlockedNumbers))) {
	        // Read out the blocked numbers
	        Type type = new TypeToken<List<BlockedContact>>(){}.getType();
	        ArrayList<BlockedContact> privateList = gson.fromJson(jsonBlockedNumbers, type);
	        Collections.sort(privateList);
	        // Clearing before adding replaces the adapter's contents instead of appending to them.
	        numberList.clear();
	        for (int i = 0; i < privateList.size(); i++) {
	        	BlockedContact contact = privateList.get(i);
	            numberList.add(contact);
	        }
        }
    }

    /**
     * Reads the numbers the user chose to block, sorted newest first by timeBlocked; a missing key
     * returns an empty list.
     */
    public static ArrayList<BlockedContact> getBlockedList(Context context) {
    	if (prefsEditor == null) {
        	initSharedPrefs(context);
    	}
        Gson gson = new Gson();
        ArrayList<BlockedContact> numberList = null;
        String jsonBlockedNumbers = appSharedPrefs.getString(Constants.KEY_BLOCKED_NUMBERS, "");

		if (!(jsonBlockedNumbers == null || "".equals(jsonBlockedNumbers))) {
	        // Read out the blocked numbers
	        Type type = new TypeToken<List<BlockedContact>>(){}.getType();
	        numberList = gson.fromJson(jsonBlockedNumbers, type);
	        Collections.sort(numberList);
		} else {
	        // Nothing in the list
	        numberList = new ArrayList<BlockedContact>();
		}
		
		return numberList;
    }
    
    /**
     * Reverses the stored order instead of sorting it, so the entry saved last shows first. For
     * example, stored [A, B, C] appears as C, B, A. If no list is stored, the adapter is left
     * unchanged.
     */
    public static void readBlockedNumbersList(Context context, ArrayAdapter<BlockedContact> numberList) {
    	if (prefsEditor == null) {
        	initSharedPrefs(context);
    	}
        Gson gson = new Gson();
        String jsonBlockedNumbers = appSharedPrefs.getString(Constants.KEY_BLOCKED_NUMBERS, "");

        if (!(jsonBlockedNumbers == null || "".equals(jsonBlockedNumbers))) {
	        // Read out the blocked numbers
	        Type type = new TypeToken<List<BlockedContact>>(){}.getType();
	        ArrayList<BlockedContact> privateList = gson.fromJson(jsonBlockedNumbers, type);
	        numberList.clear();
	        Collections.reverse(privateList);
	        for (int i = 0; i < privateList.size(); i++) {
	        	BlockedContact contact = privateList.get(i);
	            numberList.add(contact);
	        }
        }
    }

}
