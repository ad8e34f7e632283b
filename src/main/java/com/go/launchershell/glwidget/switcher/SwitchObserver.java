/*
 * Content observer that, on any change, marks the widget stale and schedules message 1 on its
 * delayHandler.
 */
package com.go.launchershell.glwidget.switcher;

import android.database.ContentObserver;
import android.os.Handler;

class SwitchObserver extends ContentObserver {
    final SwitchWidgetLarge widget;

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        widget.hasData = false;
        // Pending 1s are removed first, so a burst of changes queues only one message.
        widget.delayHandler.removeMessages(1);
        widget.delayHandler.sendEmptyMessageDelayed(1, 0);
    }

    public SwitchObserver(SwitchWidgetLarge switchwidgetlarge, Handler handler) {
        super(handler);
        widget = switchwidgetlarge;
    }
}
