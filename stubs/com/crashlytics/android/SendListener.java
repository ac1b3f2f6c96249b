/*
 * Stand-in for the crash-reporting SDK: the prompt's neutral button, which sends the report.
 * RejectOptInListener and AttachMetadataListener, the other two buttons, extend it.
 */
package com.crashlytics.android;

import android.content.DialogInterface;

class SendListener implements DialogInterface.OnClickListener {
	private final PromptRunnable prompt;
	private final boolean send;
	private final boolean attachMetadata;

	SendListener(PromptRunnable prompt) {
		this(prompt, true, false);
	}

	SendListener(PromptRunnable prompt, boolean send, boolean attachMetadata) {
		this.prompt = prompt;
		this.send = send;
		this.attachMetadata = attachMetadata;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		prompt.info.set(send, attachMetadata);
	}
}
