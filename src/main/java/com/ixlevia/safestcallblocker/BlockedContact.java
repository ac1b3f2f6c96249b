/*
 * Holds one stored phone number with an optional name and the time it was blocked, and sorts
 * newest first by timeBlocked.
 */
package com.ixlevia.safestcallblocker;

public class BlockedContact implements Comparable<BlockedContact> {
	public String number;
	public String name;
	public long timeBlocked;
	
	// Newest first
	@Override
	public int compareTo(BlockedContact another) {
	    if (another.timeBlocked > timeBlocked) {
	        return 1;
	    }
	    if (another.timeBlocked < timeBlocked) {
	        return -1;
	    }
	    return 0;
	}
}
