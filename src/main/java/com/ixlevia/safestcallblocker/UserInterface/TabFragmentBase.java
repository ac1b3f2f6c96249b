/*
 * Base class that each tab fragment extends; MainActivity reads the title string id and icon id
 * from it to build the action-bar tab.
 */
package com.ixlevia.safestcallblocker.UserInterface;

import android.support.v4.app.Fragment;

/**
 * A tab of MainActivity: its title and icon.
 */
public abstract class TabFragmentBase extends Fragment
{
	public abstract String getTitle();

	public abstract int getTitleStringId();

	public abstract int getIconResourceId();
}
