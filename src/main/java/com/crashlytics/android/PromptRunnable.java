/*
 * Builds and shows a dialog asking the user about sending a report, with its text taken from
 * PromptText and its optional buttons chosen by PromptOptions. The constructor only stores
 * references, and run() builds the views and shows the dialog. The send button is always added as
 * the neutral button. The reject and attach-metadata buttons are added as the negative and
 * positive buttons only when their option flag is set. Every button listener is given this
 * runnable, so it can reach crashlytics and info.
 */
package com.crashlytics.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.util.Linkify;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.internal.PromptOptions;

final class PromptRunnable implements Runnable {
	
	/**
	 * Package-visible so that the listeners built with this runnable can read it.
	 */
	final Crashlytics crashlytics;
	
	private Activity activity;
	final PromptAnswer info;
	private PromptText promptText;
	private PromptOptions options;
	
	
	PromptRunnable(final Crashlytics crashlytics, final Activity activity, final PromptAnswer info, 
			final PromptText promptText, final PromptOptions options) {
		this.crashlytics = crashlytics;
		this.activity = activity;
		this.info = info;
		this.promptText = promptText;
		this.options = options;
	}

	@Override
	public final void run() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final SendListener listener = new SendListener(this);
		
		final float scale = activity.getResources().getDisplayMetrics().density;
		// Five density-independent units are converted to pixels using the screen density read
		// above, so the padding looks the same on every screen density.
		final int messagePadding  = Crashlytics.dpToPixels(crashlytics, scale, 5);
		
        final TextView message = new TextView(activity);
        // Makes any links, email addresses or phone numbers in the message clickable.
        message.setAutoLinkMask(Linkify.ALL);
        message.setText(promptText.getMessage());
        message.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
        message.setPadding(messagePadding, messagePadding, messagePadding, messagePadding);
        message.setFocusable(false);
        
        // Wrapping the message in a ScrollView lets a long message scroll inside the dialog.
        final ScrollView scrollView = new ScrollView(activity);
        scrollView.setPadding(Crashlytics.dpToPixels(crashlytics, scale, 14), Crashlytics.dpToPixels(crashlytics, scale, 2)
            , Crashlytics.dpToPixels(crashlytics, scale, 10), Crashlytics.dpToPixels(crashlytics, scale, 12));
        scrollView.addView(message);
        
        // Because the dialog is not cancelable, the back key does not dismiss it, and the user has
        // to press one of the buttons.
        builder.setView(scrollView).setTitle(promptText.getTitle()).setCancelable(false)
            .setNeutralButton(promptText.getSendButtonText(), listener);

        if (options.showRejectOptInButton) {
            final RejectOptInListener rejectOptInListener = new RejectOptInListener(this);
            builder.setNegativeButton(promptText.getRejectOptInButtonText(), rejectOptInListener);
        }

        if (options.showAttachMetadataButton) {
            final AttachMetadataListener attachMetadataListener = new AttachMetadataListener(this);
            builder.setPositiveButton(promptText.getAttachMetadataButtonText(), attachMetadataListener);
        }

        builder.show();
	}

}
