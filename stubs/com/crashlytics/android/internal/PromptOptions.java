/*
 * Stand-in for the crash-reporting SDK: the prompt's options, whether it shows its negative
 * button and its positive one.
 */
package com.crashlytics.android.internal;

public final class PromptOptions {
	public final boolean showRejectOptInButton;
	public final boolean showAttachMetadataButton;

	public PromptOptions(boolean showRejectOptInButton, boolean showAttachMetadataButton) {
		this.showRejectOptInButton = showRejectOptInButton;
		this.showAttachMetadataButton = showAttachMetadataButton;
	}
}
