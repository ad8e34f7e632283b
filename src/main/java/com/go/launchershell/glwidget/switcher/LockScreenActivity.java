/*
 * onCreate either locks at once, when the admin component is already active, or asks the user to
 * activate it and waits for the result. Both paths end in lockAndFinish, which checks activation
 * again, so a refused request only closes the screen.
 */
package com.go.launchershell.glwidget.switcher;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

/**
 * Locks the screen at once through the device policy service. The first time, the user is asked to
 * make LockScreenAdminReceiver a device administrator.
 */
public class LockScreenActivity extends Activity {

	private DevicePolicyManager policyManager;
	private ComponentName admin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		policyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
		admin = new ComponentName(this, LockScreenAdminReceiver.class);
		if (policyManager.isAdminActive(admin)) {
			lockAndFinish();
		} else {
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
			// Request code 1 is not checked later; any result from this request goes on to
			// lockAndFinish.
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		lockAndFinish();
	}

	private void lockAndFinish() {
		if (policyManager.isAdminActive(admin)) {
			policyManager.lockNow();
		}
		finish();
	}
}
