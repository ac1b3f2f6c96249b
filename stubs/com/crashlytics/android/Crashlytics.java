/*
 * Stand-in for the crash-reporting SDK, which no registry serves. start() keeps an uncaught
 * exception as a pending report and, at the next start from an Activity, asks through
 * PromptRunnable whether to send it. There is no server: a sent report is recorded in this
 * stand-in's own preferences.
 */
package com.crashlytics.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.crashlytics.android.internal.PromptOptions;

public class Crashlytics implements Thread.UncaughtExceptionHandler {
	static final String PREFS_NAME = "crashlytics";
	static final String PENDING_REPORT = "pending_report";
	static final String SENT_REPORT = "sent_report";

	private final Context context;
	private final SharedPreferences prefs;
	private final Thread.UncaughtExceptionHandler previousHandler;

	private Crashlytics(Context context, Thread.UncaughtExceptionHandler previousHandler) {
		this.context = context.getApplicationContext();
		this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		this.previousHandler = previousHandler;
	}

	public static void start(Context context) {
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (previous instanceof Crashlytics) {
			previous = ((Crashlytics) previous).previousHandler;
		}
		Crashlytics crashlytics = new Crashlytics(context, previous);
		Thread.setDefaultUncaughtExceptionHandler(crashlytics);

		if (context instanceof Activity && crashlytics.prefs.contains(PENDING_REPORT)) {
			Activity activity = (Activity) context;
			PromptText promptText = new PromptText("Send crash report?",
					"The app stopped unexpectedly last time. Send a report about it?",
					"Send", "Send with details", "Don't send");
			activity.runOnUiThread(new PromptRunnable(crashlytics, activity, new PromptAnswer(crashlytics),
					promptText, new PromptOptions(true, true)));
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		prefs.edit().putString(PENDING_REPORT, Log.getStackTraceString(throwable)).commit();
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, throwable);
		}
	}

	/** Acts on the prompt's answer: the pending report is sent, or dropped, and cleared. */
	void answer(boolean send, boolean attachMetadata) {
		String report = prefs.getString(PENDING_REPORT, "");
		SharedPreferences.Editor editor = prefs.edit().remove(PENDING_REPORT);
		if (send) {
			if (attachMetadata) {
				report += "\n" + context.getPackageName() + " on " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
			}
			editor.putString(SENT_REPORT, report);
		}
		editor.commit();
	}

	/** Turns dp into pixels. */
	static int dpToPixels(Crashlytics crashlytics, float density, int dp) {
		return (int) (dp * density + 0.5f);
	}
}
