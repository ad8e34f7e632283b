/*
 * Saves one Switch33View's slot layout to SwitcherProvider off the UI thread. doInBackground
 * replaces every stored row for the view's widget id with one row per current slot, then clears
 * the view's rowsIncomplete flag.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.go.launchershell.glwidget.switcher.SwitcherProvider;

public class SaveSwitchesTask extends AsyncTask<Void, Void, Void> {

	final Switch33View mView;
	private final ContentResolver mResolver;

	public SaveSwitchesTask(Switch33View view, ContentResolver resolver) {
		super();
		mView = view;
		mResolver = resolver;
	}

	protected Void saveSwitches(Void... arg0) {
		try {
			// Deleting first means the rows are replaced rather than merged, so no stale positions
			// from an earlier save survive.
			mResolver.delete(SwitcherProvider.CONTENT_URI, "widget_id = " + mView.widgetId, null);

			final int[] slots = mView.dataManager.getSlots();
			final ContentValues[] values = new ContentValues[slots.length];
			for (int i = 0; i < slots.length; i++) {
				values[i] = new ContentValues();
				values[i].put("widget_id", mView.widgetId);
				// Positions are stored 1-based, the numbering setSlot expects when a query reads
				// them back; slot index 0 is saved as switch_pos 1.
				values[i].put("switch_pos", (i + 1));
				values[i].put("switch_id", slots[i]);
				values[i].put("switch_widget_style", 2);
			};
			mResolver.bulkInsert(SwitcherProvider.CONTENT_URI, values);
			// Only reached when both the delete and the insert finish; if either throws, the catch
			// below leaves rowsIncomplete as it was.
			mView.rowsIncomplete = false;
		} catch (Exception e) {
		}

		return null;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		return saveSwitches(arg0);
	}
}
