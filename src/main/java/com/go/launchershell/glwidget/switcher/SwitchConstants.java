/*
 * Shared tables of four brightness levels and six timeouts in milliseconds, plus the lock that
 * SwitchOrder.moveSwitch synchronizes on.
 */
package com.go.launchershell.glwidget.switcher;

/**
 * 开关层常量类
 */
public class SwitchConstants {
	public static final int[] BRIGHTNESS_LEVELS = new int[] { -1, 25, 150, 255 };
	public static final int[] TIMEOUT_MILLIS
			= new int[] { 15000, 30000, 60000, 300000, 600000, -1 };
	public static final Object LOCK = new Object();
}
