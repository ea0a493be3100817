/*
 * Stand-in for the ActionItem of the QuickAction popup library: an icon and a title under an
 * action id.
 */
package net.londatiga.android;

import android.graphics.drawable.Drawable;

public class ActionItem {
	protected int actionId;
	protected String title;
	protected Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}
}
