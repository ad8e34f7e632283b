/*
 * Callback that SwitcherChangeReceiver invokes for each switch status it receives.
 */
package com.go.launchershell.glwidget.switcher;

public interface SwitchStatusListener {
	void onStatusChanged(int type, int level, boolean isChanging);
}
