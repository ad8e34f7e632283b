/*
 * Edits the slot layout of a circular switch widget, with 29 item views on three concentric rings.
 * setWidgetData fills the rings from a SwitchSlotManager, and switch status reports update them.
 * onTouchEvent maps a point to a ring by its distance from the centre and to a slot by its angle.
 * A tap toggles the switch through onItemClicked; a drag draws a line and, on release over another
 * slot, passes both items to onItemDropped for a slide animation. The fields downPoint,
 * pressedItem, pressedValid, dragged and hoverItem carry state from the down event through move to
 * up. setWidgetData and setSwitchView must run before status reports and the expand and shrink
 * animations, which read switchData and switchView.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33.editview;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.OvershootInterpolator;

import com.evrotia.gl.animation.AlphaAnimation;
import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.AnimationSet;
import com.evrotia.gl.animation.Rotate3DAnimation;
import com.evrotia.gl.animation.ScaleAnimation;
import com.evrotia.gl.animation.TranslateAnimation;
import com.evrotia.gl.view.GLFrameLayout;
import com.evrotia.gl.view.GLLayoutInflater;
import com.evrotia.gl.view.GLView;
import com.evrotia.gl.widget.GLImageView;
import com.go.launchershell.glwidget.switcher.SwitchService;
import com.go.launchershell.glwidget.switcher.SwitcherChangeReceiver;
import com.go.launchershell.glwidget.switcher.SwitcherProvider;
import com.go.launchershell.glwidget.switcher.SwitchStatusListener;
import com.go.launchershell.glwidget.switcher.SwitchItem;
import com.go.launchershell.glwidget.switcher.SwitchItemState;
import com.go.launchershell.glwidget.switcher.util.DimenUtil;
import com.go.launchershell.glwidget.switcher.business.SwitchActions;
import com.go.launchershell.glwidget.switcher.extra.OscillatingInterpolator;
import com.elrilia.nextlauncher.widget.switcher.R;
import com.elrilia.nextlauncher.widget.switcher.widget33.ItemGLImageView;
import com.elrilia.nextlauncher.widget.switcher.widget33.Switch33View;
import com.elrilia.nextlauncher.widget.switcher.widget33.SwitchIcon;
import com.elrilia.nextlauncher.widget.switcher.widget33.layout.CircleGeometry;
import com.elrilia.nextlauncher.widget.switcher.widget33.layout.SwitchSlotManager;

import java.util.HashMap;

/**
 * Receives switch state reports as a SwitchStatusListener through the SwitcherChangeReceiver it
 * registers. While animating is true, touches are swallowed.
 */
public class SwtichEdit33View extends GLFrameLayout implements SwitchStatusListener {
	/**
	 * Non-null only between registration and onDetachedFromWindow, which unregisters it and sets
	 * it back to null.
	 */
	private SwitcherChangeReceiver changeReceiver;
	private ContentResolver resolver;
	private int widgetId;
	private boolean loaded;
	/**
	 * Maps a switch id, boxed as an Integer key, to its last reported SwitchItemState. Its size
	 * counts the distinct switches that have reported since it was last cleared.
	 */
	private final HashMap stateCache = new HashMap();
	private Handler uiHandler;
	/**
	 * Runs QueryHandler's messages off the UI thread. It is started in onFinishInflate, and its
	 * looper is quit in cleanup.
	 */
	private HandlerThread queryThread;
	QueryHandler queryHandler;
	/**
	 * A 15dp distance, converted to pixels once for the class. A press that moves less than this
	 * still counts as a tap.
	 */
	private static int touchSlop = DimenUtil.dpToPx(15.0f);
	/**
	 * Set once a move passes touchSlop. A release counts as a click only while this is false.
	 */
	private boolean dragged;
	/**
	 * The item hit by the last ACTION_DOWN on a ring. It is kept even when that slot is empty.
	 */
	public ItemGLImageView pressedItem;
	/**
	 * True only while the pressed item holds a non-zero switch id. The drag line, the hover zoom
	 * and drops all depend on it.
	 */
	private boolean pressedValid;
	/**
	 * Holds the touch point at ACTION_DOWN. A valid press replaces it with the pressed slot's
	 * anchor, and release or cancel zeroes it. The slop test and the drag line measure from it.
	 */
	public int[] downPoint = new int[2];
	/**
	 * Set when a press lands near the centre, outside every ring band. The following ACTION_UP
	 * collapses the menu and toggles it back.
	 */
	private boolean menuOpen = false;
	SwitchSlotManager switchData;
	private GLLayoutInflater layoutInflater;
	private Switch33View switchView;
	/**
	 * Indices 0-7 hold the inner ring, 8-23 the middle ring and 24-28 the outer ring, matching the
	 * indices of switchData's slots array.
	 */
	private ItemGLImageView[] itemViews = new ItemGLImageView[29];
	public EditAllSwitchView allEditView;
	public ExtendEditSwitchView extendEditView;
	public EditInsideCircle insideCircleView;
	/**
	 * While true, onTouchEvent consumes every event without acting, and the back key collapses the
	 * menu.
	 */
	public boolean animating;
	private DrawLineView drawLineView;
	/**
	 * Holds one flag per itemViews index and is passed to onItemDropped. restoreChangedItems
	 * refreshes only the flagged indices.
	 */
	final boolean[] changedFlags = new boolean[29];
	GLImageView switchBackView;
	DrawSliderView drawSliderView;
	/**
	 * The item currently zoomed by highlightItem during a drag, or null.
	 */
	public ItemGLImageView hoverItem;

	public SwtichEdit33View(Context context) {
		super(context);
	}

	public SwtichEdit33View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwtichEdit33View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		// The null check keeps the receiver registered once. onDetachedFromWindow unregisters it
		// and nulls it, and onAttachedToWindow registers it again.
		if (this.changeReceiver == null) {
			this.changeReceiver = new SwitcherChangeReceiver(getContext(), this);
			this.changeReceiver.register();
		}

		this.extendEditView = (ExtendEditSwitchView) findViewById(R.id.extend_edit_view);
		this.allEditView = (EditAllSwitchView) findViewById(R.id.all_edit_view);
		this.insideCircleView = (EditInsideCircle) findViewById(R.id.inside_circle_view);
		this.switchBackView = (GLImageView) findViewById(R.id.switch_back_33_view);
		this.drawLineView = (DrawLineView) findViewById(R.id.draw_line_view);
		this.drawSliderView = (DrawSliderView) findViewById(R.id.draw_slider_view);
		this.resolver = getContext().getContentResolver();
		this.layoutInflater = GLLayoutInflater.from(getContext());
		// Must follow the findViewById lookups, because initItemViews adds the items into the
		// three ring views found there.
		initItemViews();
		createHandler();
		// The thread is started before its looper is read: HandlerThread.getLooper returns null
		// for a thread that is not alive, and QueryHandler is built on that looper.
		this.queryThread = new HandlerThread("AsyncQuery");
		this.queryThread.start();
		this.queryHandler = new QueryHandler(this, this.queryThread.getLooper());
	}

	// Slots 0-7 sit on the inner circle, 8-23 on the middle ring and 24-28 on the outer ring.
	private void initItemViews() {
		int j;
		for (j = 0; j < 8; j++) {
			final ItemGLImageView item = (ItemGLImageView) this.layoutInflater.inflate(
					R.layout.item_glimageview, null);
			// Each ring's items get their own applyState argument: 0 here, 1 in the middle ring
			// and 2 in the outer ring.
			item.applyState(0);
			item.setPressed(false);
			insideCircleView.addView(item);
			this.itemViews[j] = item;
		}
		for (j = 8; j < 24; j++) {
			final ItemGLImageView item = (ItemGLImageView) this.layoutInflater.inflate(
					R.layout.item_glimageview, null);
			item.applyState(1);
			item.setPressed(false);
			allEditView.addView(item);
			this.itemViews[j] = item;

		}
		for (j = 24; j < 29; j++) {
			final ItemGLImageView item = (ItemGLImageView) this.layoutInflater.inflate(
					R.layout.item_glimageview, null);
			item.applyState(2);
			item.setPressed(false);
			extendEditView.addView(item);
			this.itemViews[j] = item;

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (animating) {
			return true;
		}
		// Multi-touch gestures skip the ring logic and go straight to the superclass.
		if (event.getPointerCount() > 1) {
			return super.onTouchEvent(event);
		}

		int[] selectionPos = new int[2];
		// The rings share this centre. Every hit test compares a distance from it with the ring
		// radii.
		int[] center = new int[] { getWidth() / 2, getHeight() / 2 };

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			drawLineView.setVisible(true);
			dragged = false;

			downPoint[0] = (int) event.getX();
			downPoint[1] = (int) event.getY();

			// degree places the press around the centre, and eventDistance picks the ring band.
			// The bands are separated by small dp gaps, so a press in a gap matches no ring and
			// leaves pressedValid false.
			float degree = CircleGeometry.angleBetween(this.downPoint, center);
			float eventDistance = CircleGeometry.distanceFromCenter(this.downPoint, getWidth(),
					getHeight());
			pressedValid = false;
			if (eventDistance <= EditInsideCircle.CENTER
					&& eventDistance >= (switchBackView.getWidth() / 2 + DimenUtil.dpToPx(9.0f))) {
				int pos1 = insideCircleView.getIndexAtAngle(degree);
				ItemGLImageView itemView1 = (ItemGLImageView) insideCircleView.getChildAt(pos1);
				this.pressedItem = itemView1;
				// An empty slot, with switch id 0, can be pressed but is never clicked or dragged.
				if (itemView1.getSwitchId() == 0) {
					pressedValid = false;
				} else {
					pressedValid = true;
					itemView1.setLineVisible(true);
					itemView1.invalidate();
					// Gives the centre angle of the slot. Each of the 8 inner slots spans 45
					// degrees, so slot 2 gives 45 * 2.5 = 112.5.
					float angle = 45 * (pos1 + 0.5f);
					// On a valid press the line origin moves from the finger to the point
					// CircleGeometry.offsetPoint computes from the centre, the slot angle, the
					// ring radius and the item size.
					this.downPoint = CircleGeometry.offsetPoint(center, angle, EditInsideCircle.CENTER,
							ItemGLImageView.itemSize);
				}
			} else if (eventDistance <= EditAllSwitchView.CENTER
					&& eventDistance >= (EditInsideCircle.CENTER + DimenUtil.dpToPx(3.0f))) {
				int pos2 = allEditView.getIndexAtAngle(degree);
				ItemGLImageView itemView2 = (ItemGLImageView) allEditView.getChildAt(pos2);
				this.pressedItem = itemView2;
				if (itemView2.getSwitchId() == 0) {
					pressedValid = false;
				} else {
					pressedValid = true;
					itemView2.setLineVisible(true);
					itemView2.invalidate();
					// The 16 middle slots span 22.5 degrees each, so slot 3 gives 22.5 * 3.5 =
					// 78.75.
					float angle = 22.5f*(pos2 + 0.5f);
					this.downPoint = CircleGeometry.offsetPoint(center, angle, EditAllSwitchView.CENTER,
							ItemGLImageView.itemSize);
				}

			} else if (eventDistance <= ExtendEditSwitchView.CENTER
					&& eventDistance >= (EditAllSwitchView.CENTER + DimenUtil.dpToPx(9.0f))) {
				int pos3 = extendEditView.getIndexAtAngle(degree);
				// getIndexAtAngle returns -1 where the outer ring has no slot. The press is then
				// consumed without updating pressedItem.
				if (pos3 == -1) {
					pressedValid = false;
					return true;
				}
				ItemGLImageView itemView3 = (ItemGLImageView) extendEditView.getChildAt(pos3);

				this.pressedItem = itemView3;
				if (itemView3.getSwitchId() == 0) {
					pressedValid = false;
				} else {
					pressedValid = true;
					int angle = 0;
					// Outer slots start at -45 degrees and step by 22.5. The first three get 360
					// added to stay positive: slot 0 gives 315, and slot 1 gives 337 because the
					// int cast drops the .5. Slot 3 gives 22.
					if (pos3 < 3) {
						angle = (int) (-45 + pos3 * 22.5 + 360);
					} else {
						angle = (int) (-45 + pos3 * 22.5);
					}
					itemView3.setLineVisible(true);
					itemView3.invalidate();
					this.downPoint = CircleGeometry.offsetPoint(center, angle,
							ExtendEditSwitchView.CENTER, ItemGLImageView.itemSize);
				}
			} else if(eventDistance <= switchBackView.getWidth() && eventDistance >= 0) {
				menuOpen = true;
				return true;
			}

			if (pressedValid) {
				// The line starts at the anchor with zero length, so nothing shows until a move
				// passes touchSlop.
				this.drawLineView.setStartPoint(this.downPoint);
				this.drawLineView.setLength(0f);
				this.drawLineView.setEndPoint(this.downPoint);
				this.drawLineView.setAngle(0f);
				this.drawLineView.invalidate();
			}

			return true;

		case MotionEvent.ACTION_MOVE:
			selectionPos[0] = (int) event.getX();
			selectionPos[1] = (int) event.getY();
			float distance = CircleGeometry.distanceBetween(this.downPoint, selectionPos);
			// The distance is measured from downPoint, which is the slot anchor on a valid press
			// rather than the finger. Moves inside touchSlop are consumed, so small jitter still
			// allows a tap.
			if (distance <= touchSlop) {
				return true;
			}
			if (pressedItem != null) {
				pressedItem.setLineVisible(false);
				pressedItem.invalidate();
			}
			dragged = true;
			// dragged is set even for an invalid press, but the line is shown only for a valid
			// one.
			this.drawLineView.setLineVisible(pressedValid);
			float length = CircleGeometry.distanceBetween(this.downPoint, selectionPos);
			// The line angle runs from downPoint to the finger, while the hover lookup below uses
			// the angle around the centre.
			float angle = CircleGeometry.angleBetween(selectionPos, this.downPoint);
			this.drawLineView.setLength(length);
			this.drawLineView.setEndPoint(selectionPos);
			this.drawLineView.setAngle(angle);
			this.drawLineView.invalidate();

			if (pressedValid) {

				// The hover target uses the same ring bands as ACTION_DOWN. Outside every band
				// curItem stays null, and highlightItem then removes any zoom.
				float posDistance = CircleGeometry.distanceFromCenter(selectionPos, getWidth(),
						getHeight());
				float posAngle = CircleGeometry.angleBetween(selectionPos, center);
				ItemGLImageView curItem = null;
				if (posDistance <= EditInsideCircle.CENTER
						&& posDistance >= (switchBackView.getWidth() / 2 + DimenUtil.dpToPx(9.0f))){
					int pos_1 = insideCircleView.getIndexAtAngle(posAngle);
					insideCircleView.setSelectedIndex(pos_1);
					insideCircleView.invalidate();
					ItemGLImageView itemView = (ItemGLImageView) insideCircleView
							.getChildAt(pos_1);
					curItem = itemView;
				} else if (posDistance <= EditAllSwitchView.CENTER
						&& posDistance >= (EditInsideCircle.CENTER + DimenUtil.dpToPx(3.0f))) {
					int pos_2 = allEditView.getIndexAtAngle(posAngle);
					allEditView.setSelectedIndex(pos_2);
					allEditView.invalidate();
					ItemGLImageView itemView = (ItemGLImageView) allEditView.getChildAt(pos_2);
					curItem = itemView;
				} else if (posDistance <= ExtendEditSwitchView.CENTER
						&& posDistance >= (EditAllSwitchView.CENTER + DimenUtil.dpToPx(9.0f))) {
					int pos_3 = extendEditView.getIndexAtAngle(posAngle);
					extendEditView.setSelectedIndex(pos_3);
					extendEditView.invalidate();
					ItemGLImageView itemView = (ItemGLImageView) extendEditView.getChildAt(pos_3);
					curItem = itemView;
				}
				highlightItem(curItem);
				// Assigned after highlightItem, so that highlightItem can compare the new target
				// with the previous hoverItem.
				hoverItem = curItem;
			}

			return true;

		case MotionEvent.ACTION_UP:
			// Every release clears the ring selections, whatever happens next.
			insideCircleView.setSelectedIndex(-1);
			allEditView.setSelectedIndex(-1);
			extendEditView.setSelectedIndex(-1);
			if (hoverItem != null) {
				hoverItem.clearAnimation();
				hoverItem = null;
			}
			selectionPos[0] = (int) event.getX();
			selectionPos[1] = (int) event.getY();
			if (pressedItem != null) {
				pressedItem.setLineVisible(false);
				pressedItem.invalidate();
			}
			float posDistance = CircleGeometry.distanceFromCenter(selectionPos, getWidth(),
					getHeight());
			float posAngle = CircleGeometry.angleBetween(selectionPos, center);
			float touchInterval = CircleGeometry.distanceBetween(this.downPoint, selectionPos);
			// A tap needs a valid press, no move past touchSlop, and a release within touchSlop of
			// downPoint.
			if (touchInterval <= touchSlop && pressedValid && !dragged) {
				onItemClicked(this.pressedItem);

				if (pressedValid) {
					pressedValid = false;
				}
				this.drawLineView.setLineVisible(false);
				downPoint[0] = 0;
				downPoint[1] = 0;
				this.drawLineView.invalidate();
				return true;
			}
			// The release band picks the target ring. A release outside every band drops nothing
			// but still hides the line and zeroes downPoint.
			if (pressedValid) {

				if (posDistance <= EditInsideCircle.CENTER
						&& posDistance >= (switchBackView.getWidth() / 2 + DimenUtil.dpToPx(9.0f))) {
					final int pos = insideCircleView.getIndexAtAngle(posAngle);
					onItemDropped(pos, insideCircleView, changedFlags, selectionPos);
				} else if (posDistance <= EditAllSwitchView.CENTER
						&& posDistance >= (EditInsideCircle.CENTER + DimenUtil.dpToPx(3.0f))) {
					final int pos = allEditView.getIndexAtAngle(posAngle);
					onItemDropped(pos, allEditView, changedFlags, selectionPos);
				} else if (posDistance <= ExtendEditSwitchView.CENTER
						&& posDistance >= (EditAllSwitchView.CENTER + DimenUtil.dpToPx(9.0f))) {
					int pos = extendEditView.getIndexAtAngle(posAngle);
					// A release where the outer ring has no slot cancels the drop.
					if (pos == -1) {
						pressedValid = false;
					} else {
						onItemDropped(pos, extendEditView, changedFlags, selectionPos);
					}
				}

				if (pressedValid) {
					pressedValid = false;
				}
				this.drawLineView.setLineVisible(false);
				downPoint[0] = 0;
				downPoint[1] = 0;
				this.drawLineView.invalidate();
				return true;
			}
			// Reached only when no valid press was in progress. The collapse runs once, and
			// menuOpen flips back to false.
			if (posDistance <= switchBackView.getWidth() && posDistance >= 0 && menuOpen) {
					collapseMenu();
					menuOpen = !menuOpen;
			}

			return true;

		// Resets the same state as a release, but performs no click or drop. The event then falls
		// through to the superclass.
		case MotionEvent.ACTION_CANCEL:
			insideCircleView.setSelectedIndex(-1);
			allEditView.setSelectedIndex(-1);
			extendEditView.setSelectedIndex(-1);
			if (pressedItem != null) {
				pressedItem.setLineVisible(false);
				pressedItem.invalidate();
			}
			if (hoverItem != null) {
				hoverItem.clearAnimation();
				hoverItem = null;
			}
			if (pressedValid) {
				pressedValid = false;
			}
			this.drawLineView.setLineVisible(false);
			downPoint[0] = 0;
			downPoint[1] = 0;
			this.drawLineView.invalidate();

			break;
		}

		return super.onTouchEvent(event);
	}
	/**
	 * Zooms the item under the drag to 1.2 times its size around its centre over 50 ms; fillAfter
	 * keeps it enlarged. Hovering the pressed item itself, or no item, removes the zoom from the
	 * previous hoverItem.
	 */
	public void highlightItem(ItemGLImageView over) {
		if (over == pressedItem) {
			if (hoverItem != null) {
				hoverItem.clearAnimation();
				hoverItem = null;
			}
			return;
		}
		if (over == null && hoverItem != null) {
			hoverItem.clearAnimation();
			hoverItem = null;
			return;
		}
		if (hoverItem == null && over != null) {
				ScaleAnimation zoom = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, over.getWidth() / 2, over.getHeight() / 2);
				zoom.setDuration(50);
				zoom.setFillAfter(true);
				over.startAnimation(zoom);
		}
		if(hoverItem != over){
			if(hoverItem != null ){
				hoverItem.clearAnimation();
				hoverItem = null;
			}
			if(over != null){
				ScaleAnimation zoom = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, over.getWidth() / 2, over.getHeight() / 2);
				zoom.setFillAfter(true);
				zoom.setDuration(50);
				over.startAnimation(zoom);
			}
		}
	}


	public void setSwitchView(Switch33View switchView) {
		this.switchView = switchView;
	}

	/**
	 * Ends the edit session: it clears animating and loaded, shows the widget through switchView,
	 * and then quits the query thread through cleanup.
	 */
	final void finishEdit() {
		this.animating = false;
		this.loaded = false;
		this.switchView.showWidget();
		cleanup();
	}

	@Override
	public void cleanup() {
		// Quitting the looper stops the query thread once the messages already due, such as a
		// pending save, have run.
		if (this.queryThread != null && this.queryThread.getLooper() != null)
			this.queryThread.getLooper().quitSafely();
		super.cleanup();
	}

	/**
	 * Stores the widget id for the where clause in saveSwitches and the slot source, then pushes
	 * the slots into the item views.
	 */
	public void setWidgetData(int widgetId, boolean isDynamic, SwitchSlotManager switchData) {
		this.widgetId = widgetId;
		this.switchData = switchData;
		refreshSwitches();
	}

	/**
	 * Copies slot i into itemViews[i] for all 29 views, so getSlots must return at least 29
	 * entries. It then calls SwitchService.initAllSwitches.
	 */
	final void refreshSwitches() {
		int[] slots = switchData.getSlots();
		for (int i = 0; i < itemViews.length; i++) {
			int switcher = slots[i];
			ItemGLImageView item = itemViews[i];
			if (item != null) {
				item.setSwitchId(switcher);
			}
		}
		SwitchService.initAllSwitches(getContext());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (this.changeReceiver == null) {
			this.changeReceiver = new SwitcherChangeReceiver(getContext(), this);
			this.changeReceiver.register();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (this.changeReceiver != null) {
			this.changeReceiver.unregister();
			this.changeReceiver = null;
		}
		this.uiHandler.removeMessages(102);
		this.queryHandler.removeMessages(101);
		// Clearing the cache restarts the count of distinct reports. The expand animation
		// therefore runs again once enough switches report after the next attach.
		this.stateCache.clear();
	}

	/**
	 * Ignores id 0, ids not placed in any slot, and ids that switchData cannot resolve. Only the
	 * first report for an id adds a cache entry, so the count test below can fire once per filling
	 * of the cache.
	 */
	@Override
	public void onStatusChanged(int switchId, int state, boolean enabled) {
		if (switchId == 0) {
			return;
		}
		ItemGLImageView entry = findItemBySwitchId(switchId);
		if (entry == null) {
			return;
		}
		SwitchItem item = switchData.getSwitchItem(switchId);
		if (item == null) {
			return;
		}
		SwitchItemState currentState = (SwitchItemState) this.stateCache.get(switchId);
		if (currentState == null) {
			currentState = new SwitchItemState(state, enabled);
			this.stateCache.put(switchId, currentState);
			// Once the states of 19 switches are known, run the expand animation.
			if (this.stateCache.size() == 19) {
				this.loaded = true;
				tryEnterAnimation();
			}
		}
		// Writes the values even into an entry just created, then redraws the item from them.
		currentState.state = state;
		currentState.enabled = enabled;
		applyItemState(entry, item, state, enabled);
	}

	private void tryEnterAnimation() {
		if (this.loaded) {
			animateExpandFromSwitch();
		}
	}

	/**
	 * A linear scan that returns the lowest index holding the id. If the same id sits in two
	 * slots, only the first one is updated.
	 */
	private ItemGLImageView findItemBySwitchId(int switchId) {
		if (switchId == 0) {
			return null;
		}
		for (int i = 0; i < itemViews.length; i++) {
			ItemGLImageView entry = itemViews[i];
			if (entry == null) {
				continue;
			}
			if (entry.getSwitchId() == switchId) {
				return entry;
			}
		}
		return null;

	}

	// Writes the current slot order of this widget to the provider; stops at the first failure.
	final void saveSwitches() {
		ContentValues values = new ContentValues();
		int[] slots = this.switchData.getSlots();
		int count = slots.length;
		for (int i = 0; i < count; i++) {
			// Provider positions are 1-based: slot i is written to switch_pos i + 1, so slot 0
			// goes to position 1.
			int pos = i + 1;
			try {
				values.clear();
				values.put("switch_id", Integer.valueOf(slots[i]));
				values.put("switch_widget_style", Integer.valueOf(2));
				// The widget id and position are written into the where clause as numbers, so no
				// selection arguments are passed.
				String where = "(widget_id=" + this.widgetId + ") AND (switch_pos=" + pos + ")";
				resolver.update(SwitcherProvider.CONTENT_URI, values, where, null);
			} catch (Exception e) {
				return;
			}

		}
	}

	private void createHandler() {
		this.uiHandler = new SwitchEditHandler(this);
	}

	private void applyItemState(ItemGLImageView view, SwitchItem item, int state, boolean enabled) {
		if (view == null || item == null) {
			return;
		}
		// The branch uses the switch type held by the slot, read before setSwitchState. Types not
		// listed only get their icon index updated.
		int switchId = view.getSwitchId();
		view.setSwitchState(state);
		switch (switchId) {
		case 19:
		// These types show the icon for the state but are never marked checked.
		case 12: {
			setItemIcon(view, state, item);
			setItemChecked(view, false);
			return;
		}
		case 1:
		case 16:
		// For these types applyItemValue sets the pressed state directly, so the ring-based choice
		// in setItemChecked is bypassed.
		case 4: {
			applyItemValue(view, state, item);
			return;
		}
		case 15:
		case 14: {
			applyItemValueFlag(view, state, item, enabled);
			return;
		}
		case 13: {
			// Uses the state as an icon level together with the enabled flag, instead of choosing
			// a drawable.
			view.setIconLevel(state);
			view.setIconEnabled(enabled);
			setItemChecked(view, false);
			return;
		}
		case 2:
		case 3:
		case 5:
		case 6:
		case 7:
		case 9:
		case 10:
		case 17:
		case 18: {
			setItemIcon(view, state, item);
			// These types are marked checked exactly when the state is 1.
			setItemChecked(view, state == 1);
			return;
		}
		case 11:
		case 8: {
			setItemIcon(view, state, item);
			setItemChecked(view, false);
			return;
		}
		}

	}

	// Inner circle items show their state as pressed, the outer rings as selected.
	private void setItemChecked(ItemGLImageView item, boolean selected) {
		// An item not found in itemViews gives -1, which also takes the pressed-state path.
		int pos = indexOfItem(item);
		if (pos < 8) {
			item.setPressedState(selected);
		} else {
			item.setSelected(selected);
		}
	}

	/**
	 * Compares by identity and returns the first match, or -1.
	 */
	private int indexOfItem(ItemGLImageView item) {
		for (int i = 0; i < itemViews.length; i++) {
			if (item != itemViews[i])
				continue;

			return i;
		}
		return -1;
	}

	/**
	 * Handles states 0 to 3: pressed is true only for 1, and the icon for that state is applied.
	 * Other states leave the item unchanged.
	 */
	private void applyItemValue(ItemGLImageView itemImageView, int value, SwitchItem localSwitchItem) {
		if (value == 1) {
			setItemIcon(itemImageView, value, localSwitchItem);
			itemImageView.setPressedState(value == 1);
			return;
		} else if (value == 0) {
			itemImageView.setPressedState(value == 1);
			setItemIcon(itemImageView, value, localSwitchItem);
			return;
		} else if ((value == 2) || (value == 3)) {
			itemImageView.setPressedState(value == 1);
			setItemIcon(itemImageView, value, localSwitchItem);
			return;
		}

	}

	/**
	 * Handles only states 0 and 1: pressed is true for 1, and the icon for the state is applied.
	 * Other states leave the item unchanged.
	 */
	private void applyItemValueFlag(ItemGLImageView itemImageView, int value,
			SwitchItem localSwitchItem, boolean enabled) {
		if (value == 1) {
			if (enabled) {
				setItemIcon(itemImageView, value, localSwitchItem);
				itemImageView.setPressedState(value == 1);
				return;
			} else {
				setItemIcon(itemImageView, value, localSwitchItem);
				itemImageView.setPressedState(value == 1);
				return;
			}
		} else if (value == 0) {
			if (enabled) {
				itemImageView.setPressedState(value == 1);
			} else {
				itemImageView.setPressedState(value == 1);
			}
			setItemIcon(itemImageView, value, localSwitchItem);
			return;
		}

	}

	private void setItemIcon(ItemGLImageView itemImageView, int value, SwitchItem localSwitchItem) {
		// The state indexes the drawables array, so state 1 picks drawables[1]. A null array, or a
		// state at or past its length, keeps the current icon.
		if ((localSwitchItem.drawables == null) || (value >= localSwitchItem.drawables.length)) {
			return;
		}
		itemImageView.setIconDrawable(localSwitchItem.drawables[value]);

	}

	/**
	 * Sets animating, then flips every outer and middle item to -90 degrees; fillAfter keeps them
	 * turned away. For outer item i the start offset grows by 47 ms and the duration shrinks by
	 * the same, so all of them end at 1500 ms. Middle items step by 32 ms and all end at 700 ms.
	 * Only the last middle item carries AllCollapseListener, while each outer item gets its own
	 * ExtendCollapseListener.
	 */
	public void collapseMenu() {
		this.animating = true;
		int count = extendEditView.getChildCount();
		for(int i = 0 ; i < count ; i++){
			ItemGLImageView itemView = (ItemGLImageView) extendEditView.getChildAt(i);
			Rotate3DAnimation rotate3D = new Rotate3DAnimation(0.0f, -90.0f, 1.0f, 1.0f, 0.0f);
			rotate3D.setDuration(1500-i*47);
			rotate3D.setStartOffset(i*47);
			rotate3D.setFillAfter(true);
			rotate3D.setInterpolator(new OvershootInterpolator(4.0f));
			itemView.startAnimation(rotate3D);
			rotate3D.setAnimationListener(new ExtendCollapseListener(this));
		}
		int count2 = allEditView.getChildCount();
		for(int i = 0;i< count2;i++){
			ItemGLImageView itemView = (ItemGLImageView) allEditView.getChildAt(i);
			Rotate3DAnimation rotate3D = new Rotate3DAnimation(0.0f, -90.0f, 1.0f, 1.0f, 0.0f);
			rotate3D.setDuration(700-i*32);
			rotate3D.setStartOffset(i*32);
			rotate3D.setFillAfter(true);
			itemView.startAnimation(rotate3D);
			if(i == count2-1)
				rotate3D.setAnimationListener(new AllCollapseListener(this));
		}
		animateBackButton();
	}
	/**
	 * Turns the back button with a 90-degree Rotate3DAnimation over 300 ms, using half its width
	 * as the first coordinate. BackButtonListener receives the end.
	 */
	private void animateBackButton(){
		Rotate3DAnimation rotate3D = new Rotate3DAnimation(0.0f,
				90.0f, (switchBackView.getRight() - switchBackView.getLeft()) / 2, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
		rotate3D.setDuration(300);
		switchBackView.startAnimation(rotate3D);
		rotate3D.setAnimationListener(new BackButtonListener(this));
	}
	public void animateShrinkToSwitch(){
		int realSliderLeft = this.switchView.getLeft() + this.switchView.sliderView.getLeft();
		int realSliderTop = this.switchView.getTop() + this.switchView.sliderView.getTop();
		// sliderScale is the ratio of the slider's width to the inner circle's diameter. A 120 px
		// slider and a CENTER of 200 give 120 / 400 = 0.3.
		float sliderScale = this.switchView.sliderView.getWidth() / (float)(EditInsideCircle.CENTER * 2);
		// The scale pivots at 0,0, which moves the inner circle's left edge to left * scale. The
		// translation then carries that point to the slider: a slider left of 50 and an inner left
		// of 100 at scale 0.3 give 50 - 30 = 20.
		final int translateX = (int)(realSliderLeft - this.insideCircleView.getLeft() * sliderScale );
		final int translateY = (int) (realSliderTop - this.insideCircleView.getTop() * sliderScale);
		ScaleAnimation scale = new ScaleAnimation(1f, sliderScale, 1f, sliderScale, 0, 0);
		scale.setDuration(300);
		AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
		alpha.setDuration(300);
		setHasPixelOverlayed(false);
		TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, translateX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, translateY);
		translate.setDuration(300);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(scale);
		set.addAnimation(translate);
		set.addAnimation(alpha);
		// Scale, translation and fade to transparent run together over 300 ms. ShrinkEndListener
		// receives the end of the set.
		startAnimation(set);
		set.setAnimationListener(new ShrinkEndListener(this));
	}
	/**
	 * Runs the shrink in reverse: the view grows from the slider's size and position to full size
	 * while fading in over 300 ms. It sets animating, and ExpandEndListener receives the end.
	 */
	public void animateExpandFromSwitch(){
		this.animating = true;
		// Drops any animation still held on this view, such as an earlier shrink kept by
		// fillAfter, before the new set starts.
		this.clearAnimation();
		int realSliderLeft = this.switchView.getLeft() + this.switchView.sliderView.getLeft();
		int realSliderTop = this.switchView.getTop() + this.switchView.sliderView.getTop();
		float sliderScale = this.switchView.sliderView.getWidth() / (float)(EditInsideCircle.CENTER * 2);
		final int translateX = (int)(realSliderLeft - this.insideCircleView.getLeft() * sliderScale );
		final int translateY = (int) (realSliderTop - this.insideCircleView.getTop() * sliderScale);
		AnimationSet set = new AnimationSet(false);
		ScaleAnimation scale = new ScaleAnimation(sliderScale, 1.0f, sliderScale, 1.0f);
		scale.setDuration(300);
		TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, translateX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, translateY, Animation.ABSOLUTE, 0);
		translate.setDuration(300);
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(300);
		setHasPixelOverlayed(false);
		set.addAnimation(alpha);
		set.addAnimation(scale);
		set.addAnimation(translate);
		startAnimation(set);
		set.setAnimationListener(new ExpandEndListener(this));
	}

	public void animateAllItemsIn() {
		int count1 = allEditView.getChildCount();
		allEditView.setVisible(true);
		boolean listenerSet = false;
		for (int i = 0; i < count1; i++) {
			ItemGLImageView itemView = (ItemGLImageView) allEditView.getChildAt(i);
			int startIndex = 0;
			Rotate3DAnimation rotate3D = new Rotate3DAnimation(-90.0f, 0.0f, 0.0f, -itemView
					.getHeight(), 0.0f, 1.0f, 0.0f, 0.0f);
			// Reorders the start so the last three items lead. With 16 items, items 13-15 get
			// startIndex 0-2 and items 0-12 get 3-15. Offset plus duration is always 1500 ms:
			// startIndex 3 gives an offset of 141 and a duration of 1359.
			if (i >= count1 - 3) {
				startIndex = i - (count1 - 3);
			} else {
				startIndex = i + 3;
			}
			rotate3D.setDuration(1500 - startIndex * 47);
			rotate3D.setStartOffset(startIndex * 47);
			rotate3D.setInterpolator(new OvershootInterpolator(4.0f));
			itemView.startAnimation(rotate3D);
			// Only item 3's animation gets AllItemsInListener. Because every item ends at 1500 ms,
			// its end also marks the end of the whole ring.
			if (i == 3 && !listenerSet) {
				listenerSet = true;
				rotate3D.setAnimationListener(new AllItemsInListener(this));
			}
		}
	}

	public void fadeInsideItems(boolean fadeIn) {
		int i = this.insideCircleView.getChildCount();
		for (int j = 0; j < i; j++) {
			ItemGLImageView item = (ItemGLImageView) this.insideCircleView
					.getChildAt(j);
			AlphaAnimation animation;
			// Only empty inner slots fade: in when fadeIn is true, out otherwise.
			if (item.getSwitchId() == 0) {
				if (fadeIn) {
					animation = new AlphaAnimation(0.0f, 1f);
				} else {
					animation = new AlphaAnimation(1.0f, 0.0f);
				}

				animation.setDuration(300L);
				// fillAfter keeps the final alpha, so empty slots stay invisible after a fade-out.
				animation.setFillAfter(true);
				item.setHasPixelOverlayed(false);
				item.startAnimation(animation);
			}

		}
	}

	/**
	 * Shows the outer ring and flips each item in from -90 degrees. Item i starts at i * 200 ms
	 * and lasts 1000 - i * 200 ms, so all end at 1000 ms; item 4 starts at 800 ms and lasts 200
	 * ms. Each item gets its own ExtendItemsInListener.
	 */
	public void animateExtendItemsIn() {
		int count = extendEditView.getChildCount();
		extendEditView.setVisible(true);
		for (int i = 0; i < count; i++) {
			ItemGLImageView item = (ItemGLImageView) this.extendEditView.getChildAt(i);
			Rotate3DAnimation rotate3D = new Rotate3DAnimation(-90.0f, 0.0f, 1.0f, 1.0f, 0.0f);
			rotate3D.setDuration(1000 - i * 200);
			rotate3D.setStartOffset(i*200);
			rotate3D.setInterpolator(new OvershootInterpolator(4.0f));
			item.startAnimation(rotate3D);
			rotate3D.setAnimationListener(new ExtendItemsInListener(this));
		}
	}

	/**
	 * Swaps the back button's image to the setting selector first, then turns it the same 90
	 * degrees as animateBackButton. BackToSettingListener receives the end.
	 */
	public void animateBackToSetting() {
		this.switchBackView.setImageResource(R.drawable.switch_33_setting_selector);
		Rotate3DAnimation rotate3D = new Rotate3DAnimation(0.0f,
				90.0f, (switchBackView.getRight() - switchBackView.getLeft()) / 2, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
		rotate3D.setDuration(300);
		switchBackView.startAnimation(rotate3D);
		rotate3D.setAnimationListener(new BackToSettingListener(this));
	}

	public void onItemClicked(GLView view) {
		if (!(view instanceof ItemGLImageView)) {
			return;
		}

		ItemGLImageView iv = (ItemGLImageView) view;
		int type = iv.getSwitchId();
		int value = iv.getSwitchState();
		switch (type) {
		case 13: {
			// Type 13 opens the battery usage screen through SwitchActions and does not change the
			// switch state. Type 18 does the same with the flashlight.
			SwitchActions.openBatteryUsage(getContext());
			return;
		}
		case 18: {
			SwitchActions.openFlashLight(getContext());
			return;
		}
		case 2: {
			// Above API level 8 (FROYO), type 2 toggles like the other types. On FROYO and below
			// it opens the data roaming settings instead.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				SwitchService.setSwitchState(getContext(), type, value);
				return;
			} 
			SwitchActions.openDataRoamingSettings(getContext());
			return;
		}
		case 19: {
			// Type 19 only posts EditPressResetRunnable 200 ms later and changes no switch state.
			postDelayed(new EditPressResetRunnable(this, iv), 200L);
			return;
		}
		case 0: {
			return;
		}
		default: {
			// Passes the type together with the state last applied to the item.
			SwitchService.setSwitchState(getContext(), type, value);
		}
		}
	}

	// Positions are local to their ring; offset them to the index in itemViews.
	public void onItemDropped(int pos, GLView curView, boolean[] changedFlags, int[] selectionPos) {
		animating = true;
		if (curView instanceof EditAllSwitchView) {
			// For example, slot 5 of the middle ring is index 13, and slot 2 of the outer ring is
			// index 26.
			pos = pos + 8;
		} else  if (curView instanceof ExtendEditSwitchView) {
			pos = pos + 24;
		}
		final ItemGLImageView dragView = itemViews[pos];
		int pressedPos = indexOfView(pressedItem);
		int dragIndex = indexOfView(dragView);
		// Dropping onto the pressed slot itself clears animating at once, because nothing moves.
		if (pressedPos == dragIndex) {
			animating = false;
			return;
		}
		// The pressed icon is captured before the slide starts, so DragEndListener gets it
		// together with both indices.
		SwitchIcon switchIcon = pressedItem.getIcon();
		int[] params = new int[] { downPoint[0], downPoint[1], selectionPos[0], selectionPos[1] };
		float distance = CircleGeometry.distanceBetween(selectionPos, this.downPoint);
		// The slide time grows with the drag distance: 300 px gives 300 / 1.5 = 200 ms.
		int duration = (int) (distance / 1.5f);
		drawSliderView.startSlide(pressedItem, dragView, params);
		drawSliderView.setAnimationDuration(duration);
		drawSliderView.animateSlide().setAnimationListener(new DragEndListener(this,dragView, pressedPos, dragIndex, switchIcon));

	}

	/**
	 * Compares by identity, the same as indexOfItem, and returns -1 for null or an item not in
	 * itemViews.
	 */
	public int indexOfView(ItemGLImageView item) {
		for (int i = 0; i < this.itemViews.length; i++) {
			if (this.itemViews[i] != item) {
				continue;
			}
			return i;
		}
		return -1;
	}

	/**
	 * index must be 0–28. Out-of-range values throw instead of returning null.
	 */
	public ItemGLImageView getItemView(int index) {
		if (this.itemViews != null) {
			return this.itemViews[index];
		}
		return null;
	}

	/**
	 * Moves the item's icon, not the item itself, by deltaX and deltaY over 300 ms with
	 * OscillatingInterpolator, after clearing the item's own animation. A null item is ignored.
	 */
	private void translateItem(int deltaX, int deltaY, ItemGLImageView item) {
		if (item != null) {
			Animation animation = new TranslateAnimation(0.0f, deltaX, 0.0f,
					deltaY);

			animation.setDuration(300L);
			animation.setInterpolator(new OscillatingInterpolator());
			item.clearAnimation();
			item.getIcon().startAnimation(animation);
		}
	}

	/**
	 * For each flagged index, reloads the switch id from switchData and redraws the item from the
	 * cached state. changed must have at least as many entries as the slots array.
	 */
	void restoreChangedItems(ItemGLImageView dropTarget, boolean[] changed) {
		int[] slots = this.switchData.getSlots();
		int count = slots.length;
		for (int i = 0; i < count; i++) {
			if (!changed[i])
				continue;
			int switchType = slots[i];
			ItemGLImageView item = getItemView(i);
			if (item == null)
				continue;
			item.setSwitchId(switchType);
			// The drop target and the pressed item keep their running animations. Every other
			// flagged item is stopped.
			if (item != dropTarget && item != this.pressedItem) {
				item.clearAnimation();
			}
			if (switchType == 0) {
				// An emptied slot gets its default icon and loses any checked mark.
				item.resetIcon();
				setItemChecked(item, false);
			} else {
				SwitchItem switchItem = this.switchData.getSwitchItem(switchType);
				SwitchItemState itemState = (SwitchItemState) this.stateCache.get(switchType);
				// With no cached state for the type, the item takes the new switch id but keeps
				// its previous icon.
				if (itemState != null) {
					applyItemState(item, switchItem, itemState.state, itemState.enabled);
				}
			}
			if (item.getIcon() == null)
				continue;
			// Makes the icon visible again on every flagged item that has one.
			item.getIcon().setVisibility(GLView.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pressed while animating starts a collapse and consumes the key. Any other key, or
		// back when not animating, goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && animating) {
			collapseMenu();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
}
