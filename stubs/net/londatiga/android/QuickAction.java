/*
 * Stand-in for the QuickAction popup library: a popup of the action items (icon over title) shown
 * at a view. A tap closes it and reports the item's position and action id to the listener that is
 * set at that moment.
 */
package net.londatiga.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QuickAction {
	private final Context context;
	private final List<ActionItem> items = new ArrayList<ActionItem>();
	private OnActionItemClickListener listener;

	public QuickAction(Context context) {
		this.context = context;
	}

	public void addActionItem(ActionItem item) {
		items.add(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		LinearLayout track = new LinearLayout(context);
		track.setBackgroundColor(0xFFFFFFFF);
		final PopupWindow window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		for (int i = 0; i < items.size(); i++) {
			final ActionItem item = items.get(i);
			final int pos = i;
			TextView view = new TextView(context);
			view.setText(item.title);
			view.setTextColor(0xFF000000);
			view.setPadding(16, 16, 16, 16);
			view.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					window.dismiss();
					onItemClick(pos, item.actionId);
				}
			});
			track.addView(view);
		}
		window.showAsDropDown(anchor);
	}

	protected void onItemClick(int pos, int actionId) {
		if (listener != null) {
			listener.onItemClick(this, pos, actionId);
		}
	}

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}
}
