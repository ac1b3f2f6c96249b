/*
 * Stand-in for the crash-reporting SDK: the prompt's neutral button, which sends the report.
 * r and s, the other two buttons, extend it.
 */
package com.crashlytics.android;

import android.content.DialogInterface;

class q implements DialogInterface.OnClickListener {
	private final PromptRunnable prompt;
	private final boolean send;
	private final boolean attachMetadata;

	q(PromptRunnable prompt) {
		this(prompt, true, false);
	}

	q(PromptRunnable prompt, boolean send, boolean attachMetadata) {
		this.prompt = prompt;
		this.send = send;
		this.attachMetadata = attachMetadata;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		prompt.info.a(send, attachMetadata);
	}
}
