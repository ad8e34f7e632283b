package com.go.launchershell.glwidget.switcher.util;

import android.database.Cursor;

/**
 * Receives the cursor of a ContentQueryHandler query; the callback owns the cursor.
 */
public abstract class QueryCallback {
	public abstract void onQueryComplete(int token, Object cookie, Cursor cursor);
}
