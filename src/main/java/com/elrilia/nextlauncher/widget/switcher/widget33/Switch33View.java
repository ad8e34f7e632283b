/*
 * Draws a circular switcher widget: a center setting button inside a ring of eight item views held
 * by the slider view, each item showing the switch named by its switch id. onStart reads the
 * widget id, then either saves a full set of switch rows in the background and starts listening,
 * or queries the stored rows asynchronously. Status changes arrive through onStatusChanged, which
 * redraws the ring item with the matching switch id. Touches are mapped to ring sectors by
 * distance and angle from the center, and a tap launches that item's action; the setting button
 * opens the edit view through the widget callback.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evrotia.gl.animation.AlphaAnimation;
import com.evrotia.gl.view.GLFrameLayout;
import com.evrotia.gl.view.GLLayoutInflater;
import com.evrotia.gl.view.GLView;
import com.evrotia.gl.view.GLViewGroup;
import com.evrotia.gl.widget.GLImageView;
import com.go.gowidget.core.IGoWidget3D;
import com.go.gowidget.core.WidgetCallback;
import com.go.launchershell.glwidget.switcher.SwitchService;
import com.go.launchershell.glwidget.switcher.SwitcherChangeReceiver;
import com.go.launchershell.glwidget.switcher.SwitcherProvider;
import com.go.launchershell.glwidget.switcher.util.ContentQueryHandler;
import com.go.launchershell.glwidget.switcher.util.DimenUtil;
import com.go.launchershell.glwidget.switcher.business.SwitchActions;
import com.go.launchershell.glwidget.switcher.SwitchStatusListener;
import com.go.launchershell.glwidget.switcher.SwitchItem;
import com.go.launchershell.glwidget.switcher.SwitchItemState;
import com.elrilia.nextlauncher.widget.switcher.R;
import com.elrilia.nextlauncher.widget.switcher.widget33.editview.SwtichEdit33View;
import com.elrilia.nextlauncher.widget.switcher.widget33.layout.CircleGeometry;
import com.elrilia.nextlauncher.widget.switcher.widget33.layout.SwitchSlotManager;

import java.util.HashMap;

public class Switch33View extends GLFrameLayout implements GLView.OnClickListener, GLView.OnLongClickListener, IGoWidget3D, SwitchStatusListener {
	Context context;
	public CirCleSliderView sliderView;
	public GLImageView settingButton;
	private GLImageView sliderBackground;
	private int pageIndex = 0;
	SwitchSlotManager dataManager;
	/**
	 * Pixel sizes from density-independent values; onLayout divides the shorter side by
	 * sliderMaxSize + sliderMinSize to get the scale for the slider and the setting button.
	 */
	public static float sliderMinSize = DimenUtil.dipToPx(50.0F);
	private static int settingSize = DimenUtil.dipToPx(83.5f);
	public static float sliderMaxSize = DimenUtil.dipToPx(194.0F);
	private GLLayoutInflater layoutInflater;
	WidgetCallback widgetCallback;
	int widgetId;
	private SwitchContentObserver dataObserver;
	private SwitcherChangeReceiver changeReceiver;
	/**
	 * Last status per switch id, keyed by the boxed mode from onStatusChanged; each entry is
	 * created once and then updated in place.
	 */
	private HashMap itemStates = new HashMap();
	/**
	 * The eight ring items in the order they were added to the slider, so an item's array index
	 * matches its child index.
	 */
	private ItemGLImageView[] itemViews = new ItemGLImageView[8];
	/**
	 * Set by refreshWidget; true when the stored rows for this widget were not a full set of 29.
	 */
	boolean rowsIncomplete;
	private SwtichEdit33View editView;
	private ContentQueryHandler queryHandler;
	private boolean editable = true;
	Handler handler = new SwitchHandler(this);
	/**
	 * Set by onLongClick; while true both touch handlers consume every event, and they clear it on
	 * UP or CANCEL.
	 */
	private boolean longClickHandled;
	/**
	 * Point of the last ACTION_DOWN in view coordinates; MOVE and UP measure their drift from it
	 * against a 30 px tap limit.
	 */
	private int[] touchPoint = new int[2];
	/**
	 * Item highlighted on ACTION_DOWN; it is not cleared after the gesture, so a later UP or
	 * CANCEL can hide its line again.
	 */
	private ItemGLImageView pressedItem;

	public Switch33View(Context context) {
		super(context);
		this.context = context;
	}

	public Switch33View(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public Switch33View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		initViews();
	}

	/**
	 * Runs once after inflation, so the three child ids must exist in the layout. It creates the
	 * eight ring items in state 3, adds them to the slider and makes this view long-clickable. The
	 * query callback is attached here, before onStart can start any query.
	 */
	private void initViews() {
		settingButton = (GLImageView) findViewById(R.id.switch_33_setting);
		sliderView = (CirCleSliderView) findViewById(R.id.switch_33_slider_view);
		sliderBackground = (GLImageView) findViewById(R.id.switch_33_slider_bg);
		settingButton.setOnClickListener(this);
		settingButton.setOnLongClickListener(this);
		dataManager = new SwitchSlotManager(context, false);
		DimenUtil.init(getContext());
		layoutInflater = GLLayoutInflater.from(context);
		queryHandler = new ContentQueryHandler(getContext().getContentResolver());
		queryHandler.setQueryCallback(new SwitchQueryCallback(this));
		for (int i = 0; i < 8; i++) {
			ItemGLImageView itemView = (ItemGLImageView) layoutInflater.inflate(R.layout.item_glimageview, null);
			itemView.applyState(3);
			itemView.setOnLongClickListener(this);
			sliderView.addView(itemView);
			itemViews[i] = itemView;
		}
		setOnLongClickListener(this);
	}

	/**
	 * Scales by the shorter side divided by sliderMaxSize + sliderMinSize, then centers the
	 * setting button and the square slider on the view's center; the background sits 4 dp inside
	 * the slider. Example at density 1 in a 488 x 244 view: scale is 244 / 244 = 1, the slider
	 * spans 147..341 by 25..219 and the button's top-left is (202, 80).
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		float scale;
		int width = right - left;
		int height = bottom - top;
		if (width >= height) {
			scale = height / (sliderMaxSize + sliderMinSize);
			sliderView.setScale(scale);
			settingButton.layout((int) (width / 2 - settingSize * scale / 2),
					(int) (height / 2 - settingSize * scale / 2), (int) (width / 2 + settingSize * scale / 2),
					(int) (height / 2 + settingSize * scale / 2));
			sliderView.layout((int) (width / 2 - sliderMaxSize * scale / 2),
					(int) (height / 2 - sliderMaxSize * scale / 2), (int) (width / 2 + sliderMaxSize * scale / 2),
					(int) (height / 2 + scale * sliderMaxSize / 2));
		} else {
			scale = width / (sliderMaxSize + sliderMinSize);
			sliderView.setScale(scale);
			settingButton.layout((int) (width / 2 - settingSize * scale / 2),
					(int) (height / 2 - settingSize * scale / 2), (int) (width / 2 + settingSize * scale / 2),
					(int) (height / 2 + settingSize * scale / 2));
			sliderView.layout((int) (width / 2 - sliderMaxSize * scale / 2),
					(int) (height / 2 - sliderMaxSize * scale / 2), (int) (width / 2 + sliderMaxSize * scale / 2),
					(int) (height / 2 + scale * sliderMaxSize / 2));
		}
		sliderBackground.layout(sliderView.getLeft() + DimenUtil.dipToPx(4.0F),
				sliderView.getTop() + DimenUtil.dipToPx(4.0F), sliderView.getRight() - DimenUtil.dipToPx(4.0F),
				sliderView.getBottom() - DimenUtil.dipToPx(4.0F));

	}

	@Override
	public GLView getContentView() {
		return this;
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public boolean onActivate(boolean arg0, Bundle arg1) {
		return false;
	}

	@Override
	public boolean onApplyTheme(Bundle arg0) {
		return false;
	}

	@Override
	public void onClearMemory() {
	}

	/**
	 * Folds the edit menu if an edit view exists and is not mid-animation; the deactivation is
	 * always reported as handled.
	 */
	@Override
	public boolean onDeactivate(boolean arg0, Bundle arg1) {
		if (editView != null && !editView.animating) {
			editView.collapseMenu();
		}
		return true;
	}

	/**
	 * Permanent removal. It clears the slot data, stops observing the provider and deletes this
	 * widget's switch rows, then releases the edit view, the receiver, the callback and the GL
	 * resources. After this, openEditor does nothing because the callback is null.
	 */
	@Override
	public void onDelete() {
		dataManager.clearItems();
		if (dataObserver != null) {
			getContext().getContentResolver().unregisterContentObserver(dataObserver);
		}
		getContext().getContentResolver().delete(SwitcherProvider.CONTENT_URI, "widget_id = " + widgetId, null);
		if (editView != null) {
			editView.cleanup();
		}
		if (changeReceiver != null) {
			changeReceiver.unregister();
			changeReceiver = null;
		}
		widgetCallback = null;
		cleanup();
	}

	@Override
	public void onEnter() {
	}

	@Override
	public void onLeave() {
	}

	/**
	 * Unlike onStop, this also drops the callback, which disables the setting button; unlike
	 * onDelete, it keeps the stored rows and the content observer.
	 */
	@Override
	public void onRemove() {
		if (changeReceiver != null) {
			changeReceiver.unregister();
			changeReceiver = null;
		}
		widgetCallback = null;
	}

	/**
	 * The bundle must carry the widget id under gowidget_Id before refreshWidget runs, because
	 * every query and delete filters on it.
	 */
	@Override
	public void onStart(Bundle bundle) {
		widgetId = bundle.getInt("gowidget_Id");
		refreshWidget();
	}

	/**
	 * Only the broadcast receiver is released; resetting the field to null lets registerObservers
	 * create a new one on the next refresh.
	 */
	@Override
	public void onStop() {
		if (changeReceiver != null) {
			changeReceiver.unregister();
			changeReceiver = null;
		}
	}

	@Override
	public void onEnableInvalidate() {
	}

	@Override
	public void onDisableInvalidate() {
	}

	@Override
	public boolean isSupportDisableInvalidate() {
		return false;
	}

	/**
	 * A null callback is ignored, so an earlier one stays in place.
	 */
	@Override
	public void setWidgetCallback(WidgetCallback widgetcallback) {
		if (widgetcallback != null) {
			widgetCallback = widgetcallback;
		}
	}

	@Override
	public int getBackgroundAnimationType() {
		return 0;
	}

	@Override
	public Object action(int arg0, int arg1, boolean arg2, Object... arg3) {
		return null;
	}

	@Override
	public GLView getKeepView() {
		return null;
	}

	/**
	 * With an incomplete row set it saves the switches in a background task and registers the
	 * observer and receiver at once, which also fills the ring from the current slots. With all 29
	 * rows present it only starts an asynchronous query, whose result goes to the query callback.
	 */
	public void refreshWidget() {
		rowsIncomplete = hasIncompleteRows();
		if (rowsIncomplete) {
			new SaveSwitchesTask(this, getContext().getContentResolver()).execute(new Void[0]);
			registerObservers();
		} else {
			queryItems();
		}
	}

	private void queryItems() {
		queryHandler.startQuery(0, null, SwitcherProvider.CONTENT_URI, null, "widget_id=" + widgetId,
				null, null);
	}

	// true unless all 29 switch rows of this widget are already stored
	private boolean hasIncompleteRows() {
		Cursor cursor = null;
		boolean incomplete = true;
		try {
			cursor = getContext().getContentResolver().query(SwitcherProvider.CONTENT_URI, null,
					"widget_id=" + widgetId, null, null);
			if (cursor != null) {
				if (cursor.getCount() == 29) {
					incomplete = false;
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return incomplete;
	}

	/**
	 * Each listener is created once and kept until released, so repeated refreshes do not register
	 * duplicates; the ring is refreshed on every call.
	 */
	final void registerObservers() {
		if (dataObserver == null) {
			dataObserver = new SwitchContentObserver(this, null);
			getContext().getContentResolver().registerContentObserver(SwitcherProvider.CONTENT_URI, false, dataObserver);
		}
		if (changeReceiver == null) {
			changeReceiver = new SwitcherChangeReceiver(getContext(), this);
			changeReceiver.register();
		}
		refreshItems();
	}

	/**
	 * Child i gets slot pageIndex * 8 + i, so getSlots must hold at least that many entries; an
	 * empty slot (0) also loses its icon and background.
	 */
	private void refreshItems() {
		int index = pageIndex * 8;
		int states[] = dataManager.getSlots();
		int count = sliderView.getChildCount();
		for (int i = 0; i < count; i++) {
			ItemGLImageView view = (ItemGLImageView) sliderView.getChildAt(i);
			int value = states[i + index];
			view.setSwitchId(value);
			if (value == 0) {
				view.resetIcon();
				view.setBackgroundDrawable(null);
			}
		}

		// Only the first eight slots are initialized with the switch service, whatever pageIndex
		// is.
		for (int i = 0; i < 8; i++) {
			if (states[i] != 0) {
				SwitchService.initSwitch(getContext(), states[i]);
			}
		}
	}

	/**
	 * The view's switch id picks how state is shown; state always becomes the icon's state first.
	 * Id 0 and unlisted values change nothing else.
	 */
	private void applyItemState(ItemGLImageView view, SwitchItem item, int state, boolean enabled) {
		if (view != null && item != null) {
			int switchId = view.getSwitchId();
			view.setSwitchState(state);
			switch (switchId) {
			case 1:
			case 4:
			case 16:
				applyTypeState(view, state, item);
				break;
			case 2:
			case 3:
			case 5:
			case 6:
			case 7:
			case 9:
			case 10:
			case 17:
			case 18:
				setItemIcon(view, state, item);
				setItemChecked(view, state == 1);
				break;
			case 8:
			case 11:
			case 12:
			case 19:
				setItemIcon(view, state, item);
				setItemChecked(view, false);
				break;
			// For 13, state becomes the battery level and enabled shows or hides the charging mark.
			case 13:
				view.setIconLevel(state);
				view.setIconEnabled(enabled);
				setItemChecked(view, false);
				break;
			case 14:
			case 15:
				applyTypeStateWithFlag(view, state, item, enabled);
				break;
			case 0:
			default:
				break;
			}
		}
	}

	private void setItemChecked(ItemGLImageView view, boolean checked) {
		int index = indexOfItem(view);
		if (index < 8) {
			view.setPressedState(checked);
		} else {
			view.setSelected(checked);
		}
	}

	private int indexOfItem(ItemGLImageView view) {
		for (int i = 0; i < itemViews.length; i++) {
			if (view == itemViews[i]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The pressed look follows state 1. The icon is set before the press when the switch is on and
	 * after it otherwise, and states outside 0 to 3 leave the view unchanged.
	 */
	private void applyTypeState(ItemGLImageView view, int state, SwitchItem item) {
		if (state == 1) {
			setItemIcon(view, state, item);
			view.setPressedState(state == 1);
		} else if (state == 0) {
			view.setPressedState(state == 1);
			setItemIcon(view, state, item);
		} else if (state == 2 || state == 3) {
			view.setPressedState(state == 1);
			setItemIcon(view, state, item);
		}
	}

	/**
	 * For states 1 and 0 the icon comes from that state's drawable and the press follows state 1;
	 * any other state leaves the view as it was.
	 */
	private void applyTypeStateWithFlag(ItemGLImageView view, int state, SwitchItem item, boolean enabled) {
		if (state == 1) {
			if (enabled) {
				setItemIcon(view, state, item);
				view.setPressedState(state == 1);
			} else {
				setItemIcon(view, state, item);
				view.setPressedState(state == 1);
			}
		} else if (state == 0) {
			if (enabled) {
				view.setPressedState(state == 1);
			} else {
				view.setPressedState(state == 1);
			}
			setItemIcon(view, state, item);
		}
	}

	/**
	 * The state doubles as the drawable index; with no drawables, or a state at or past the
	 * array's end, the current icon stays.
	 */
	private void setItemIcon(ItemGLImageView view, int state, SwitchItem item) {
		if (item.drawables != null && state < item.drawables.length) {
			view.setIconDrawable(item.drawables[state]);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void onClick(GLView v) {
		int id = v.getId();
		switch (id) {
		case R.id.switch_33_setting:
			openEditor();
			break;

		default:
			break;
		}
	}

	/**
	 * Needs the callback from setWidgetCallback. It fades this view out and inflates the edit view
	 * with the parent for layout params but unattached. It hands the edit view this widget's id,
	 * the editable flag, the slot data and a back reference, then asks the host to show it
	 * full-size with an empty rect.
	 */
	private void openEditor() {
		if (widgetCallback != null) {
			fadeView(true);
			GLLayoutInflater inflater = GLLayoutInflater.from(context);
			editView = (SwtichEdit33View) inflater.inflate(R.layout.edit_33_layout, (GLViewGroup) getGLParent(), false);
			editView.setWidgetData(widgetId, editable, dataManager);
			editView.setSwitchView(this);
			Rect rect = new Rect();
			widgetCallback.onShowFullWidget(widgetId, this, rect, editView);
		}
	}

	/**
	 * Fades out when hiding and in otherwise, over 400 ms; the listener is given the direction.
	 */
	public void fadeView(boolean isHiding) {
		AlphaAnimation animation;
		if (isHiding) {
			animation = new AlphaAnimation(1.0F, 0.0F);
		} else {
			animation = new AlphaAnimation(0.0F, 1.0F);
		}
		animation.setDuration(400L);
		animation.setAnimationListener(new VisibilityAnimationListener(this, isHiding));
		setHasPixelOverlayed(false);
		startAnimation(animation);
	}

	/**
	 * Counterpart to openEditor: it stops any running fade, makes the view visible, requests
	 * layout for every ring item and for itself, then fades back in.
	 */
	public void showWidget() {
		clearAnimation();
		setVisible(true);
		int count = sliderView.getChildCount();
		for (int i = 0; i < count; i++) {
			ItemGLImageView child = (ItemGLImageView) sliderView.getChildAt(i);
			if (child != null) {
				child.requestLayout();
			}
		}
		requestLayout();
		fadeView(false);
	}

	/**
	 * mode is a switch id. The matching ring item is made visible, its latest state and enabled
	 * flag are stored in itemStates, and applyItemState redraws it. Switches not on the ring, or
	 * without a switch item, are ignored.
	 */
	@Override
	public void onStatusChanged(int mode, int state, boolean enabled) {
		ItemGLImageView itemView = findItemView(mode);
		if (itemView != null) {
			if (mode == 0) {
				itemView.setVisibility(GLView.INVISIBLE);
			} else {
				itemView.setVisibility(GLView.VISIBLE);
				SwitchItem item = dataManager.getSwitchItem(mode);
				if (itemView != null && item != null) {
					SwitchItemState itemState = (SwitchItemState) itemStates.get(mode);
					if (itemState == null) {
						itemState = new SwitchItemState(state, enabled);
						itemStates.put(mode, itemState);
					}
					itemState.state = state;
					itemState.enabled = enabled;
					applyItemState(itemView, item, state, enabled);
				}
			}
		}
	}

	/**
	 * Returns the first ring item whose switch id equals mode; mode 0 never matches.
	 */
	private ItemGLImageView findItemView(int mode) {
		ItemGLImageView view;
		if (mode != 0) {
			for (int i = 0; i < itemViews.length; i++) {
				view = itemViews[i];
				if (view != null && view.getSwitchId() == mode) {
					return view;
				}
			}
		}
		return null;
	}

	@Override
	public boolean onLongClick(GLView v) {
		// A handled long click makes this view swallow the rest of the gesture until UP or CANCEL. A
		// child's long click is passed on as this view's; this view's own is not passed again.
		longClickHandled = v != this && performLongClick();
		return longClickHandled;
	}

	/**
	 * After a handled long click every event is intercepted, so children get no further touches;
	 * the UP or CANCEL that ends the gesture is still consumed.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (longClickHandled) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				longClickHandled = false;
				break;

			default:
				break;
			}
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (longClickHandled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				longClickHandled = false;
				break;

			default:
				break;
			}
			return true;
		}
		int[] touchXY = new int[2];
		int[] widgetCenter = new int[] { getWidth() / 2, getHeight() / 2 };
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			bringToFront();
			touchPoint[0] = (int) event.getX();
			touchPoint[1] = (int) event.getY();
			// Ring band example at density 1: with a slider 194 px wide and a button 83 px wide,
			// the inner limit is 97 - 41 + 9 = 65, so only distances from 65 to 97 px hit an item.
			float touchDistance = CircleGeometry.distanceFromCenter(touchPoint, getWidth(), getHeight());
			// only touches on the ring between the setting button and the slider edge hit an item
			if (touchDistance <= sliderView.getWidth() / 2
					&& touchDistance >= sliderView.getWidth() / 2 - settingButton.getWidth() / 2 + DimenUtil.dipToPx(9.0F)) {
				float touchAngle = CircleGeometry.angleBetween(touchPoint, widgetCenter);
				int index = sliderView.getSectorIndex(touchAngle);
				pressedItem = (ItemGLImageView) sliderView.getChildAt(index);
				// Empty slots (switch id 0) get no press highlight.
				if (pressedItem.getSwitchId() != 0) {
					pressedItem.setLineVisible(true);
					pressedItem.invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			touchXY[0] = (int) event.getX();
			touchXY[1] = (int) event.getY();
			// A drift of over 30 px drops the highlight, and it does not come back if the finger
			// returns.
			if (CircleGeometry.distanceBetween(touchPoint, touchXY) > 30.0F && pressedItem != null) {
				pressedItem.setLineVisible(false);
				pressedItem.invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			touchXY[0] = (int) event.getX();
			touchXY[1] = (int) event.getY();
			if (pressedItem != null) {
				pressedItem.setLineVisible(false);
				pressedItem.invalidate();
			}
			float upTouchDistance = CircleGeometry.distanceFromCenter(touchXY, getWidth(), getHeight());
			float upTouchAngle = CircleGeometry.angleBetween(touchXY, widgetCenter);
			// A tap is an UP within 30 px of the DOWN that also lands on the ring. The item comes
			// from the UP point's sector, and the event is consumed without reaching the base
			// class.
			if (CircleGeometry.distanceBetween(touchPoint, touchXY) <= 30.0F) {
				if (upTouchDistance <= sliderView.getWidth() / 2
						&& upTouchDistance >= sliderView.getWidth() / 2 - settingButton.getWidth() / 2 + DimenUtil.dipToPx(9.0F)) {
					int index = sliderView.getSectorIndex(upTouchAngle);
					GLView view = sliderView.getChildAt(index);
					launchItem(view);
					return true;
				}
			}
			// falls through
		case MotionEvent.ACTION_CANCEL:
			if (pressedItem != null) {
				pressedItem.setLineVisible(false);
				pressedItem.invalidate();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Passes the item's current switch state along. Ids 13 and 18 open their own screens, 19 only
	 * posts a PressResetRunnable 200 ms later, and the other ids go to the switch service.
	 */
	public void launchItem(GLView child) {
		if (child instanceof ItemGLImageView) {
			ItemGLImageView item = (ItemGLImageView) child;
			int switchId = item.getSwitchId();
			int state = item.getSwitchState();
			// Empty slots (switch id 0) do nothing when tapped.
			if (switchId != 0) {
				switch (switchId) {
				case 2:
					// On Froyo and older, id 2 opens the data roaming settings instead of going
					// through the switch service.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
						SwitchActions.openDataRoamingSettings(context);
						break;
					}
					SwitchService.setSwitchState(context, switchId, state);
					break;
				case 13:
					SwitchActions.openBatteryUsage(context);
					break;
				case 18:
					SwitchActions.openFlashLight(context);
					break;
				case 19:
					postDelayed(new PressResetRunnable(this, item), 200L);
					break;

				default:
					SwitchService.setSwitchState(this.getContext(), switchId, state);
					break;
				}
			}
		}
	}

	/**
	 * Releases the three child views' GL resources before the base cleanup; onDelete calls this
	 * last.
	 */
	@Override
	public void cleanup(){
		sliderView.cleanup();
		sliderBackground.cleanup();
		settingButton.cleanup();
		super.cleanup();
	}
}
