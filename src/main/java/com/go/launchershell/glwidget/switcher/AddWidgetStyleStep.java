/*
 * Single upgrade step that moves the switcher schema from version 1 to 2 by calling
 * SwitcherDbHelper.addWidgetStyleColumn and passing its result up.
 */
package com.go.launchershell.glwidget.switcher;

import android.database.sqlite.SQLiteDatabase;

class AddWidgetStyleStep extends UpgradeStep {
    final SwitcherDbHelper helper2;

    AddWidgetStyleStep(SwitcherDbHelper switcherdbhelper) {
        super(switcherdbhelper);
        helper2 = switcherdbhelper;
    }

    @Override
    boolean upgrade(SQLiteDatabase sqlitedatabase) {
        return helper2.addWidgetStyleColumn(sqlitedatabase);
    }
}
