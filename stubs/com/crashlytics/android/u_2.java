/*
 * Stand-in for the crash-reporting SDK: the prompt's answer, kept and handed to Crashlytics.
 */
package com.crashlytics.android;

final class u_2 {
	private final Crashlytics crashlytics;
	boolean send;
	boolean attachMetadata;

	u_2(Crashlytics crashlytics) {
		this.crashlytics = crashlytics;
	}

	void a(boolean send, boolean attachMetadata) {
		this.send = send;
		this.attachMetadata = attachMetadata;
		crashlytics.answer(send, attachMetadata);
	}
}
