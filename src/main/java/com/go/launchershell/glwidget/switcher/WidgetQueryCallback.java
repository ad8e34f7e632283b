package com.go.launchershell.glwidget.switcher;

import android.database.Cursor;

import com.go.launchershell.glwidget.switcher.util.QueryCallback;

/**
 * Applies the widget's 25 stored positions to its order, then starts listening. Any other row count
 * keeps the current order.
 */
class WidgetQueryCallback extends QueryCallback {
	final SwitchWidgetLarge widget;

	WidgetQueryCallback(SwitchWidgetLarge widget) {
		this.widget = widget;
	}

	@Override
	public void onQueryComplete(int token, Object cookie, Cursor c) {
		if (c != null) {
			try {
				if (c.getCount() == 25) {
					final int pos = c.getColumnIndex("switch_pos");
					final int id = c.getColumnIndex("switch_id");
					synchronized (SwitchConstants.LOCK) {
						while (c.moveToNext()) {
							widget.switchConfig.setOrder(c.getInt(pos), c.getInt(id));
						}
					}
				}
			} finally {
				c.close();
			}
		}
		widget.startLoading();
	}
}
