/*
 * Background task that replaces a widget's saved switch order: it deletes the widget's rows,
 * bulk-inserts one row per switch in the current order, then clears hasData; errors are only
 * logged.
 */
package com.go.launchershell.glwidget.switcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

public class SaveSwitchesTask extends AsyncTask<Void, Void, Void> {
	final SwitchWidgetLarge widget;
	private final ContentResolver resolver;

	public SaveSwitchesTask(SwitchWidgetLarge switchwidgetlarge, ContentResolver contentresolver) {
		super();
		widget = switchwidgetlarge;
		resolver = contentresolver;
	}

	protected Void saveSwitches(Void... params) {
		try {
			StringBuffer where = new StringBuffer();
			where.append("widget_id = ");
			where.append(widget.widgetId);
			resolver.delete(SwitcherProvider.CONTENT_URI, where.toString(), null);
			// Positions start at 1: order {5, 2, 9} for widget 7 gives rows (7,1,5), (7,2,2) and
			// (7,3,9), all with style 1.
			int switchIds[] = widget.switchConfig.getOrder();
			ContentValues valuesArray[] = new ContentValues[switchIds.length];
			int i = 0;
			for (i = 0; i < switchIds.length; i++) {
				valuesArray[i] = new ContentValues();
				valuesArray[i].put("widget_id", Integer.valueOf(widget.widgetId));
				valuesArray[i].put("switch_pos", Integer.valueOf(i + 1));
				valuesArray[i].put("switch_id", Integer.valueOf(switchIds[i]));
				valuesArray[i].put("switch_widget_style", 1);
			}

			// SwitcherProvider has no bulkInsert, so the platform default calls insert once per
			// row and notifies observers each time.
			resolver.bulkInsert(SwitcherProvider.CONTENT_URI, valuesArray);
			widget.hasData = false;
		} catch (Exception exception) {
			Log.e("SwitchWidgetLarge", "query db error ", exception);
		}
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return saveSwitches(params);
	}
}
