/*
 * Stand-in for the 3D QuickAction popup library: the same popup as the QuickAction stand-in, with
 * its own listener type. The animation style is accepted and not drawn.
 */
package net.londatiga.android3D;

import android.content.Context;

import net.londatiga.android.QuickAction;

public class QuickAction3D extends QuickAction {
	private OnActionItemClickListener listener;

	public QuickAction3D(Context context) {
		super(context);
	}

	public void setAnimStyle(int style) {
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onItemClick(int pos, int actionId) {
		if (listener != null) {
			listener.onItemClick(this, pos, actionId);
		}
	}

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction3D source, int pos, int actionId);
	}
}
