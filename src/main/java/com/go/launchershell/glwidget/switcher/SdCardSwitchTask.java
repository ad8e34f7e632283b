package com.go.launchershell.glwidget.switcher;

import android.os.AsyncTask;

import com.elrilia.nextlauncher.widget.switcher.R;
import com.evrotia.system.hardware.UsbStorageUtil;

class SdCardSwitchTask extends AsyncTask<Boolean, Void, Boolean> {

	final SwitchService service;

	private int mode;

	/**
	 * mode is a switch id: 14 toggles USB mass storage and 15 mounts or unmounts the volume. Other
	 * ids do nothing and report success.
	 */
	public SdCardSwitchTask(SwitchService service, int mode) {
		super();
		this.service = service;
		this.mode = mode;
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
            switch (mode) {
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
		// On failure, shows a mode-specific toast and asks the service for that switch's status
		// again. Success needs no follow-up here.
		if (!result) {
			switch (mode) {
            case 14:
                service.showToast(R.string.sdcard_change_mass_mode_fail);
                service.requestStatus(mode);
                break;

            case 15:
                service.showToast(R.string.sdcard_change_volumn_mode_fail);
                service.requestStatus(mode);
                break;

            default:
                break;
            }
		}
	}

}
