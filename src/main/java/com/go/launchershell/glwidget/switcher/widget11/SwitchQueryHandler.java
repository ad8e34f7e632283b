/*
 * Saves a widget's chosen switch id through the switcher provider and then ends the setting
 * activity. A query for the widget's rows leads to a delete followed by an insert when rows exist,
 * or to a direct insert otherwise. When the insert completes, the handler broadcasts the
 * config-finish action with the activity's result extras and finishes the activity. Every step
 * goes through the activity's queryHandler with token 0.
 */
package com.go.launchershell.glwidget.switcher.widget11;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.go.launchershell.glwidget.switcher.SwitcherProvider;

public class SwitchQueryHandler extends AsyncQueryHandler {
	final Switch11SettingActivity settingActivity;
	@Override
	protected void onInsertComplete(int token, Object cookie, Uri uri) {
		Log.d("3dswitch", "Switch11SettingActivity SwitchQueryHandler onInsertComplete");
		super.onInsertComplete(token, cookie, uri);
		Intent dataIntent =new Intent("com.go.launchershell.gowidget_action_config_finish");
        // Extras are copied only when present; the broadcast goes out either way before the
        // activity finishes.
        if(settingActivity.resultExtras!=null){
        	dataIntent.putExtras(settingActivity.resultExtras);
        }
        settingActivity.sendBroadcast(dataIntent);
        Log.d("3dswitch", "Switch11SettingActivity SwitchQueryHandler onInsertComplete "+dataIntent.toString());
        settingActivity.finish();
	}
	
	public SwitchQueryHandler(Switch11SettingActivity settingActivity,ContentResolver resolver) {
		super(resolver);
		this.settingActivity = settingActivity;
	}
	 
	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		super.onQueryComplete(token, cookie, cursor);
		Log.d("3dswitch", "Switch11SettingActivity SwitchQueryHandler onQueryComplete");
		// With a null cursor nothing further happens, so no insert, broadcast or finish follows.
		if(cursor!=null){
			int count = cursor.getCount();
			// The cursor is closed right after counting, since only the row count is used.
			cursor.close();
			Log.d("3dswitch", "Switch11SettingActivity SwitchQueryHandler onQueryComplete count:"+count);
			if(count>0){
				settingActivity.queryHandler.startDelete(0, 0, SwitcherProvider.CONTENT_URI, "widget_id="+settingActivity.widgetId, null);
			}else{
				ContentValues values=new ContentValues();
				values.put("widget_id",settingActivity.widgetId);
	        	values.put("switch_id",settingActivity.switchId);
	        	
	        	settingActivity.queryHandler.startInsert(0, 0, SwitcherProvider.CONTENT_URI, values);
			}
		}
		
	}
	
	@Override
	protected void onDeleteComplete(int token, Object cookie, int result) {
		super.onDeleteComplete(token, cookie, result);
		// The insert runs regardless of how many rows the delete removed.
		ContentValues values=new ContentValues();
		values.put("widget_id",settingActivity.widgetId);
    	values.put("switch_id",settingActivity.switchId);
    	
    	settingActivity.queryHandler.startInsert(0, 0, SwitcherProvider.CONTENT_URI, values);
    	Log.d("3dswitch", "Switch11SettingActivity SwitchQueryHandler onDeleteComplete  mWidgetId"+settingActivity.widgetId+" mSwitchId:"+settingActivity.switchId);
	}
}
