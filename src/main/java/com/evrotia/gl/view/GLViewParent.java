package com.evrotia.gl.view;

import android.graphics.Rect;

/**
 * Parent side of the GL view tree: child membership, layout requests and routing of focus and
 * overlay calls.
 */
public interface GLViewParent {
	void addChild(GLView child);

	void removeChild(GLView child);

	boolean hasChild(GLView child);

	void bringChildToFront(GLView child);

	boolean isLayoutRequested();

	void requestLayout();

	void requestChildRectangleOnScreen(GLView child, Rect rectangle);
	
	void requestChildFocus(GLView child, GLView focused);

	void setOverlayVisible(boolean visible);
	
	GLViewParent getParentWrapper();
	
	GLViewParent focusSearch(int[] position, Rect previousFocusRect);

	boolean showContextMenuForChild(GLView child);

	void clearChildFocus(GLView child);

	void focusableViewAvailable(GLView child);

	void childDrawableStateChanged(GLView child);
}
