/*
 * Runnable that calls finish on the BrightnessSettingActivity it was given whenever run is
 * invoked.
 */
package com.go.launchershell.glwidget.switcher;

class FinishActivityRunnable implements Runnable {
    final BrightnessSettingActivity activity;

    FinishActivityRunnable(BrightnessSettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
