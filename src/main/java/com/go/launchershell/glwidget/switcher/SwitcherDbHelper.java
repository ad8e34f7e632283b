/*
 * Opens the switcher settings database at version 2. onCreate makes the switcher table with the
 * version-2 column already present. An upgrade from version 1 runs the UpgradeStep list, whose
 * only step adds switch_widget_style through addColumn; addColumn skips any column that hasColumn
 * already finds.
 */
package com.go.launchershell.glwidget.switcher;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SwitcherDbHelper extends SQLiteOpenHelper {
	private boolean upgradeOk = true;
	
	public SwitcherDbHelper(Context context) {
		super(context, "setting.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + "switcher" + " (_id INTEGER PRIMARY KEY, widget_id INTEGER, switch_pos INTEGER, " + "switch_id INTEGER " + ", " + "switch_widget_style" + " INTEGER)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// These guards keep the step index in range: with one step, only old 1 to new 2 enters the
		// loop, as i runs from 0 while i < 1.
		if(oldVersion < 1) {
			return;
		}
		if(oldVersion > newVersion) {
			return;
		}
		if(newVersion > 2) {
			return;
		}
		ArrayList<UpgradeStep> list = new ArrayList<UpgradeStep>();
		list.add(new AddWidgetStyleStep(this));
		int startVersion = oldVersion - 1;
		int endVersion  = newVersion - 1;
		for(int i = startVersion; i < endVersion; i++) {
			// A false result stops later steps, and upgradeOk keeps the last result.
			upgradeOk = list.get(i).upgrade(db);
			if(!upgradeOk) {
				break;
			}
		}
		list.clear();
		list = null;
	}
	//版本2 增加属性　switch_widget_style
	final boolean addWidgetStyleColumn(SQLiteDatabase db) {
		// Runs ALTER TABLE switcher ADD switch_widget_style numeric, then sets the column to 1 on
		// existing rows; returns true whatever addColumn did.
		addColumn(db,"switcher","switch_widget_style","numeric","1");
		return true;
	}
	private void addColumn(SQLiteDatabase db, String table, String column, String type,
            String defValue) {
    	if(hasColumn(db, table, column))
    		return;
        // On any SQL error the exception is printed and the transaction ends without success, so
        // the ALTER and UPDATE roll back together.
        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE " + table + " ADD " + column + ' ' + type);
            if(defValue != null) {
            	// Only type text gets the default wrapped in single quotes.
            	if(type.equals("text"))
            		defValue = '\'' + defValue + '\'';
            	db.execSQL("update " + table + " set " + column + " = " + defValue);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    private boolean hasColumn(SQLiteDatabase db, String table, String column) {
        boolean hascolumn = false;
        Cursor cursor = null;
        try {
            // Selecting a missing column throws and is caught, so the method returns false, as it
            // also does when getColumnIndex returns -1.
            cursor = db.query(table, new String[] {
                column
            }, null, null, null, null, null);
            if(cursor != null) {
                int column_index = cursor.getColumnIndex(column);
                if(column_index >= 0)
                    hascolumn = true;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
            cursor = null;
        }
        return hascolumn;
    }

}
