package com.go.launchershell.glwidget.switcher.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

/**
 * Runs queries off the calling thread and hands each result to its callback on the thread that
 * created the handler.
 */
public class ContentQueryHandler extends AsyncQueryHandler {
	private QueryCallback callback;

	public ContentQueryHandler(ContentResolver resolver) {
		super(resolver);
	}

	public void setQueryCallback(QueryCallback callback) {
		this.callback = callback;
	}

	public void setCallback(QueryCallback callback) {
		setQueryCallback(callback);
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		// With no callback nobody owns the cursor, so it is closed here.
		if (callback != null) {
			callback.onQueryComplete(token, cookie, cursor);
		} else if (cursor != null) {
			cursor.close();
		}
	}
}
