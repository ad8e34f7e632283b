package com.evrotia.system.setting;

import android.content.ContentResolver;
import android.content.Context;

public class AutoSyncSwitch {

	/**
	 * @return <code>true</code> if accounts sync automatically (the master sync switch).
	 */
	public static boolean isAutoSyncOn(Context context) {
		return ContentResolver.getMasterSyncAutomatically();
	}

	public static void setAutoSyncOn(Context context, boolean on) {
		ContentResolver.setMasterSyncAutomatically(on);
	}
}
