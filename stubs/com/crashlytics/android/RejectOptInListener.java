/*
 * Stand-in for the crash-reporting SDK: the prompt's negative button, which drops the report
 * unsent.
 */
package com.crashlytics.android;

final class RejectOptInListener extends SendListener {
	RejectOptInListener(PromptRunnable prompt) {
		super(prompt, false, false);
	}
}
