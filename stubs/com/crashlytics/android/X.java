/*
 * Stand-in for the crash-reporting SDK: the prompt's texts.
 */
package com.crashlytics.android;

final class X {
	private final String title;
	private final String message;
	private final String sendButton;
	private final String attachMetadataButton;
	private final String rejectButton;

	X(String title, String message, String sendButton, String attachMetadataButton, String rejectButton) {
		this.title = title;
		this.message = message;
		this.sendButton = sendButton;
		this.attachMetadataButton = attachMetadataButton;
		this.rejectButton = rejectButton;
	}

	String a() {
		return title;
	}

	String b() {
		return message;
	}

	String c() {
		return sendButton;
	}

	String d() {
		return attachMetadataButton;
	}

	String e() {
		return rejectButton;
	}
}
