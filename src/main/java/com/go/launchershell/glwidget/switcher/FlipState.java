/*
 * Pairs a rotation animation with its item view and a flipping flag.
 */
package com.go.launchershell.glwidget.switcher;

import com.evrotia.gl.animation.Rotate3DAnimation;

class FlipState {
	public Rotate3DAnimation animation;
    public SwitchItemView itemView;
    public boolean flipping = false;
}
