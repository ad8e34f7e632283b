/*
 * Callback that DragAnimation invokes from its draw pass once its progress reaches 1.
 */
package com.go.launchershell.glwidget.switcher.extra;

public interface DragAnimationListener {
	public void onAnimationFinished(DragAnimation animation);
}
