/*
 * Orders GL views by top edge, then left edge, then height, then width, each ascending.
 */
package com.evrotia.gl.view;

import java.util.Comparator;

class GLViewLayoutComparator implements Comparator {
	final GLRelativeLayout layout;

	GLViewLayoutComparator(GLRelativeLayout layout) {
		this.layout = layout;
	}

	public int compare(Object o1, Object o2) {
		return compareViews((GLView) o1, (GLView) o2);
	}

	public int compareViews(GLView v1, GLView v2) {
		// Subtraction supplies the sign; e.g. tops 10 and 30 give -20, so the first view sorts
		// earlier.
		int compare = v1.getTop() - v2.getTop();
		
		if (compare == 0) {
			compare = v1.getLeft() - v2.getLeft();
			if (compare == 0) {
				compare = v1.getHeight() - v2.getHeight();
				if (compare == 0) {
					compare = v1.getWidth() - v2.getWidth();
				}
			}
		}
		return compare;
	}
}
