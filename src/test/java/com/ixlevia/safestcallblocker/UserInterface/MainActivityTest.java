/*
 * Starts MainActivity and checks the three tab titles in order, that page 0 is shown, that
 * BlockNumberService was started, and that the first two tab fragments put an AdView into their
 * adLayout. It then selects the Log tab and checks that the pager moved and that the log list is
 * shown with an adapter set.
 */
package com.ixlevia.safestcallblocker.UserInterface;

import android.app.ActionBar;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.ixlevia.safestcallblocker.BlockNumberService;
import com.ixlevia.safestcallblocker.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {
	@Test
	public void startShowsAddLogAndSettingsTabsWithBannersAndStartsTheService() {
		MainActivity activity = startMain();
		ActionBar actionBar = activity.getActionBar();
		assertEquals(3, actionBar.getTabCount());
		assertEquals("Add", actionBar.getTabAt(0).getText());
		assertEquals("Log", actionBar.getTabAt(1).getText());
		assertEquals("Settings", actionBar.getTabAt(2).getText());
		assertEquals(0, activity.mViewPager.getCurrentItem());
		assertEquals(BlockNumberService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// The Settings tab is left out of the ad check.
		for (int tab = 0; tab < 2; tab++) {
			LinearLayout adLayout = (LinearLayout) activity.mTabs[tab].getView().findViewById(R.id.adLayout);
			assertTrue(adLayout.getChildAt(0) instanceof AdView);
		}

		actionBar.getTabAt(1).select();
		// Idling lets the page change finish before the log fragment's views are checked.
		idle();
		assertEquals(1, activity.mViewPager.getCurrentItem());
		BlockedCallLogFragment log = (BlockedCallLogFragment) activity.mTabs[1];
		assertTrue(log.mListView.isShown());
		assertNotNull(log.mListView.getAdapter());
	}
}
