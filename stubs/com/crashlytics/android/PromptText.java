/*
 * Stand-in for the crash-reporting SDK: the prompt's texts.
 */
package com.crashlytics.android;

final class PromptText {
	private final String title;
	private final String message;
	private final String sendButton;
	private final String attachMetadataButton;
	private final String rejectOptInButton;

	PromptText(String title, String message, String sendButton, String attachMetadataButton, String rejectOptInButton) {
		this.title = title;
		this.message = message;
		this.sendButton = sendButton;
		this.attachMetadataButton = attachMetadataButton;
		this.rejectOptInButton = rejectOptInButton;
	}

	String getTitle() {
		return title;
	}

	String getMessage() {
		return message;
	}

	String getSendButtonText() {
		return sendButton;
	}

	String getAttachMetadataButtonText() {
		return attachMetadataButton;
	}

	String getRejectOptInButtonText() {
		return rejectOptInButton;
	}
}
