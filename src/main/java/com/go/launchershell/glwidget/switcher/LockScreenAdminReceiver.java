package com.go.launchershell.glwidget.switcher;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device administrator with only the force-lock policy (res/xml/lock_screen_admin.xml), which
 * LockScreenActivity needs for DevicePolicyManager.lockNow.
 */
public class LockScreenAdminReceiver extends DeviceAdminReceiver {
}
