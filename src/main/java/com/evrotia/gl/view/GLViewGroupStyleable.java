package com.evrotia.gl.view;

/**
 * The ViewGroup attributes GLViewGroup reads, indexed as its parseAttributes switch expects.
 */
final class GLViewGroupStyleable {
	static final int[] attrs = {
		android.R.attr.clipChildren,
		android.R.attr.clipToPadding,
		android.R.attr.layoutAnimation,
		android.R.attr.animationCache,
		android.R.attr.persistentDrawingCache,
		android.R.attr.alwaysDrawnWithCache,
		android.R.attr.addStatesFromChildren,
		android.R.attr.descendantFocusability
	};

	private GLViewGroupStyleable() {
	}
}
