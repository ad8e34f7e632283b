/*
 * Applies a finished slot query to the view's slot manager. It then calls registerObservers in
 * every case, including a null cursor or one that is rejected.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33;

import android.database.Cursor;

import com.go.launchershell.glwidget.switcher.SwitchConstants;
import com.go.launchershell.glwidget.switcher.util.QueryCallback;

class SwitchQueryCallback extends QueryCallback {

	final Switch33View mView;

	SwitchQueryCallback(Switch33View view) {
		mView = view;
	}

	@Override
	public void onQueryComplete(int token, Object cookie, Cursor c) {
		if (c != null) {
			// only a complete set of 29 slots is applied
			if (c.getCount() == 29) {
				try {
					final int pos = c.getColumnIndex("switch_pos");
					final int id = c.getColumnIndex("switch_id");
					// Holds the same lock swapSlots uses, so a swap cannot interleave with
					// loading; switch_pos is 1-based, and setSlot skips positions outside 1..29.
					synchronized (SwitchConstants.LOCK) {
						while (c.moveToNext()) {
							final int position = c.getInt(pos);
							final int switchId = c.getInt(id);
							mView.dataManager.setSlot(position, switchId);
						}
					}
				} catch (Exception e) {
				} finally {
					// An exception in the middle of the loop keeps the rows already applied; the
					// cursor is closed on every path.
					c.close();
				}
			} else {
				c.close();
			}
		}

		mView.registerObservers();
	}
}
