/*
 * Turns switch status broadcasts into SwitchStatusListener calls. register listens on the given
 * context for the single-switch and all-switch actions. onReceive unpacks either one switch's
 * extras or a list of SwitchModel and passes each to notify. unregister drops the listener, so
 * broadcasts that arrive afterwards reach no one.
 */
package com.go.launchershell.glwidget.switcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.go.launchershell.glwidget.switcher.business.SwitchModel;

import java.util.ArrayList;

/**
 * 开关改变广播注册器
 */
public class SwitcherChangeReceiver extends BroadcastReceiver {
	private SwitchStatusListener mListener;
	private Context mContext;

	public SwitcherChangeReceiver(Context context, SwitchStatusListener listener) {
		mContext = context;
		mListener = listener;
	}
	
	public void register() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.go.launchershell.glwidget.switcher.glwidget_switch_status_change");
		intentFilter.addAction("com.go.launchershell.glwidget.switcher.glwidget_all_switch_status_change");
		mContext.registerReceiver(this, intentFilter);
	}
	
	/**
	 * unregisterReceiver throws if the receiver is not registered; that exception is caught, and
	 * the listener is cleared either way.
	 */
	public void unregister() {
		try {
			mContext.unregisterReceiver(this); // 解注册广播
		} catch (Exception e) {
			e.printStackTrace();
		}
		mListener = null;
	}
	
	private void notify(int type, int level, boolean isChanging) {
		if (mListener != null) {
			mListener.onStatusChanged(type, level, isChanging);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Intents without extras are ignored for both actions.
		if (bundle != null) {
			String action = intent.getAction();
			// 所有开关改变广播
			if (action.equals("com.go.launchershell.glwidget.switcher.glwidget_all_switch_status_change")) {
        		@SuppressWarnings("unchecked")
        		ArrayList<SwitchModel> models = bundle.getParcelableArrayList("switch_model_list");
				if (models != null) {
					// Entries that are not SwitchModel, null included, fail instanceof and are
					// skipped; isEnabled is passed as isChanging.
					for (Object item : models) {
						if (item instanceof SwitchModel) {
							SwitchModel model = (SwitchModel) item;
							notify(model.getType(), model.getLevel(), model.isEnabled());
						}
					}
				}
			}
			// 单个开关改变广播
			else if (action.equals("com.go.launchershell.glwidget.switcher.glwidget_switch_status_change")) {
				// Missing extras default to switch 0, state 0 and not changing.
				notify(bundle.getInt("switch_id", 0),
						bundle.getInt("switch_state", 0),
						bundle.getBoolean("status_changing", false));
			}
		}
	}
}
