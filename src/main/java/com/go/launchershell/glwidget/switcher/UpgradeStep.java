/*
 * Base for schema upgrade steps; SwitcherDbHelper.onUpgrade runs them in order and stops at the
 * first one that returns false.
 */
package com.go.launchershell.glwidget.switcher;

import android.database.sqlite.SQLiteDatabase;

abstract class UpgradeStep {
    final SwitcherDbHelper helper;

    UpgradeStep(SwitcherDbHelper switcherdbhelper) {
        super();
        helper = switcherdbhelper;
    }

    abstract boolean upgrade(SQLiteDatabase sqlitedatabase);
}
