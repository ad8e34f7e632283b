/*
 * Starts LockScreenActivity from any Context. NEW_TASK lets contexts that are not activities, such
 * as services, launch it.
 */
package com.go.launchershell.glwidget.switcher;

import android.content.Context;
import android.content.Intent;

/**
 * 锁屏界面启动类
 */
public final class LockScreenLauncher {
    public static void start(Context context) {
        Intent intent = new Intent(context, LockScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
