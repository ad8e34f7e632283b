/*
 * Passes the cursor from each completed query straight to the view's loadFromCursor, ignoring the
 * token and cookie.
 */
package com.go.launchershell.glwidget.switcher.widget11;

import android.database.Cursor;

import com.go.launchershell.glwidget.switcher.util.CursorQueryCallback;

class SwitchCursorCallback extends CursorQueryCallback {
	final Switch11View view;
	SwitchCursorCallback(Switch11View view){
		this.view=view;
	}
	@Override
	public void onQueryComplete(int token, Object cookie, Cursor cursor) {
		view.loadFromCursor(cursor);
	}

}
