package com.go.launchershell.glwidget.switcher;

import android.os.AsyncTask;

import com.elrilia.nextlauncher.widget.switcher.R;
import com.evrotia.system.hardware.UsbStorageUtil;

class SdCardSwitchTask extends AsyncTask<Boolean, Void, Boolean> {

	final SwitchService service;

	private int switchId;

	/**
	 * Switch 14 toggles USB mass storage and 15 mounts or unmounts the volume. Other
	 * ids do nothing and report success.
	 */
	public SdCardSwitchTask(SwitchService service, int switchId) {
		super();
		this.service = service;
		this.switchId = switchId;
	}

	@Override
	protected Boolean doInBackground(Boolean... params) {

		return applySwitch(params);
	}

	protected Boolean applySwitch(Boolean... params) {
        // Missing params also count as success, so no failure toast is shown.
        Boolean result = true;

        if (params != null && params.length >= 1) {
            boolean isEnable = params[0];
            switch (switchId) {
            case 14:
                result = UsbStorageUtil.setUsbMassStorageEnabled(
                        service.getApplicationContext(), isEnable);
                break;

            case 15:
                result = UsbStorageUtil.mountOrUnmountVolume(
                        service.getApplicationContext(), isEnable);
                break;

            default:
                break;
            }
        }

        return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
		super.onPostExecute(result);
	}

	protected void handleResult(Boolean result) {
		// On failure, shows a switch-specific toast and asks the service for that switch's status
		// again. Success needs no follow-up here.
		if (!result) {
			switch (switchId) {
            case 14:
                service.showToast(R.string.sdcard_change_mass_mode_fail);
                service.requestStatus(switchId);
                break;

            case 15:
                service.showToast(R.string.sdcard_change_volumn_mode_fail);
                service.requestStatus(switchId);
                break;

            default:
                break;
            }
		}
	}

}
