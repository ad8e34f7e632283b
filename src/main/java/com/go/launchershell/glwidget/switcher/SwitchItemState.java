package com.go.launchershell.glwidget.switcher;

/**
 * Last reported state of one switch: its state or level, and whether it is changing.
 */
public class SwitchItemState {
	public int state;
	public boolean enabled;

	public SwitchItemState(int state, boolean enabled) {
		this.state = state;
		this.enabled = enabled;
	}
}
