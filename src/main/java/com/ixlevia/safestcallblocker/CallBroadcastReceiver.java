/*
 * Each broadcast lazily creates the shared static listener, audio manager, telephony manager and
 * settings, then registers the listener for call-state changes. When the phone rings, the listener
 * mutes the ringer, runs decideOnCall and unmutes it again. decideOnCall applies the same rules as
 * BlockNumberService and also treats empty and "unknown" numbers as private, then uses the
 * service's helpers to end the call, notify and log it. The statics are set only once, so the
 * listener keeps the context from the first broadcast.
 */
package com.ixlevia.safestcallblocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/** 
 * A broadcast receiver to monitor/block incoming calls
 * 
 * **/
public class CallBroadcastReceiver extends BroadcastReceiver {
	
	private static String DEBUG_TAG = CallBroadcastReceiver.class.getName();
    private static KillCallListener mPhoneStateListener;
	private static TelephonyManager mTelephonyManager;
	private static AudioManager mAudioManager;
	private static PersistentSettings mSettings;

	/**
	 * Listener to catch an incoming call and then kill it
	 *
	 */
    public class KillCallListener extends PhoneStateListener {
    	Context context;
    	
    	public KillCallListener(Context c) {
    		context = c;
    	}
    	
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			
			switch( state ) {
				case TelephonyManager.CALL_STATE_RINGING:
					// The ringer is muted while the decision runs so a blocked call does not ring
					// briefly, and it is unmuted once decideOnCall returns, whatever the result.
					mAudioManager.setStreamMute(AudioManager.STREAM_RING, true);
					decideOnCall(context, incomingNumber);
					mAudioManager.setStreamMute(AudioManager.STREAM_RING, false);
					break;
			}
		}
    }

    @Override
	public void onReceive(Context context, Intent intent) {
    
    	// Initialize	    	
    	if (mPhoneStateListener == null) {
    	    mPhoneStateListener = new KillCallListener(context);
    	}
    	
    	if (mAudioManager == null) {
    		mAudioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
    	}
    	
    	if (mTelephonyManager == null) {
    	    mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
    	}
    	
    	// Set before listening: the listener may be called with the current state at once.
    	if (mSettings == null)
    		mSettings = PersistentSettings.getInstance(context);
    	
    	// Called on every broadcast with the same static listener and the call-state event.
    	mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

    public void decideOnCall(Context context, String incomingNumber) {
        // Incoming call; check against the blocked list
    	boolean inList = BlockNumberService.isInBlockedList(context, incomingNumber);
	
	    // See if we're blocking all calls
	    if (mSettings.getBoolean(Constants.SETTINGS_BLOCK_ALL_CALLS, false)) {
	        inList = true;
	    }
	    
	    boolean blockPrivateNumber = false;
	    if (mSettings.getBoolean(Constants.SETTINGS_BLOCK_PRIVATE_NUMBERS, true)) {
	    	//  User wants to block private numbers
	    	if (!"".equals(incomingNumber) && incomingNumber != null) {
	        	if ("-1".equals(incomingNumber) || "-2".equals(incomingNumber)) {
	        		blockPrivateNumber = true;
	        	}
	    	} else if (incomingNumber == null) {
	        	blockPrivateNumber = true;
			} else if ("".equals(incomingNumber)) {
				blockPrivateNumber = true;
	    	}
		}

	    // Double check for unknown callers
	    if (mSettings.getBoolean(Constants.SETTINGS_BLOCK_UNKNOWN_NUMBERS, false)) {
	    //  User wants to block unknown callers
	    	if (incomingNumber != null && "unknown".equals(incomingNumber.toLowerCase())) {
	        	blockPrivateNumber = true;
	    	}
		}

	    if (inList || blockPrivateNumber) {
	    	BlockNumberService.killCall(context);
	    	
	    	if (PersistentSettings.getInstance(context).getBoolean(Constants.SETTINGS_SHOW_NOTIFICATIONS, true)) {
	    		BlockNumberService.displayNotification(context, incomingNumber);
	    	}
	    	BlockNumberService.updateBlockedLog(context, incomingNumber);
	    }
    }
}
