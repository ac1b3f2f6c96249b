/*
 * Launches MainActivity in Robolectric and runs any pending main-looper work. It then prints the
 * window title and walks the whole view tree depth first, printing each visible, non-empty text
 * and a placeholder for ad views.
 */
package com.ixlevia.safestcallblocker;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlevia.safestcallblocker.UserInterface.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, in Robolectric, and prints the texts its screen shows. Run by
 * the README's start command; surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs tasks posted to the main looper during setup, so the views they create exist before
		// the tree is printed.
		shadowOf(activity.getMainLooper()).idle();
		System.out.println("== " + activity.getTitle());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden view, or one with no visible area on screen, is skipped together with all its
		// children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view.getClass().getPackage().getName().startsWith("com.google.ads")) {
			System.out.println("[ad banner]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
