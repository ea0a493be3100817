/*
 * Stand-in for the ActionItem of the 3D QuickAction popup library; it can also be filled after it
 * is built.
 */
package net.londatiga.android3D;

import android.graphics.drawable.Drawable;

public class ActionItem extends net.londatiga.android.ActionItem {

	public ActionItem() {
		super(0, null, null);
	}

	public ActionItem(int actionId, String title, Drawable icon) {
		super(actionId, title, icon);
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
