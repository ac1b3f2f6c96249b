/*
 * Base class for UI tests. Before each test it sets named static fields to null by reflection, so
 * singletons and cached system objects from an earlier test's application are rebuilt against the
 * new one. Helpers start MainActivity through setup and then drain the main looper, and they fetch
 * or click the latest AlertDialog, idling after each click so its effects have run before the
 * assertions.
 */
package com.ixlevia.safestcallblocker.UserInterface;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixlevia.safestcallblocker.BlockNumberService;
import com.ixlevia.safestcallblocker.CallBroadcastReceiver;
import com.ixlevia.safestcallblocker.PersistentSettings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a new application; the app's static caches of the last one's preferences and
 * services are cleared, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void clearStaticState() throws Exception {
		// The field names must match the production classes exactly; after a rename,
		// getDeclaredField throws NoSuchFieldException and every test fails here.
		clear(BlockNumberService.class, "appSharedPrefs", "prefsEditor");
		clear(CallBroadcastReceiver.class, "mPhoneStateListener", "mTelephonyManager", "mAudioManager", "mSettings");
		clear(PersistentSettings.class, "mInstance");
	}

	private static void clear(Class<?> owner, String... names) throws Exception {
		for (String name : names) {
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			// Passing a null receiver works only because these fields are static; for an instance
			// field, set would throw NullPointerException.
			field.set(null, null);
		}
	}

	protected ActivityController<MainActivity> startMain(Intent intent) {
		// setup runs create, start, postCreate, resume and visible in that order.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		idle();
		return controller;
	}

	protected MainActivity startMain() {
		return startMain(new Intent(app, MainActivity.class)).get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static AlertDialog latestDialog() {
		// Returns the most recently shown dialog across all activities, or null if none has been
		// shown, so callers read it right after the action that shows one.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void click(AlertDialog dialog, int whichButton) {
		dialog.getButton(whichButton).performClick();
		idle();
	}
}
