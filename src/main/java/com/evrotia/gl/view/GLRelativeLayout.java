package com.evrotia.gl.view;

import android.content.Context;

/**
 * The group GLViewLayoutComparator orders; no widget layout or code puts children in one, so it
 * adds no placement rules of its own.
 */
public class GLRelativeLayout extends GLViewGroup {

	public GLRelativeLayout(Context context) {
		super(context);
	}
}
