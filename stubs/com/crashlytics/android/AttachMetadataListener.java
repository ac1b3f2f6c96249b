/*
 * Stand-in for the crash-reporting SDK: the prompt's positive button, which sends the report with
 * its metadata attached.
 */
package com.crashlytics.android;

final class AttachMetadataListener extends SendListener {
	AttachMetadataListener(PromptRunnable prompt) {
		super(prompt, true, true);
	}
}
