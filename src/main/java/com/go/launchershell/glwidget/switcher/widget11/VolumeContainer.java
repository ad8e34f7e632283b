package com.go.launchershell.glwidget.switcher.widget11;

import android.content.Context;
import android.util.AttributeSet;

import com.elrilia.nextlauncher.widget.switcher.R;
import com.evrotia.gl.view.GLFrameLayout;

/**
 * The volume panel that flies in and out; it holds the rings and the close button. Style 2 takes
 * the "_33" panel look, as VolumeView takes the "_33" icons and the activity the "_33" close button.
 */
public class VolumeContainer extends GLFrameLayout {

	public VolumeContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStyle(int style) {
		if (style == 2) {
			setBackgroundResource(R.drawable.volume_bg_33);
		}
	}
}
