// Stand-in for the launcher's widget API: the calls a widget makes on its host.
package com.go.gowidget.core;

import android.graphics.Rect;

import com.evrotia.gl.view.GLView;

public interface WidgetCallback {

	/** The host fills rect with the widget's global rect and shows fullView over the whole screen. */
	void onShowFullWidget(int widgetId, GLView widget, Rect rect, GLView fullView);

	/** The host takes the full view away again. */
	void onHideFullWidget(int widgetId, GLView widget);
}
