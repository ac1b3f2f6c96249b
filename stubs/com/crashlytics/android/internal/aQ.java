/*
 * Stand-in for the crash-reporting SDK: the prompt's options, d for its negative button and f for
 * its positive one.
 */
package com.crashlytics.android.internal;

public final class aQ {
	public final boolean d;
	public final boolean f;

	public aQ(boolean d, boolean f) {
		this.d = d;
		this.f = f;
	}
}
