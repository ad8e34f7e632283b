/*
 * Contract for finding drop targets and insert positions from x/y coordinates, moving the
 * selection, swapping two views and resetting.
 */
package com.go.launchershell.glwidget.switcher.extra;

import com.evrotia.gl.view.GLView;

public interface LayoutController {
	int findInsertIndex(GLView source, GLView target, int x, int y);

	GLView findTargetView(int x, int y, int[] itemOffset, int w, int h,
			int[] state);

	void moveSelection(int x, int y);

	void swapViews(GLView source, GLView target, int result);

	void reset();
}
