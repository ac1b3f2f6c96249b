/*
 * Stand-in for the crash-reporting SDK: the prompt's negative button, which drops the report
 * unsent.
 */
package com.crashlytics.android;

final class r extends q {
	r(PromptRunnable prompt) {
		super(prompt, false, false);
	}
}
