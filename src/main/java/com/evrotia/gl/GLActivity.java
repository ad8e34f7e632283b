package com.evrotia.gl;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.evrotia.gl.view.GLContentView;
import com.evrotia.gl.view.GLView;

/**
 * An activity whose screen is a GLContentView showing a tree of GL views.
 */
public class GLActivity extends Activity {
	private GLContentView glContentView;

	/**
	 * Makes the content view the activity's screen; a translucent one shows the screen behind it
	 * where the GL views draw nothing.
	 */
	public void setSurfaceView(GLContentView view, boolean translucent) {
		glContentView = view;
		if (translucent) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		setContentView(view);
	}

	public void setContentGlView(GLView view) {
		if (glContentView == null) {
			setSurfaceView(new GLContentView(this, false), false);
		}
		glContentView.setContentView(view);
	}

	public GLView findGLViewById(int id) {
		GLView root = glContentView != null ? glContentView.getContentView() : null;
		return root != null ? root.findViewById(id) : null;
	}
}
