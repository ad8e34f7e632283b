// Stand-in for the launcher's widget API: only the members the widgets implement.
package com.go.gowidget.core;

import android.os.Bundle;

import com.evrotia.gl.view.GLView;

public interface IGoWidget3D {

	int getVersion();

	GLView getContentView();

	void setWidgetCallback(WidgetCallback callback);

	int getBackgroundAnimationType();

	GLView getKeepView();

	Object action(int what, int step, boolean forList, Object... params);

	void onStart(Bundle bundle);

	void onStop();

	void onDelete();

	void onRemove();

	void onClearMemory();

	boolean onApplyTheme(Bundle bundle);

	void onEnter();

	void onLeave();

	void onEnableInvalidate();

	void onDisableInvalidate();

	boolean isSupportDisableInvalidate();

	boolean onActivate(boolean isFull, Bundle bundle);

	boolean onDeactivate(boolean immediately, Bundle bundle);
}
