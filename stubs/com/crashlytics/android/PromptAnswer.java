/*
 * Stand-in for the crash-reporting SDK: hands the prompt's answer to Crashlytics.
 */
package com.crashlytics.android;

final class PromptAnswer {
	private final Crashlytics crashlytics;

	PromptAnswer(Crashlytics crashlytics) {
		this.crashlytics = crashlytics;
	}

	void set(boolean send, boolean attachMetadata) {
		crashlytics.answer(send, attachMetadata);
	}
}
