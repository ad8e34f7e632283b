package com.go.launchershell.glwidget.switcher.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixel conversion. Static fields call it while their classes load, before any init, so the
 * density starts from the system's.
 */
public final class DimenUtil {
	private static float density = Resources.getSystem().getDisplayMetrics().density;

	public static void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static int dipToPx(float dip) {
		return (int) (dip * density + 0.5f);
	}

	public static int dpToPx(float dp) {
		return dipToPx(dp);
	}
}
