/*
 * Runs an editing panel for a switch widget. The panel has ten grid slots and fifteen list slots,
 * addressed as one position range 0–24. Positions 0–9 map to showViews and 10–24 map to
 * pendingViews. A long press, or onItemChanged, starts a drag in DragView. DragView then calls
 * findTargetView, moveSelection, findInsertIndex and swapViews, which move the switch inside
 * switchData, animate the affected slots, repaint the dirty positions and queue message 101 on a
 * background query handler. Status updates come in through onStatusChanged, are cached in
 * switchStates and repaint the matching slot. The panel animates in only after the first layout
 * and after states for 19 switches have arrived.
 */
package com.go.launchershell.glwidget.switcher.extra;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.evrotia.gl.animation.AlphaAnimation;
import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.AnimationSet;
import com.evrotia.gl.animation.TranslateAnimation;
import com.evrotia.gl.view.GLFrameLayout;
import com.evrotia.gl.view.GLLayoutInflater;
import com.evrotia.gl.view.GLView;
import com.evrotia.gl.view.GLViewParent;
import com.go.launchershell.glwidget.switcher.SimpleSwitchView;
import com.go.launchershell.glwidget.switcher.SwitchItem;
import com.go.launchershell.glwidget.switcher.SwitchItemState;
import com.go.launchershell.glwidget.switcher.SwitchOrder;
import com.go.launchershell.glwidget.switcher.SwitchService;
import com.go.launchershell.glwidget.switcher.SwitchStatusListener;
import com.go.launchershell.glwidget.switcher.SwitchWidgetLarge;
import com.go.launchershell.glwidget.switcher.SwitcherChangeReceiver;
import com.go.launchershell.glwidget.switcher.SwitcherProvider;
import com.go.launchershell.glwidget.switcher.business.SwitchActions;
import com.elrilia.nextlauncher.widget.switcher.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DragLayer extends GLFrameLayout implements GLView.OnClickListener,
		GLView.OnLongClickListener, SwitchStatusListener, LayoutController, ItemChangeCallback {
	SwitchWidgetLarge switchWidget;
	/**
	 * Wraps the attached widget; onLayout places it at overlayRect converted into this layer's
	 * coordinates.
	 */
	ChildViewGroup overlay;
	private Rect overlayRect;

	private DragView dragView;
	private SwitchGroup showGroup;
	private SwitchGroup pendingGroup;
	private boolean initialized = false;

	private final int[] screenPos = new int[2];
	private final float[] tmpPoint = new float[2];
	private final Rect tmpRect = new Rect();
	private final Rect showGroupRect = new Rect();
	private final Rect pendingGroupRect = new Rect();
	/**
	 * Holds slots for positions 0–9, filled by initViews; any entry past the inflated count stays
	 * null.
	 */
	EditItemView[] showViews = new EditItemView[10];
	private EditItemView[] pendingViews = new EditItemView[15];

	static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
	private static final Interpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();

	private SwitchOrder switchData;
	private final int[] tmpOffset = new int[2];
	/**
	 * Holds the dragged slot's position in the 0–24 range; set when a drag starts and read until
	 * swapViews finishes.
	 */
	private int sourcePos;
	/**
	 * Starts equal to sourcePos and is moved by findTargetView to the slot under the pointer.
	 */
	private int targetPos;
	private int widgetId;
	int page;

	/**
	 * Holds the widget's item rectangles from attachWidget; entry j is paired with showViews[page
	 * * 5 + j] in the enter and exit animations.
	 */
	private ArrayList itemRects;
	private boolean allLoaded = false;
	/**
	 * Maps an Integer switch id to the last SwitchItemState reported for it; once it holds 19
	 * entries, allLoaded is set.
	 */
	private final HashMap switchStates = new HashMap();
	/**
	 * Receives messages whose what is a switch id; each is sent 10 seconds after that item starts
	 * rotating and is removed when the rotation stops.
	 */
	private Handler animHandler = new SwitchMessageHandler(this);

	private HandlerThread queryThread;
	private DragLayerWorkHandler asyncQueryHandler;
	Handler uiHandler;
	private DoneCallback layoutListener;
	private EditItemView hoverView;
	private EditItemView lastHoverView;
	/**
	 * Holds one flag per position, filled by switchData.moveSwitch and read by refreshChangedViews
	 * to repaint only the changed slots.
	 */
	private final boolean[] dirtyFlags = new boolean[25];
	/**
	 * Holds the list slots that shift during a drag, in shift order, as built by buildShiftChain.
	 */
	private ArrayList chainViews = new ArrayList();
	private ContentResolver resolver;
	private SwitcherChangeReceiver changeReceiver;
	/**
	 * Holds the angle set by computeRotation during a swap; findInsertIndex uses it to aim the
	 * source slot's return animation.
	 */
	private float rotationAngle;

	/**
	 * Unlike the attribute constructors, this one starts no query thread and sets no resolver or
	 * uiHandler, so code that uses those fields needs one of the other constructors.
	 */
	public DragLayer(Context context) {
		super(context);
	}

	public DragLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Backs asyncQueryHandler with its own looper so its messages run off the UI thread;
		// cleanup quits this looper.
		queryThread = new HandlerThread("AsyncQuery");
		queryThread.start();
		asyncQueryHandler = new DragLayerWorkHandler(this, queryThread.getLooper());
		resolver = getContext().getContentResolver();

		initUiHandler();
	}

	public DragLayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Call this before layout so that onLayout can place the overlay. The rect is in global
	 * coordinates, since onLayout subtracts this layer's global origin from it.
	 */
	public void attachWidget(SwitchWidgetLarge widget, Rect rect, ArrayList rects) {
		this.switchWidget = widget;
		this.itemRects = rects;
		this.overlay = new ChildViewGroup(this, getContext());
		overlay.setChild(widget);
		overlayRect = rect;
		addView(overlay);
	}

	private void initUiHandler() {
		uiHandler = new DragLayerHandler(this);
	}

	/**
	 * Called from onFinishInflate. The grid gets square cells sized from the item_down_bg
	 * intrinsic width, and the list gets rows of a fixed dimension height with no gap. Every slot
	 * reports clicks, long presses and drag changes back to this layer.
	 */
	private void initViews() {
		showGroup = (SwitchGroup) findViewById(R.id.show_group);
		showGroup.setVisibility(GLView.INVISIBLE);
		Drawable drawable = getResources().getDrawable(R.drawable.item_down_bg);
		int size = drawable.getIntrinsicWidth();
		showGroup.setGridSize(true, size, size);
		final GLLayoutInflater inflater = GLLayoutInflater.from(getContext());
		ArrayList items = showGroup.inflateItems(inflater, 10, false);
		int len = items.size();
		for (int i = 0; i < len; i++) {
			EditItemView item = (EditItemView) items.get(i);
			showViews[i] = item;
			setItemBackground(item, i);
			item.setOnClickListener(this);
			item.setOnLongClickListener(this);
			item.setDragListener(this);
		}

		pendingGroup = (SwitchGroup) findViewById(R.id.pending_group);
		pendingGroup.setVisibility(GLView.INVISIBLE);
		int pendingHeight = getResources().getDimensionPixelSize(R.dimen.pending_item_height);
		pendingGroup.setGridSize(false, -1, pendingHeight);
		pendingGroup.setGap(0);
		ArrayList pendingItems = pendingGroup.inflateItems(inflater, 15, true);
		int pendingCount = pendingItems.size();
		for (int i = 0; i < pendingCount; i++) {
			EditItemView item = (EditItemView) pendingItems.get(i);
			pendingViews[i] = item;
			setPendingBackground(item);
			item.setOnClickListener(this);
			item.setOnLongClickListener(this);
			item.setDragListener(this);
		}
	}

	/**
	 * Only grid positions holding one of the listed ids are highlighted. Highlighted items take
	 * the rotation and fade branches in updateBySwitchPos and updateBySwitchPosState.
	 */
	private void updateEditable(EditItemView item, int pos, int switchId) {
		boolean highlight = pos < 10
				&& (switchId == 1
						|| switchId == 4
						|| switchId == 16
						|| switchId == 14 || switchId == 15);
		item.setHighlighted(highlight);
	}

	/**
	 * Binds up to 25 order entries to slots. Grid slots hide their titles, and list slots show the
	 * switch name when it has a resource. Afterwards it asks SwitchService to initialise all
	 * switches.
	 */
	final void refreshSwitches() {
		final int[] order = switchData.getOrder();
		int len = order.length;
		for (int i = 0; i < len && i < 25; i++) {
			int switchId = order[i];
			EditItemView item = getItemView(i);
			if (item != null) {
				item.setSwitchId(switchId);
				updateEditable(item, i, switchId);
				if (i < 10) {
					item.setTitleVisibility(GLView.GONE);
				} else {
					SwitchItem switchItem = switchData.getSwitch(switchId);
					if (switchItem != null && switchItem.nameResId > 0) {
						item.setTitleRes(switchItem.nameResId);
					}
				}
			}
		}
		SwitchService.initAllSwitches(getContext());
	}

	private void setItemBackground(EditItemView item, int pos) {
		// Alternates the background by column. For example, position 7 gives 7 % 5 = 2, which is
		// even, so it gets the up selector; position 6 gives 1, so it gets the down selector.
		if ((pos % 5) % 2 == 0) {
			item.setBackgroundResource(R.drawable.item_up_bg_selector);
		} else {
			item.setBackgroundResource(R.drawable.item_down_bg_selector);
		}
	}

	private void setPendingBackground(EditItemView item) {
		item.setBackgroundResource(R.drawable.pending_item_bg_selector);
	}

	/**
	 * Grid slots show activity by swapping their icon, while list slots use the selected state.
	 */
	private void setItemActive(EditItemView item, boolean isActive) {
		int pos = indexOfView(item);
		if (pos < 10) {
			item.updateIcon(isActive);
		} else {
			item.setSelected(isActive);
		}
	}

	/**
	 * Returns the first grid slot, then the first list slot, whose id matches. An id of 0 marks an
	 * empty slot and is never searched.
	 */
	private EditItemView findViewByItemId(int itemId) {
		if (itemId != 0) {
			for (int i = 0; i < showViews.length; i++) {
				EditItemView v = showViews[i];
				if (v.getSwitchId() == itemId) {
					return v;
				}
			}

			for (int i = 0; i < pendingViews.length; i++) {
				EditItemView v = pendingViews[i];
				if (v.getSwitchId() == itemId) {
					return v;
				}
			}
		}
		return null;
	}

	/**
	 * Positions below 10 index showViews directly, 10–24 index pendingViews at pos − 10, and 25 or
	 * more return null.
	 */
	private EditItemView getItemView(int pos) {
		if (pos < 10) {
			return showViews[pos];
		} else if (pos >= 10 && pos < 25) {
			return pendingViews[pos - 10];
		}
		return null;
	}

	/**
	 * Inverse of getItemView; it compares by identity and returns −1 for a view that is in neither
	 * array.
	 */
	private int indexOfView(EditItemView childView) {
		for (int i = 0; i < showViews.length; i++) {
			if (childView == showViews[i]) {
				return i;
			}
		}
		for (int i = 0; i < pendingViews.length; i++) {
			if (childView == pendingViews[i]) {
				return i + 10;
			}
		}
		return -1;
	}

	/**
	 * Stores the order and page, then binds all slots; switchData must be set before any drag or
	 * status callback reads it.
	 */
	public void bindSwitchData(int widgetId, int page, int[] allSwitchId, SwitchOrder result) {
		this.switchData = result;
		this.widgetId = widgetId;
		this.page = page;
		refreshSwitches();
	}

	/**
	 * Fills rect with the view's bounds in this layer's coordinates, using getViewLocation for the
	 * origin.
	 */
	public void getViewRect(GLView view, Rect rect) {
		getViewLocation(view, screenPos);
		rect.set(screenPos[0], screenPos[1], screenPos[0] + view.getWidth(),
				screenPos[1] + view.getHeight());
	}

	/**
	 * Adds each ancestor's left minus its scroll until it reaches this layer or a non-GLView
	 * parent. For example, a view with left 12 inside a parent at left 100 scrolled by 20 ends at
	 * 12 + 80 = 92.
	 */
	public void getViewLocation(GLView view, int[] loc) {
		final float[] tmpPoint = this.tmpPoint;
		tmpPoint[0] = view.getLeft();
		tmpPoint[1] = view.getTop();
		GLViewParent parent = view.getGLParent();
		while ((parent instanceof GLView) && (parent != this)) {
			final GLView parentView = (GLView) parent;
			tmpPoint[0] += (parentView.getLeft() - parentView.getScrollX());
			tmpPoint[1] += (parentView.getTop() - parentView.getScrollY());
			parent = parentView.getGLParent();
		}

		loc[0] = Math.round(tmpPoint[0]);
		loc[1] = Math.round(tmpPoint[1]);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Converts overlayRect from global to local coordinates. For example, an overlayRect left
		// of 40 with this layer's global left at 10 places the overlay at 30.
		if (overlay != null) {
			getGlobalVisibleRect(tmpRect);
			overlay.layout(overlayRect.left - tmpRect.left, overlayRect.top - tmpRect.top,
					overlayRect.right - tmpRect.left, overlayRect.bottom - tmpRect.top);
		}

		// Runs on the first layout after creation or reattachment, because onDetachedFromWindow
		// resets the flag. The panel shows only if all states have also loaded.
		if (!initialized) {
			initialized = true;
			if (layoutListener != null) {
				layoutListener.onComplete();
			}
			showPendingIfReady();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// DragView is added before the slots are looked up, so it exists for the touch handlers
		// from the start.
		dragView = new DragView(getContext());
		addView(dragView);
		initViews();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// During a drag, each event also goes to dragView, and false is returned. Otherwise normal
		// interception applies.
		final boolean dragging = dragView.hasSourceView();
		boolean intercepted = false;
		if (dragging) {
			dragView.onTouchEvent(ev);
		} else {
			intercepted = super.onInterceptTouchEvent(ev);
		}
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a drag is in progress this layer declines touch events itself.
		final boolean dragging = dragView.hasSourceView();
		boolean handled = false;
		if (dragging) {
			return false;
		} else {
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The null check keeps the receiver from being registered twice; detaching unregisters it
		// and clears the field.
		if (changeReceiver == null) {
			changeReceiver = new SwitcherChangeReceiver(getContext(), this);
			changeReceiver.register();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (changeReceiver != null) {
			changeReceiver.unregister();
			changeReceiver = null;
		}

		// Drops queued messages and cached states, and resets initialized so the next layout runs
		// its first-layout branch again.
		uiHandler.removeMessages(102);
		asyncQueryHandler.removeMessages(100);
		asyncQueryHandler.removeMessages(101);
		switchStates.clear();
		initialized = false;
	}

	@Override
	public void onClick(GLView v) {
		if (v instanceof EditItemView) {
			EditItemView item = (EditItemView) v;
			// A pending-click flag consumes exactly one click without any action.
			if (item.isClickPending()) {
				item.clearClickPending();
				return;
			}

			int switchId = item.getSwitchId();
			int switchMode = item.getSwitchMode();
			// Empty slots (id 0) and items that are rotating ignore taps.
			if (switchId == 0 || item.isRotating()) {
				return;
			}
			switch (switchId) {
			// Id 19 only posts a PressResetTask after 200 ms. The listed ids open settings
			// screens, and every other id toggles through SwitchService using the item's current
			// mode.
			case 19:
				postDelayed(new PressResetTask(this, item), 200);
				break;
			case 3:
				SwitchActions.openLocationSettings(mContext);
				break;
			case 13:
				SwitchActions.openBatteryUsage(mContext);
				break;
			case 18:
				SwitchActions.openFlashLight(mContext);
				break;
			case 2:
				// On SDK levels up to FROYO this id opens the roaming settings instead of setting
				// the state.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
					SwitchActions.openDataRoamingSettings(mContext);
				} else {
					SwitchService.setSwitchState(mContext, switchId, switchMode);
				}
				break;
			default:
				SwitchService.setSwitchState(getContext(), switchId, switchMode);
				break;
			}
		}
	}

	@Override
	public boolean onLongClick(GLView v) {
		if (v instanceof EditItemView) {
			try {
				EditItemView item = (EditItemView) v;
				if (item.getSwitchId() != 0) {
					sourcePos = indexOfView(item);
					targetPos = sourcePos;

					final Resources res = getResources();
					// Positions 0 and 5, the first column of each grid row, get an extra offset of
					// 7 dp; at density 2.0 that is 14 px.
					int offset = (sourcePos == 0 || sourcePos == 5)
							? (int) (res.getDisplayMetrics().density * 7.0F)
							: 0;
					dragView.startDrag(DragLayer.this, item.getSwitchView(), offset);
					v.setPressed(false);
					if (sourcePos < 10) {
						item.updateIcon(false);
					}
					v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
							HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
					// Captures both group rectangles once; hitTestItem uses them for the rest of
					// the drag without recomputing them.
					updateDropRects();
					item.stopRotation();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public void onItemChanged(EditItemView item) {
		try {
			if (item.getSwitchId() != 0) {
				sourcePos = indexOfView(item);
				targetPos = sourcePos;

				final Resources res = getResources();
				int offset = (sourcePos == 0 || sourcePos == 5)
						? (int) (res.getDisplayMetrics().density * 7.0F)
						: 0;
				dragView.startDrag(DragLayer.this, item.getSwitchView(), offset);
				item.setPressed(false);
				if (sourcePos < 10) {
					item.updateIcon(false);
				}
				updateDropRects();
				item.stopRotation();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateDropRects() {
		getViewRect(showGroup, showGroupRect);
		getViewRect(pendingGroup, pendingGroupRect);
	}

	/**
	 * Returns the slot under (x, y) in layer coordinates and writes its top-left corner into out.
	 * An empty list slot redirects to pendingViews[lastEmptyPos − 1]. For example, with
	 * countVisible 12 and a drag from the grid, lastEmptyPos is 19 − 11 = 8, giving
	 * pendingViews[7]; from the list it is 19 − 12 = 7, giving pendingViews[6].
	 */
	private EditItemView hitTestItem(int x, int y, int[] out) {
		EditItemView view = null;
		final Rect tmpRect = this.tmpRect;
		if (showGroupRect.contains(x, y)) {
			int len = showViews.length;
			for (int i = 0; i < len; i++) {
				EditItemView item = showViews[i];
				getViewRect(item, tmpRect);
				if (tmpRect.contains(x, y)) {
					out[0] = tmpRect.left;
					out[1] = tmpRect.top;
					view = item;
					break;
				}
			}
		} else if (pendingGroupRect.contains(x, y)) {
			int itemCount = switchData.countVisible();
			int lastEmptyPos = 19 - (sourcePos < 10 ? itemCount - 1 : itemCount);
			int len = pendingViews.length;
			for (int i = 0; i < len; i++) {
				EditItemView item = pendingViews[i];
				getViewRect(item, tmpRect);
				if (tmpRect.contains(x, y)) {
					out[0] = tmpRect.left;
					out[1] = tmpRect.top;
					view = item;
					if (item.getSwitchId() == 0) {
						// an empty slot snaps to the last occupied pending item
						view = pendingViews[lastEmptyPos - 1];
						getViewRect(view, tmpRect);
						out[0] = tmpRect.left;
						out[1] = tmpRect.top;
					}
					break;
				}
			}
		}
		return view;
	}

	public DragView getDragView() {
		return dragView;
	}

	/**
	 * For highlighted items, level 1 stops a running rotation and plays the drag animation with a
	 * fade in, and level 0 stops it with a fade out. Levels 2 and 3 show icon 0 or 1 and start
	 * rotating. Items that are not highlighted just take the icon and active state.
	 */
	private void updateBySwitchPos(EditItemView item, int level, SwitchItem switchItem) {
		if (item.isHighlighted()) {
			if (level == 1) {
				if (item.isRotating()) {
					item.stopRotation();
					animHandler.removeMessages(item.getSwitchId());
					item.startDragAnimation((BitmapDrawable) switchItem.drawables[level]);
					item.startFade(true);
				} else {
					applyItemIcon(item, level, switchItem);
					item.updateIcon(level == 1);
				}
			} else if (level == 0) {
				if (item.isRotating()) {
					item.stopRotation();
					animHandler.removeMessages(item.getSwitchId());
					item.startFade(false);
				} else {
					item.updateIcon(level == 1);
				}
				applyItemIcon(item, level, switchItem);
			} else if (level == 2 || level == 3) {
				// For example, level 3 gives mode 1, so the second drawable is shown and
				// updateIcon(true) is called.
				int mode = level - 2;
				applyItemIcon(item, mode, switchItem);
				item.updateIcon(mode == 1);
				if (!item.isRotating()) {
					item.startRotation();
					// Uses the switch id as the message what, so removeMessages(id) cancels the
					// timer for this switch only.
					animHandler.sendEmptyMessageDelayed(item.getSwitchId(), 10000);
				}
			}
		} else {
			applyItemIcon(item, level, switchItem);
			setItemActive(item, level == 1);
		}
	}

	/**
	 * Mirrors updateBySwitchPos, except that isActive decides whether a highlighted item rotates.
	 * On highlighted items only levels 0 and 1 are handled.
	 */
	private void updateBySwitchPosState(EditItemView item, int level, SwitchItem switchItem,
			boolean isActive) {
		if (item.isHighlighted()) {
			if (level == 1) {
				if (isActive) {
					if (!item.isRotating()) {
						item.startRotation();
						animHandler.sendEmptyMessageDelayed(item.getSwitchId(), 10000);
					}
					applyItemIcon(item, level, switchItem);
					item.updateIcon(level == 1);
				} else {
					if (item.isRotating()) {
						item.stopRotation();
						animHandler.removeMessages(item.getSwitchId());
						item.startDragAnimation((BitmapDrawable) switchItem.drawables[level]);
						item.startFade(true);
					} else {
						applyItemIcon(item, level, switchItem);
						item.updateIcon(level == 1);
					}
				}
			} else if (level == 0) {
				if (isActive) {
					if (!item.isRotating()) {
						item.startRotation();
						animHandler.sendEmptyMessageDelayed(item.getSwitchId(), 10000);
					}
					item.updateIcon(level == 1);
				} else {
					if (item.isRotating()) {
						item.stopRotation();
						animHandler.removeMessages(item.getSwitchId());
						item.startFade(false);
					} else {
						item.updateIcon(level == 1);
					}
				}
				applyItemIcon(item, level, switchItem);
			}
		} else {
			applyItemIcon(item, level, switchItem);
			setItemActive(item, level == 1);
		}
	}

	/**
	 * A null drawable array, or a level past its end, leaves the current icon unchanged.
	 */
	private void applyItemIcon(EditItemView item, int level, SwitchItem switchItem) {
		if (switchItem.drawables != null && level < switchItem.drawables.length) {
			item.setIconDrawable(switchItem.drawables[level]);
		}
	}

	/**
	 * Records the level, then dispatches by switch id. Ids not listed get only setSwitchLevel.
	 */
	private void updateItemValue(EditItemView item, SwitchItem switchItem, int level,
			boolean isActive) {
		if (item == null || switchItem == null)
			return;

		int switchId = item.getSwitchId();
		item.setSwitchLevel(level);
		switch (switchId) {
		case 1:
		case 4:
		case 16:
			updateBySwitchPos(item, level, switchItem);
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
			applyItemIcon(item, level, switchItem);
			setItemActive(item, level == 1);
			break;
		case 8:
		case 11:
		case 12:
		case 19:
			applyItemIcon(item, level, switchItem);
			setItemActive(item, false);
			break;
		case 13:
			// For the battery the level is its charge, and isActive tells whether it is charging.
			item.setBatteryLevel(level);
			item.setCharging(isActive);
			setItemActive(item, false);
			break;
		case 14:
		case 15:
			updateBySwitchPosState(item, level, switchItem, isActive);
			break;
		default:
			break;
		}
	}

	@Override
	public void onStatusChanged(int switchId, int level, boolean isActive) {
		if (switchId != 0) {
			EditItemView item = findViewByItemId(switchId);
			SwitchItem switchItem = switchData.getSwitch(switchId);
			if (item != null && switchItem != null) {
				SwitchItemState state = (SwitchItemState) switchStates
						.get(Integer.valueOf(switchId));
				if (state == null) {
					state = new SwitchItemState(level, isActive);
					switchStates.put(Integer.valueOf(switchId), state);
					if (switchStates.size() == 19) {
						allLoaded = true;
						showPendingIfReady();
					}
				}
				state.state = level;
				state.enabled = isActive;
				updateItemValue(item, switchItem, level, isActive);
			}
		}
	}

	/**
	 * Applies each stored (switch_pos, switch_id) row to switchData, but only when the widget has
	 * exactly 25 rows; any other count leaves the order untouched.
	 */
	final void loadSwitchFromDb() {
		Cursor cursor = resolver.query(SwitcherProvider.CONTENT_URI, null,
				"widget_id=" + widgetId, null, null);
		if (cursor == null || cursor.getCount() != 25) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		try {
			final int indexPos = cursor.getColumnIndex("switch_pos");
			final int indexId = cursor.getColumnIndex("switch_id");
			while (cursor.moveToNext()) {
				final int pos = cursor.getInt(indexPos);
				final int id = cursor.getInt(indexId);
				switchData.setOrder(pos, id);
			}
		} catch (Exception e) {
			Log.e("SwitchWidget.DragLayer", "query db error ", e);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Writes one update per order entry with 1-based positions, so order[0] goes to the row with
	 * switch_pos 1. The first exception stops the loop and leaves later rows unchanged.
	 */
	final void saveSwitchPositions() {
		final ContentValues values = new ContentValues();
		final int[] order = switchData.getOrder();
		int pos = 0;
		int len = order.length;
		ContentResolver resolver = this.resolver;
		for (int i = 0; i < len; i++) {
			try {
				values.clear();
				pos = i + 1;
				values.put("switch_id", order[i]);
				values.put("switch_widget_style", 1);
				String where = "(widget_id=" + widgetId + ") AND ("
						+ "switch_pos" + "=" + pos + ")";
				resolver.update(SwitcherProvider.CONTENT_URI, values, where, null);
			} catch (Exception e) {
				break;
			}
		}
	}

	@Override
	public GLView findTargetView(int x, int y, int[] itemOffset, int w, int h, int[] state) {
		GLView hitView = hitTestItem(x, y, itemOffset);
		if (hitView != null) {
			itemOffset[0] += (hitView.getWidth() - w) / 2;
			itemOffset[1] += (hitView.getHeight() - h) / 2;

			targetPos = indexOfView((EditItemView) hitView);
			if (targetPos < 10 && targetPos != sourcePos
					&& ((EditItemView) hitView).getSwitchId() != 0) {
				state[0] = 1;
				swapItems();
			} else if (switchData.countVisible() <= 4 && targetPos != sourcePos
					&& ((EditItemView) hitView).getSwitchId() != 0) {
				state[0] = 1;
				swapItems();
			} else {
				state[0] = 2;
				buildShiftChain();
			}
			hitView = ((EditItemView) hitView).getSwitchView();
		} else {
			state[0] = 0;
		}
		return hitView;
	}

	/**
	 * Only computes rotationAngle from the offset between the target and source switch views;
	 * findInsertIndex later uses that angle.
	 */
	private void swapItems() {
		EditItemView currentView = getItemView(targetPos);
		EditItemView currentSourceView = getItemView(sourcePos);
		if (currentView != null && currentSourceView != null) {
			final int[] offset = tmpOffset;
			computeOffset(currentView.getSwitchView(), currentSourceView.getSwitchView(), offset);
			computeRotation(currentView, offset[0], offset[1]);
		}
	}

	/**
	 * Hides the target's title and derives an angle from the offset. For example, x = 30, y = 30
	 * gives atan(1) = 45, plus 270 for the positive quadrant gives 315, plus 45 gives 360, which
	 * exceeds 315 and becomes 0. As another example, x = −30, y = 0 gives 90 + 45 = 135.
	 */
	private void computeRotation(EditItemView view, int x, int y) {
		view.setTitleVisibility(GLView.INVISIBLE);
		int angle = 0;
		if (y == 0) {
			angle = x < 0 ? 90 : -90;
		} else {
			angle = (int) Math.toDegrees(Math.atan(Math.abs(x) * 1.0f / Math.abs(y)));
			if (x >= 0 || y <= 0) {
				if (x < 0 && y < 0) {
					if (angle > 45) {
						angle -= 45;
					} else if (angle < 45) {
						angle = 90 - angle;
					}
					angle += 90;
				} else if (x >= 0 && y < 0) {
					angle += 180;
				} else if (x > 0 && y > 0) {
					angle += 270;
				}
			}
		}

		angle = angle + 45;

		rotationAngle = angle;
		if (rotationAngle > 315) {
			rotationAngle = 360 - rotationAngle;
		}
	}

	/**
	 * Hides the switch view and slides it by (x, y) over 300 ms; the title moves with it only when
	 * aboveTitle is true.
	 */
	private void animateShift(EditItemView view, EditItemView sourceView, boolean aboveTitle,
			int x, int y) {
		TranslateAnimation anim = new TranslateAnimation(0.0F, x, 0.0F, y);
		anim.setDuration(300);
		anim.setInterpolator(accelerateInterpolator);
		SimpleSwitchView sv = view.getSwitchView();
		sv.setVisibility(GLView.INVISIBLE);
		sv.startAnimation(anim);
		if (aboveTitle) {
			view.getTitleView().startAnimation(anim);
		}

		if (view == sourceView) {
			final int[] offset = new int[2];
			computeOffset(sourceView, getItemView(sourcePos), offset);
		}
	}

	@Override
	public void moveSelection(int x, int y) {
		final int[] out = new int[2];
		EditItemView sourceView = getItemView(sourcePos);
		hoverView = hitTestItem(x, y, out);
		if (lastHoverView != null && lastHoverView != hoverView && lastHoverView != sourceView) {
			lastHoverView.setDragging(false);
		}
		if (hoverView != null && hoverView != lastHoverView && hoverView != sourceView) {
			hoverView.setDragging(true);
		}
		lastHoverView = hoverView;
	}

	@Override
	public void reset(){
		if (lastHoverView != null) {
			lastHoverView.setDragging(false);
		}
		if (hoverView != null) {
			hoverView.setDragging(false);
		}
	}

	/**
	 * Slides the target slot by (x, y) with OscillatingInterpolator; AnimationEndListener receives
	 * the end of the animation.
	 */
	private void animateDragReturn(int x, int y) {
		EditItemView targetView = getItemView(targetPos);
		if (targetView != null) {
			TranslateAnimation anim = new TranslateAnimation(0, x, 0, y);
			anim.setDuration(300);
			anim.setInterpolator(new OscillatingInterpolator());
			anim.setAnimationListener(new AnimationEndListener(this, targetView));
			targetView.clearAnimation();
			targetView.startAnimation(anim);
		}
	}

	@Override
	public int findInsertIndex(GLView source, GLView target, int x, int y) {
		int result = switchData.moveSwitch(sourcePos, targetPos, dirtyFlags);
		if (result == 1) {
			animateDragReturn(x, y);

			EditItemView item = getItemView(sourcePos);
			if (item != null) {
				float distance = (float)Math.hypot(x, y);

				float xTo = (float)(-distance*Math.cos(Math.toRadians(rotationAngle)));
				float yTo = (float)(-distance*Math.sin(Math.toRadians(rotationAngle)));

				Animation anim = new TranslateAnimation(0, xTo, 0, yTo);
				anim.setDuration(300);
				anim.setInterpolator(new OscillatingInterpolator());
				item.getSwitchView().startAnimation(anim);
			}
		} else if (result == 2 || result == 3) {
			animateDragReturn(x, y);
		}
		return result;
	}

	@Override
	public void swapViews(GLView source, GLView target, int result) {
		if (result == 1) {
			refreshChangedViews(dirtyFlags);
			asyncQueryHandler.removeMessages(101);
			asyncQueryHandler.sendEmptyMessage(101);
		} else if (result == 2 || result == 3) {
			refreshChangedViews(dirtyFlags);
			asyncQueryHandler.removeMessages(101);
			asyncQueryHandler.sendEmptyMessage(101);
		} else if (result == 4) {
			EditItemView item = getItemView(sourcePos);
			if (item != null) {
				int switchId = item.getSwitchId();
				SwitchItem switchItem = switchData.getSwitch(switchId);
				if (sourcePos < 10) {
					item.setTitleVisibility(GLView.GONE);
				} else if (switchItem != null && switchItem.nameResId > 0) {
					item.setTitleRes(switchItem.nameResId);
				}

				SwitchItemState state = (SwitchItemState) switchStates
						.get(Integer.valueOf(switchId));
				if (state != null) {
					updateItemValue(item, switchItem, state.state, state.enabled);
				}
			}
		}

		hoverView = null;
		lastHoverView = null;
	}

	/**
	 * Rebinds each dirty position. It clears animations on every slot except the source and
	 * target, so their return animations keep running. Empty ids reset the slot, and the switch
	 * view is made visible again after animateShift hid it.
	 */
	private void refreshChangedViews(boolean[] dirtyFlags) {
		final int[] order = switchData.getOrder();
		int len = order.length;
		EditItemView sourceView = getItemView(sourcePos);
		EditItemView targetView = getItemView(targetPos);
		for (int i = 0; i < len; i++) {
			if (dirtyFlags[i]) {
				int switchId = order[i];
				EditItemView item = getItemView(i);
				if (item != null) {
					item.setSwitchId(switchId);
					if (item != targetView && item != sourceView) {
						item.clearAnimation();
					}
					if (switchId == 0) {
						item.resetState();
						setItemActive(item, false);
					} else {
						updateEditable(item, i, switchId);
						SwitchItem switchItem = switchData.getSwitch(switchId);
						if (i < 10) {
							item.setTitleVisibility(GLView.GONE);
						} else if (switchItem != null && switchItem.nameResId > 0) {
							item.setTitleRes(switchItem.nameResId);
						}

						SwitchItemState state = (SwitchItemState) switchStates
								.get(Integer.valueOf(switchId));
						if (state != null) {
							updateItemValue(item, switchItem, state.state, state.enabled);
						}
					}
					if (item.getSwitchView() != null) {
						item.getSwitchView().setVisibility(GLView.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Lists the list slots that move, then slides each toward the next one's place. For example,
	 * countVisible 12, source 3 and target 14 give visibleCount 11 and lastEmptyPos 8, so the
	 * chain is pendingViews[4] to [7]. Moves within the list walk inclusively from the target back
	 * to the source.
	 */
	private void buildShiftChain() {
		chainViews.clear();
		int visibleCount = switchData.countVisible();
		if (sourcePos < 10) {
			if (targetPos >= 10) {
				visibleCount--;
				int lastEmptyPos = 19 - visibleCount;
				for (int t = targetPos - 10; t < lastEmptyPos && t < pendingViews.length; t++) {
					chainViews.add(pendingViews[t]);
				}
			}
		} else {
			if (targetPos < 10) {
				int lastEmptyPos = 19 - visibleCount;
				EditItemView targetItem = getItemView(targetPos);
				// A move from the list into the grid shifts slots only when the grid target is
				// empty; the chain then runs downward from the last occupied list slot to the
				// source.
				if (targetItem.getSwitchId() == 0) {
					lastEmptyPos--;
					int t = sourcePos - 10;
					while (lastEmptyPos >= t) {
						chainViews.add(pendingViews[lastEmptyPos]);
						lastEmptyPos--;
					}
				}
			} else if (targetPos > sourcePos) {
				int t = targetPos - 10;
				int end = sourcePos - 10;
				while (t >= end) {
					chainViews.add(pendingViews[t]);
					t--;
				}
			} else {
				int t = targetPos - 10;
				int end = sourcePos - 10;
				while (t <= end) {
					chainViews.add(pendingViews[t]);
					t++;
				}
			}
		}
		EditItemView targetView = getItemView(targetPos);
		int chainSize = chainViews.size();
		if (chainSize > 0) {
			for (int i = 0; i < chainSize - 1; i++) {
				EditItemView from = (EditItemView) chainViews.get(i);
				EditItemView to = (EditItemView) chainViews.get(i + 1);
				if (from != null && to != null) {
					final int[] offset = tmpOffset;
					computeOffset(from, to, offset);
					animateShift(from, targetView, true, offset[0], offset[1]);
				}
			}
		}
	}

	/**
	 * Views with the same parent use the difference of their left and top. Otherwise it uses the
	 * difference of their global visible rectangles; for example, lefts at 50 and 130 give 80.
	 */
	private void computeOffset(GLView from, GLView to, int[] offset) {
		if (from.getGLParent() == to.getGLParent()) {
			offset[0] = to.getLeft() - from.getLeft();
			offset[1] = to.getTop() - from.getTop();
		} else {
			final Rect rect = new Rect();
			from.getGlobalVisibleRect(rect);
			offset[0] = rect.left;
			offset[1] = rect.top;
			to.getGlobalVisibleRect(rect);
			offset[0] = rect.left - offset[0];
			offset[1] = rect.top - offset[1];
		}
	}

	/**
	 * Both a completed first layout and 19 loaded states are required, whichever comes last.
	 */
	private void showPendingIfReady() {
		if (allLoaded && initialized) {
			animateEnterPanel();
		}
	}

	/**
	 * Shows the overlay and the widget's more view, then fades the more view in or out over 450
	 * ms; ViewHideListener gets the end of the animation.
	 */
	private void animateWidgetAlpha(boolean fadeIn) {
		if (switchWidget != null) {
			if (overlay != null) {
				overlay.setVisibility(GLView.VISIBLE);
			}
			GLView more = switchWidget.getMoreView();
			if (more != null) {
				more.setVisibility(GLView.VISIBLE);
				more.setHasPixelOverlayed(false);
				final AlphaAnimation anim;
				if (fadeIn) {
					anim = new AlphaAnimation(0, 1.0f);
				} else {
					anim = new AlphaAnimation(1.0f, 0);
				}
				anim.setDuration(450);
				anim.setAnimationListener(new ViewHideListener(this));
				more.startAnimation(anim);
			}
		}
	}

	/**
	 * Plays the enter animation. The grid row not on the current page is hidden, the list slides
	 * up from one parent height below, and the current page's five grid slots grow from the
	 * widget's item rectangles.
	 */
	private void animateEnterPanel() {
		pendingGroup.setVisibility(GLView.VISIBLE);
		showGroup.setVisibility(GLView.VISIBLE);

		// hide showGroupRow
		int start = page == 0 ? 5 : 0;
		for (int i = start; i < start + 5; i++) {
			showViews[i].setVisibility(GLView.INVISIBLE);
		}

		// translate pendingGroup
		final TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(300);
		anim.setInterpolator(decelerateInterpolator);
		anim.setAnimationListener(new StartAnimationListener(this));
		pendingGroup.startAnimation(anim);

		// translate showGroupRow
		ArrayList rects = itemRects;
		if (rects != null) {
			// Page 0 animates showViews 0–4 and page 1 animates 5–9. The loop stops after five
			// slots or when the rects run out, whichever is first.
			final int offset = page * 5;
			final int[] loc = new int[2];
			int len = rects.size();
			int i = offset;
			int j = 0;
			final ArrayList list = new ArrayList();
			while (i < offset + 5 && j < len) {
				Rect rect = (Rect) rects.get(j);
				EditItemView view = showViews[i];
				view.getLocationInWindow(loc);
				// Scale is the widget item width over the slot width; for example, 60 over 90
				// gives about 0.667.
				float scale = rect.width() * 1.0f / view.getWidth();
				Animation ta = AnimationHelper.createAnimation(0, 0,
						rect.left - loc[0], rect.top - loc[1], scale, true,
						300);
				list.add(ta);
				// All row animations share one list, which each ReorderAnimationListener receives.
				ta.setAnimationListener(new ReorderAnimationListener(this, list));
				showViews[i].startAnimation(ta);
				i++;
				j++;
			}
		}
	}

	/**
	 * With false the layer hides at once and posts cleanup. With true it plays the exit: the list
	 * slides down, the current grid row returns to the widget rectangles, the other row slides up
	 * and fades, and the widget's more view fades in.
	 */
	public void setShown(boolean isShown) {
		if (!isShown) {
			setVisibility(GLView.GONE);
			if (switchWidget != null) {
				GLView more = switchWidget.getMoreView();
				if (more != null) {
					more.setVisibility(GLView.VISIBLE);
				}
			}
			postVisibilityChange(isShown);
		} else {
			pendingGroup.setVisibility(GLView.VISIBLE);
			showGroup.setVisibility(GLView.VISIBLE);

			Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
			anim.setDuration(450);
			anim.setInterpolator(decelerateInterpolator);
			pendingGroup.startAnimation(anim);

			// reorder showGroup
			ArrayList rects = itemRects;
			if (rects != null) {
				final int offset = page * 5;
				final int[] loc = new int[2];
				int len = rects.size();
				int j = 0;
				int i = offset;
				while (i < offset + 5 && j < len) {
					Rect rect = (Rect) rects.get(j);
					EditItemView view = showViews[i];
					view.getLocationInWindow(loc);
					float scale = rect.width() * 1.0f / view.getWidth();
					final Animation itemAnim;
					// An exact scale of 1.0 uses a plain translation instead of AnimationHelper.
					if (scale == 1.0f) {
						itemAnim = new TranslateAnimation(0, rect.left - loc[0], 0, rect.top
								- loc[1]);
						itemAnim.setDuration(450);
					} else {
						itemAnim = AnimationHelper.createAnimation(0, 0, rect.left - loc[0],
								rect.top - loc[1], scale, false, 450);
					}
					itemAnim.setInterpolator(decelerateInterpolator);
					showViews[i].startAnimation(itemAnim);
					i++;
					j++;
				}

				int start = page == 0 ? 5 : 0;
				AnimationSet set;
				final ArrayList list = new ArrayList();
				for (int k = start; k < start + 5; k++) {
					set = new AnimationSet(true);
					set.setInterpolator(decelerateInterpolator);
					set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, -1.0f));
					set.addAnimation(new AlphaAnimation(1.0f, 0));
					set.setDuration(450);
					showViews[k].setHasPixelOverlayed(false);
					showViews[k].startAnimation(set);
					list.add(set);
					// All fade-out sets share one list that FinishAnimationListener receives
					// together with isShown.
					set.setAnimationListener(new FinishAnimationListener(this, list, isShown));
				}
			}
			animateWidgetAlpha(true);
		}
	}

	/**
	 * The animated close has ended: the layer goes as on the immediate path.
	 */
	final void onAnimationDone(boolean isShown) {
		setVisibility(GLView.GONE);
		postVisibilityChange(isShown);
	}

	/**
	 * Does nothing without an attached widget; otherwise CleanupRunnable runs on the UI thread
	 * after the current message.
	 */
	private void postVisibilityChange(boolean isShown) {
		if (switchWidget != null) {
			post(new CleanupRunnable(this, isShown));
		}
	}

	@Override
	public void cleanup() {
		if (queryThread != null && queryThread.getLooper() != null) {
			queryThread.getLooper().quit();
		}
		super.cleanup();
	}
}
