package com.crashlytics.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.util.Linkify;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.internal.aQ;

/**
 * Builds and shows a prompt dialog from the given activity. Dialogs and views must be created on
 * the UI thread, so this must run there.
 */
final class PromptRunnable implements Runnable {
	
	final Crashlytics crashlytics;
	
	private Activity activity;
	final u_2 info;
	private X promptText;
	private aQ options;
	
	
	PromptRunnable(final Crashlytics crashlytics, final Activity activity, final u_2 info, 
			final X promptText, final aQ options) {
		this.crashlytics = crashlytics;
		this.activity = activity;
		this.info = info;
		this.promptText = promptText;
		this.options = options;
	}

	@Override
	public final void run() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final q listener = new q(this);
		
		final float scale = activity.getResources().getDisplayMetrics().density;
		final int messagePadding  = Crashlytics.access$2200(crashlytics, scale, 5);
		
        final TextView message = new TextView(activity);
        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
        // message into tappable links.
        message.setAutoLinkMask(Linkify.ALL);
        message.setText(promptText.b());
        message.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
        message.setPadding(messagePadding, messagePadding, messagePadding, messagePadding);
        message.setFocusable(false);
        
        final ScrollView scrollView = new ScrollView(activity);
        scrollView.setPadding(Crashlytics.access$2200(crashlytics, scale, 14), Crashlytics.access$2200(crashlytics, scale, 2)
            , Crashlytics.access$2200(crashlytics, scale, 10), Crashlytics.access$2200(crashlytics, scale, 12));
        scrollView.addView(message);
        
        // Not cancelable, so back or a tap outside won't close it and one of the buttons must be
        // pressed. The neutral button is always added; the other two depend on the options flags.
        builder.setView(scrollView).setTitle(promptText.a()).setCancelable(false)
            .setNeutralButton(promptText.c(), listener);

        if (options.d) {
            final r rejectOptInListener = new r(this);
            builder.setNegativeButton(promptText.e(), rejectOptInListener);
        }

        if (options.f) {
            final s attachMetadataListener = new s(this);
            builder.setPositiveButton(promptText.d(), attachMetadataListener);
        }

        builder.show();
	}

}
