// Stand-in for the launcher that hosts the widgets (not rebuilt): it creates one widget by class name
// (intent extra "widget") or from its layout (extra "layout"), shows its content view in a GLContentView, and drives the widget's lifecycle;
// Back closes the widget's full-screen view.
package com.go.gowidget.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.evrotia.gl.view.GLContentView;
import com.evrotia.gl.view.GLFrameLayout;
import com.evrotia.gl.view.GLLayoutInflater;
import com.evrotia.gl.view.GLView;

public class WidgetHostActivity extends Activity implements WidgetCallback {

	public IGoWidget3D widget;
	public GLFrameLayout root;
	public GLView fullView;
	int widgetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = new GLFrameLayout(this);
		String layout = getIntent().getStringExtra("layout");
		int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (layout != null) {
			// A widget built from its layout (extra "layout") fills a square block of cells as wide as the screen.
			widget = (IGoWidget3D) GLLayoutInflater.from(this).inflate(
					getResources().getIdentifier(layout, "layout", getPackageName()), root, false);
			width = getResources().getDisplayMetrics().widthPixels;
		} else {
			try {
				widget = (IGoWidget3D) Class.forName(getIntent().getStringExtra("widget"))
						.getConstructor(Context.class).newInstance(this);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		widgetId = getIntent().getIntExtra("gowidget_Id", 100);
		// The widget sits at the top of the screen and measures itself, as in a launcher cell row.
		root.addView(widget.getContentView(), new GLFrameLayout.LayoutParams(width, width));
		GLContentView contentView = new GLContentView(this, false);
		contentView.setContentView(root);
		setContentView(contentView);
		widget.setWidgetCallback(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Bundle bundle = new Bundle();
		bundle.putInt("gowidget_Id", widgetId);
		widget.onStart(bundle);
	}

	@Override
	protected void onStop() {
		widget.onStop();
		super.onStop();
	}

	public boolean activate() {
		return widget.onActivate(true, new Bundle());
	}

	public boolean deactivate(boolean immediately) {
		return widget.onDeactivate(immediately, new Bundle());
	}

	/**
	 * While the widget shows a full-screen view, Back goes first to that view; if the view does not take it,
	 * the widget is deactivated instead of the launcher finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && fullView != null) {
			if (!fullView.onKeyDown(keyCode, event)) {
				deactivate(false);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The user takes the widget off the screen: the launcher removes it, then deletes its data. */
	public void deleteWidget() {
		widget.onRemove();
		widget.onDelete();
		root.removeView(widget.getContentView());
	}

	@Override
	public void onShowFullWidget(int id, GLView view, Rect rect, GLView full) {
		int[] loc = new int[2];
		view.getLocationInWindow(loc);
		rect.set(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
		fullView = full;
		root.addView(full, new GLFrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onHideFullWidget(int id, GLView view) {
		if (fullView != null) {
			root.removeView(fullView);
			fullView = null;
		}
	}
}
