package com.go.launchershell.glwidget.switcher.extra;

import com.evrotia.gl.view.GLView;

/**
 * Finds drop targets and insert positions for dragged views, and reorders them.
 */
public interface LayoutController {
	int findInsertIndex(GLView dragedGLView, GLView target, int x, int y);

	GLView findTargetView(int left, int top, int[] response, int insertX, int insertY,
			int[] insertIndex);

	void moveSelection(int which, int insertIndex);

	void swapViews(GLView dragedGLView, GLView insertView, int insertIndex);

	void reset();
}
