/*
 * Stand-in for the crash-reporting SDK: the prompt's answer, kept and handed to Crashlytics.
 */
package com.crashlytics.android;

final class PromptAnswer {
	private final Crashlytics crashlytics;
	boolean send;
	boolean attachMetadata;

	PromptAnswer(Crashlytics crashlytics) {
		this.crashlytics = crashlytics;
	}

	void set(boolean send, boolean attachMetadata) {
		this.send = send;
		this.attachMetadata = attachMetadata;
		crashlytics.answer(send, attachMetadata);
	}
}
