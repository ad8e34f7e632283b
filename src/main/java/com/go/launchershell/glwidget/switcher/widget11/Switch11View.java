package com.go.launchershell.glwidget.switcher.widget11;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.elrilia.nextlauncher.widget.switcher.R;
import com.evrotia.gl.view.GLFrameLayout;
import com.evrotia.gl.view.GLView;
import com.go.gowidget.core.IGoWidget3D;
import com.go.gowidget.core.WidgetCallback;
import com.go.launchershell.glwidget.switcher.SwitchItem;
import com.go.launchershell.glwidget.switcher.SwitchItemFactory;
import com.go.launchershell.glwidget.switcher.SwitchItemView;
import com.go.launchershell.glwidget.switcher.SwitchService;
import com.go.launchershell.glwidget.switcher.SwitchStatusListener;
import com.go.launchershell.glwidget.switcher.SwitcherChangeReceiver;
import com.go.launchershell.glwidget.switcher.SwitcherProvider;
import com.go.launchershell.glwidget.switcher.util.ContentQueryHandler;

/**
 * The 1x1 widget: one switch cell for the switch that Switch11SettingActivity stored for this
 * widget id. A tap toggles the switch through SwitchService; the volume switch opens the volume
 * screen through PressResetTask.
 */
public class Switch11View extends GLFrameLayout implements IGoWidget3D, GLView.OnClickListener,
		SwitchStatusListener {
	private SwitchItemView itemView;
	private SwitchItemFactory switches;
	private ContentQueryHandler queryHandler;
	private SwitcherChangeReceiver changeReceiver;
	private Handler serviceHandler = new SwitchServiceHandler(this);
	private int widgetId;
	private int maxCellSize;

	public Switch11View(Context context) {
		this(context, null);
	}

	public Switch11View(Context context, AttributeSet attrs) {
		super(context, attrs);
		switches = new SwitchItemFactory(context, false, 1);
		maxCellSize = context.getResources().getDimensionPixelSize(R.dimen.max_switch_cell_size);
		itemView = new SwitchItemView(context);
		itemView.setOnClickListener(this);
		addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		queryHandler = new ContentQueryHandler(context.getContentResolver());
		queryHandler.setCallback(new SwitchCursorCallback(this));
	}

	/**
	 * One cell, as big as the room given allows, at most a cell of the 4x1 widget.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = Math.min(maxCellSize, Math.min(View.MeasureSpec.getSize(widthMeasureSpec),
				View.MeasureSpec.getSize(heightMeasureSpec)));
		int cellSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
		super.onMeasure(cellSpec, cellSpec);
	}

	/**
	 * Takes the switch id of this widget's row (without one, WiFi, the settings screen's first
	 * choice), then asks the service for its state, which comes back through onStatusChanged.
	 */
	final void loadFromCursor(Cursor cursor) {
		int switchId = 1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				switchId = cursor.getInt(cursor.getColumnIndex("switch_id"));
			}
			cursor.close();
		}
		itemView.setValue(switchId);
		if (switchId == 0) {
			itemView.clearItem();
			return;
		}
		if (changeReceiver == null) {
			changeReceiver = new SwitcherChangeReceiver(getContext(), this);
			changeReceiver.register();
		}
		SwitchService.initSwitch(getContext(), switchId);
	}

	@Override
	public void onStatusChanged(int switchId, int value, boolean enabled) {
		SwitchItem item = switches.getSwitch(switchId);
		if (switchId != itemView.getSwitchId() || item == null) {
			return;
		}
		itemView.setState(value);
		if (switchId == 13) {
			itemView.setBatteryLevel(value);
			itemView.setCharging(enabled);
		} else if (item.drawables != null && value < item.drawables.length) {
			itemView.setImageDrawable(item.drawables[value]);
		}
		// WiFi, Bluetooth and hotspot report 2/3 while turning; the SD switches report enabled.
		// The light turns until the state settles or the 10 s timeout has the state read again.
		boolean changing = (switchId == 1 || switchId == 4 || switchId == 16) ? value > 1
				: (switchId == 14 || switchId == 15) && enabled;
		if (changing) {
			if (!itemView.isRotating()) {
				itemView.playLight();
				serviceHandler.sendEmptyMessageDelayed(switchId, 10000);
			}
		} else if (itemView.isRotating()) {
			itemView.stopRotate();
			serviceHandler.removeMessages(switchId);
		}
		itemView.setLight(value == 1 && switchId != 8 && switchId != 11 && switchId != 12
				&& switchId != 13 && switchId != 19);
	}

	@Override
	public void onClick(GLView v) {
		int switchId = itemView.getSwitchId();
		if (switchId == 0 || itemView.isRotating()) {
			return;
		}
		if (switchId == 19) {
			postDelayed(new PressResetTask(this, itemView), 200);
		} else {
			SwitchService.setSwitchState(getContext(), switchId, itemView.getFlag());
		}
	}

	public int getVersion() {
		return 1;
	}

	@Override
	public GLView getContentView() {
		return this;
	}

	public void setWidgetCallback(WidgetCallback callback) {
	}

	public int getBackgroundAnimationType() {
		return 0;
	}

	public GLView getKeepView() {
		return null;
	}

	public Object action(int what, int step, boolean forList, Object... params) {
		return null;
	}

	public void onStart(Bundle bundle) {
		widgetId = bundle.getInt("gowidget_Id");
		queryHandler.startQuery(0, null, SwitcherProvider.CONTENT_URI, null, "widget_id=?",
				new String[] { String.valueOf(widgetId) }, null);
	}

	public void onStop() {
		if (changeReceiver != null) {
			changeReceiver.unregister();
			changeReceiver = null;
		}
		serviceHandler.removeMessages(itemView.getSwitchId());
	}

	public void onDelete() {
		getContext().getContentResolver().delete(SwitcherProvider.CONTENT_URI, "widget_id=?",
				new String[] { String.valueOf(widgetId) });
	}

	public void onRemove() {
		onStop();
	}

	public void onClearMemory() {
	}

	public boolean onApplyTheme(Bundle bundle) {
		return false;
	}

	public void onEnter() {
	}

	public void onLeave() {
	}

	public void onEnableInvalidate() {
	}

	public void onDisableInvalidate() {
	}

	public boolean isSupportDisableInvalidate() {
		return false;
	}

	public boolean onActivate(boolean isFull, Bundle bundle) {
		return false;
	}

	public boolean onDeactivate(boolean immediately, Bundle bundle) {
		return false;
	}
}
