package com.evrotia.gl.view;

import android.graphics.Rect;

/**
 * Parent side of the GL view tree: child membership, layout requests and routing of focus,
 * invalidation and touch-interception calls.
 */
public interface GLViewParent {
	void addChild(GLView child);

	void removeChild(GLView child);

	boolean hasChild(GLView child);

	void bringChildToFront(GLView child);

	boolean isLayoutRequested();

	void requestLayout();

	void invalidateChild(GLView child, Rect dirty);
	
	void requestChildFocus(GLView child, GLView focused);

	void requestDisallowInterceptTouchEvent(boolean disallowIntercept);
	
	GLViewParent getParentWrapper();
	
	GLViewParent invalidateChildInParent(int[] location, Rect dirty);

	boolean showContextMenuForChild(GLView child);

	void clearChildFocus(GLView child);

	void focusableViewAvailable(GLView child);

	void childDrawableStateChanged(GLView child);
}
