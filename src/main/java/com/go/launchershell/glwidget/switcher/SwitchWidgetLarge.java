/*
 * Runs a two-page switcher widget of six cells: five switch cells and a last cell that opens an
 * edit layer, laid out in a zigzag across two rows. onStart reads the widget id, and
 * loadWidgetData either saves switches and calls startLoading, or starts an asynchronous provider
 * query. Switch states arrive through onStatusChanged and are cached in itemStates by switch id;
 * nothing is drawn until every visible switch has reported once. A swipe changes page and runs a
 * staggered two-half 3D flip on every cell, tracked in flipHolders, and it blocks clicks and
 * swipes until all halves end.
 */
package com.go.launchershell.glwidget.switcher;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.gl.animation.AlphaAnimation;
import com.evrotia.gl.animation.Animation;
import com.evrotia.gl.animation.InterpolatorFactory;
import com.evrotia.gl.animation.Rotate3DAnimation;
import com.evrotia.gl.state.BitmapGLDrawable;
import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.view.GLLayoutInflater;
import com.evrotia.gl.view.GLView;
import com.evrotia.gl.view.GLViewGroup;
import com.go.gowidget.core.IGoWidget3D;
import com.go.gowidget.core.WidgetCallback;
import com.go.launchershell.glwidget.switcher.business.SwitchActions;
import com.go.launchershell.glwidget.switcher.extra.DragAnimation;
import com.go.launchershell.glwidget.switcher.extra.DragAnimationListener;
import com.go.launchershell.glwidget.switcher.extra.DragLayer;
import com.go.launchershell.glwidget.switcher.util.ContentQueryHandler;
import com.elrilia.nextlauncher.widget.switcher.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the launcher's 3D widget and as the listener for its own clicks, long clicks, swipes,
 * animations and switch-status reports, so every event path ends in this object.
 */
public class SwitchWidgetLarge extends GLViewGroup implements Animation.AnimationListener,
        GLView.OnClickListener, GLView.OnLongClickListener, IGoWidget3D, SwitchStatusListener, 
        DragAnimationListener, SwipeListener {

    /**
     * The sixth child. It is excluded from value refreshes, from visibility toggles and from flip
     * value swaps.
     */
    SwitchItemView moreButton;
    /**
     * Supplies the order array, read at index page*5 + cell, plus each switch's SwitchItem
     * drawables and the count of visible switches.
     */
    SwitchOrder switchConfig;
    private ContentQueryHandler queryHandler;
    private WidgetCallback callback;
    /**
     * One slot per child index. A slot is non-null while that child's flip runs, and all slots
     * null means the flip is over.
     */
    private FlipState[] flipHolders;
    private SwitchItemView[] itemViews;
    private boolean longPressed;
    private SwipeGestureDetector touchHandler;
    private boolean flipped;
    /**
     * Maps a switch id to its last reported SwitchItemState. The number of entries is compared
     * with countVisible to decide loaded.
     */
    private HashMap itemStates;
    private DragLayer dragLayer;
    private SwitcherChangeReceiver changeReceiver;
    private SwitchObserver observer;

    /**
     * Set from hasUnfilledItems, so it is true unless the provider query returns exactly 25 rows
     * for this widget.
     */
    boolean hasData;
    private BitmapGLDrawable background;
    private GLLayoutInflater inflater;
    /**
     * Set from the start bundle and used in every provider selection and callback for this widget.
     */
    volatile int widgetId;
    /**
     * Gates dispatchDraw and selects which branch refreshItems takes. It becomes true only in
     * onStatusChanged.
     */
    private boolean loaded;
    /**
     * True from startFlipAnimation until onAnimationEnd finds every flipHolders slot empty.
     */
    private boolean flipping;
    private int maxCellSize;
    private boolean started;
    /**
     * Always 0 or 1, because onSwipe wraps it modulo 2. Cell i reads order[page*5 + i].
     */
    private int page;
    /**
     * Receives messages whose what is a switch id, posted 10000 ms after a rotation starts and
     * removed when that rotation is stopped.
     */
    private Handler switchHandler = new SwitchHandler(this);
    Handler delayHandler = new WidgetDelayHandler(this);

    public SwitchWidgetLarge(Context context) {
        this(context, null);
    }
    
    public SwitchWidgetLarge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The background drawable must exist before initViews, because every cell is given it.
     * switchConfig is created afterwards and is not used during inflation.
     */
    public SwitchWidgetLarge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        started = false;
        hasData = false;
        itemViews = new SwitchItemView[6];
        flipHolders = new FlipState[6];
        page = 0;
        flipping = false;
        itemStates = new HashMap();
        dragLayer = null;
        loaded = false;

        // Without this the group skips drawing, so dispatchDraw, which holds back children until
        // loaded, would not run.
        setWillNotDraw(false);

        // Touch handler
        touchHandler = new SwipeGestureDetector(context, this);
        // The detector gets this view both as its host and as the SwipeListener that receives
        // onSwipe.
        touchHandler.setListener(this);

        Resources r = context.getResources();
        BitmapDrawable bg = (BitmapDrawable) r.getDrawable(R.drawable.cellbg);
        background = new BitmapGLDrawable(bg);
        // Upper bound on the cell size in both onMeasure and onLayout.
        maxCellSize = r.getDimensionPixelSize(R.dimen.max_switch_cell_size);
        
        inflater = GLLayoutInflater.from(context);
        initViews();
        
        switchConfig = new SwitchOrder(context, false);
    }

    /**
     * Inflates the six cells in order, so child index equals array index. All cells share one
     * background drawable, whose bounds are set in onLayout.
     */
    private void initViews() {
        queryHandler = new ContentQueryHandler(getContext().getContentResolver());
        queryHandler.setCallback(new WidgetQueryCallback(this));

        for(int i=0; i<6; i++) {
            SwitchItemView switchView = (SwitchItemView) inflater.inflate(R.layout.switch_item, 
                    this, false);
            switchView.setOnClickListener(this);
            switchView.setOnLongClickListener(this);
            switchView.setBackground(background);

            addView(switchView);
            itemViews[i] = switchView;
        }
        
        // The last inflated cell becomes the more button, with a fixed image and its light turned
        // off.
        moreButton = itemViews[5];
        moreButton.setOnLongClickListener(this);
        moreButton.setImageResource(R.drawable.more);
        moreButton.setLight(false);
    }

    /**
     * Refresh all visible switch items.
     */
    private void refreshItems() {
        // Page 1 gives start 5, so the five switch cells show order[5] to order[9]. count-1 leaves
        // out the more button, which is the last child.
        int start = page * 5;
        int[] order = switchConfig.getOrder();
        int count = getChildCount();

        // Before loading, no state is cached yet. The cells only get their ids, and every nonzero
        // id on both pages is asked to initialise so that its state comes back through
        // onStatusChanged.
        if(!loaded) {
            SwitchItemView child;
            int i;

            for(i=0; i<count-1; i++) {
                child = (SwitchItemView) getChildAt(i);
                int value = order[i+start];
                child.setValue(value);
                if(value == 0) {
                    child.clearItem();
                }
            }

            // Ten entries cover two pages of five, so switches on the hidden page also report and
            // count toward loaded.
            int length = 10;
            for(i=0; i<length; i++) {
                if(order[i] != 0) {
                    SwitchService.initSwitch(getContext(), order[i]);
                }
            }
        } else {
            // Once loaded, cached states are applied directly. A cell whose id has no cached state
            // keeps its old look.
            SwitchItemView child;

            for(int i=0; i<count-1; i++) {
                child = (SwitchItemView) getChildAt(i);

                int value = order[i+start];
                child.setValue(value);
                if(value == 0) {
                    child.clearItem();
                } else {
                    SwitchItemState state = (SwitchItemState) itemStates.get(value);
                    if(state != null) {
                        applyItemState(value, child, state);
                    }
                }
            }
        }
    }
    
    /**
     * Fallback when no state is cached: id 0 empties the cell, and any other id requests
     * initialisation, whose state comes back later through onStatusChanged.
     */
    private void applyItemValue(int switchId, SwitchItemView v) {
        if(switchId == 0) {
            v.clearItem();
        } else {
            SwitchService.initSwitch(getContext(), switchId);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Six cells staggered by half a step span 3.5 cells across and 1.5 cells down. Example:
        // w=350 and h=150 give 100 and 100, so the cell is min(maxCellSize, 100) and the measured
        // size is 350+padX by 150+padY.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        if(width > 0 && height > 0) {
            int padY = getPaddingTop() + getPaddingBottom();
            int padX = getPaddingLeft() + getPaddingRight();

            int w = width - padX;
            int h = height - padY;
            
            int cellSize = (int) (w/3.5f+0.5f);
            int rowHeight = (int) (h/1.5f+0.5f);
            cellSize = Math.min(maxCellSize, Math.min(cellSize, rowHeight));

            final int cellSpec = View.MeasureSpec.makeMeasureSpec(cellSize, View.MeasureSpec.EXACTLY);
            final int count = getChildCount();
            for(int i=0; i<count; i++) {
                final GLView child = getChildAt(i);
                if(child.getVisibility() != View.GONE) {
                    child.measure(cellSpec, cellSpec);
                }
            }

            setMeasuredDimension((int) (cellSize*3.5f+padX), (int) (cellSize*1.5f+padY));
        } else {
            // When either size is zero the computation is skipped, and the superclass measures.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Margins are taken from the first child and assumed for all cells, which requires
        // MarginLayoutParams (see generateLayoutParams).
        int h = getPaddingTop() + getPaddingBottom();
        int availableWidth = (right-left) - (getPaddingLeft() + getPaddingRight());
        int availableHeight =(bottom-top) - h;

        int count = getChildCount();
        if(count > 0) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getChildAt(0).getLayoutParams();
            int leftMargin = lp.leftMargin;
            int topMargin = lp.topMargin;
            int rightMargin = lp.rightMargin;
            int bottomMargin = lp.bottomMargin;

            // Three horizontal margin pairs are removed. With six children, (count+1)/3 = 2
            // vertical pairs are removed.
            int itemW = availableWidth - (leftMargin+rightMargin)*3;    // 3 margins
            int itemH = availableHeight - (count+1)/3 * (topMargin+bottomMargin);

            int cellSize = (int) (itemW/3.5f+0.5f);
            int rowHeight = (int) (itemH/1.5f+0.5f);
            cellSize = Math.min(maxCellSize, Math.min(cellSize, rowHeight));
            // The shared background's bounds are set once for every cell.
            if(background != null) {
                background.setBounds(0, 0, cellSize, cellSize);
            }

            int spacingX = cellSize + leftMargin + rightMargin;
            int w = (int) (cellSize * 3.5f);
            int padX = getPaddingLeft();
            // Centres the 3.5-cell-wide block inside the width left after margins.
            int startX = padX + (itemW-w)/2 + leftMargin;

            int spacingY = cellSize + topMargin + bottomMargin;
            int h2 = (int) (cellSize * 1.5f);
            int padY = getPaddingTop();
            int startY = padY + (itemH-h2)/2 + topMargin;

            // Even-index children sit on the upper row, at startY minus half a row spacing, and
            // odd-index children on the lower row. Each child moves half a spacing right:
            // spacingX=110 gives x = startX, +55, +110 and so on.
            startY += spacingY/2;

            int l = startX;
            for(int i=0; i<count; i++) {
                // 定义行
                int t = (i % 2 == 0) ? startY-(spacingY/2) : startY;
                final GLView child = getChildAt(i);
                child.layout(l, t, l+cellSize, t+cellSize);
                l += (int) (0.5f+spacingX/2f);
            }
        }
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        // Children stay invisible until every visible switch has reported a state.
        if(loaded) {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result;
        if(longPressed) {
            switch(ev.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 重置
                    longPressed = false;
                    break;
            }
            result = true;
        } else if(touchHandler.handleTouch(ev)) {
            cancelLongPress();
            result = true;
        } else {
            result = super.onTouchEvent(ev);
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        if(longPressed) {
            switch(ev.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 重置
                    longPressed = false;
                    break;
            }
            result = true;
        } else if(touchHandler.handleTouch(ev)) {
            cancelLongPress();
            result = true;
        } else {
            result = super.onInterceptTouchEvent(ev);
        }
        return result;
    }

    /**
     * Window-coordinate rectangles of the five switch cells only, in child order, for the drag
     * layer. One location array is reused for all of them.
     */
    private ArrayList getItemRects() {
        ArrayList rects = new ArrayList();
        int loc[] = new int[2];
        SwitchItemView child;
        for(int i=0; i<5; i++) {
            child = itemViews[i];
            Rect rect = getViewRect(child, loc);
            rects.add(rect);
        }
        return rects;
    }
    
    /**
     * A 350 ms fade from opaque to transparent on the more button. FadeOutListener receives its
     * end.
     */
    private void startFadeOut() {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(350);
        anim.setAnimationListener(new FadeOutListener(this));
        
        moreButton.setHasPixelOverlayed(false);
        moreButton.startAnimation(anim);
    }

    /**
     * Does nothing without a callback. The launcher fills rect in onShowFullWidget before
     * attachWidget reads it, and the layer then gets the current page, the five cells' flags and
     * the order config.
     */
    private void openEditLayer() {
        if(callback != null) {
            dragLayer = (DragLayer) inflater.inflate(R.layout.edit_layout, (GLViewGroup) getGLParent(), false);
            startFadeOut();
            
            Rect rect = new Rect();
            callback.onShowFullWidget(widgetId, this, rect, dragLayer);
            dragLayer.attachWidget(this, rect, getItemRects());
            
            int[] flags = new int[5];
            for(int i=0; i<flags.length; i++) {
                flags[i] = itemViews[i].getFlag();
            }
            dragLayer.bindSwitchData(widgetId, page, flags, switchConfig);
        }
    }
    
    /**
     * getLocationInWindow fills loc with the top-left corner, and the view's size is added to it.
     */
    private Rect getViewRect(GLView child, int[] loc) {
        Rect rect = new Rect();
        child.getLocationInWindow(loc);
        rect.left = loc[0];
        rect.top = loc[1];
        rect.right = rect.left + child.getWidth();
        rect.bottom = rect.top + child.getHeight();
        return rect;
    }

    /**
     * Only cells with a nonzero id that are not rotating react. Ids 13 and 18 call SwitchActions,
     * and id 19 runs ItemClickRunnable after 200 ms. Id 2 calls SwitchActions on SDK levels up to
     * FROYO and otherwise toggles like the default. The default passes the cell's current flag to
     * SwitchService.
     */
    public void onClick(GLView v) {
        if(flipping) {
            return;  // block click events during page flip
        }
        if(v == moreButton) {
            openEditLayer();
        } else if(v instanceof SwitchItemView) {
            SwitchItemView sv = (SwitchItemView) v;
            int switchId = sv.getSwitchId();
            int value = sv.getFlag();

            if(switchId != 0 && !sv.isRotating()) {
                switch(switchId) {
                    case 2:
                        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                            SwitchActions.openDataRoamingSettings(mContext);
                            break;
                        } else {
                            SwitchService.setSwitchState(mContext, switchId, value);
                        }
                        break;
                    case 13:
                        SwitchActions.openBatteryUsage(mContext);
                        break;
                    case 18:
                        SwitchActions.openFlashLight(mContext);
                        break;
                    case 19: {
                        postDelayed(new ItemClickRunnable(this, sv), 200);
                        break;
                    }
                    // For the rest of switch items, change their state
                    default:
                        SwitchService.setSwitchState(getContext(), switchId, value);
                        break;
                }
            }
        }
    }

    /**
     * Find a SwitchItemView instance by its switchId.
     * @param id The switch id.
     * @return The SwitchItemView, or null if not found.
     */
    private SwitchItemView findItemById(int id) {
        // Scans every child, more button included, and returns the first match. It returns null
        // when the id is on the other page or not shown.
        SwitchItemView child;
        SwitchItemView result = null;
        
        int count = getChildCount();
        for(int i=0; i<count; i++) {
            child = (SwitchItemView) getChildAt(i);
            if(child != null && child.getSwitchId() == id) {
                result = child;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Forwards the long click to the widget itself so the host handles it, and releases the cell's
     * pressed state. The result arms longPressed, so the touch methods swallow the rest of the
     * gesture.
     */
    public boolean onLongClick(GLView v) {
        boolean result = performLongClick();
        v.setPressed(false);
        longPressed = result;
        return result;
    }

    /**
     * Cached state wins. Without one, the cell is cleared or initialisation is requested through
     * applyItemValue.
     */
    private void updateItemState(int switchId, SwitchItemView itemView) {
        SwitchItemState state = (SwitchItemState) itemStates.get(switchId);
        if(state != null) {
            applyItemState(switchId, itemView, state);
        } else {
            applyItemValue(switchId, itemView);
        }
    }
    
    /**
     * Handles only values 0 and 1. When enabled, it starts a rotation if none is running and
     * schedules the 10 s message. When disabled, a running rotation is stopped, its message
     * dropped and the cell faded, with a flip to the new drawable only for value 1.
     */
    private void updateItemAnimated(SwitchItemView itemView, int value, SwitchItem item, boolean enabled) {
        if(value == 1) {
            if(enabled) {
                if(!itemView.isRotating()) {
                    itemView.playLight();
                    switchHandler.sendEmptyMessageDelayed(itemView.getSwitchId(), 10000);
                }
                itemView.setLight(value == 1);
            } else {
                if(itemView.isRotating()) {
                    itemView.stopRotate();
                    switchHandler.removeMessages(itemView.getSwitchId());
                    itemView.startFlip((BitmapDrawable) item.drawables[value]);
                    itemView.startFade(true);
                } else {
                    itemView.setLight(value == 1);
                }
            }
            setItemImage(itemView, value, item);
        } else if(value == 0) {
            if(enabled) {
                if(!itemView.isRotating()) {
                    itemView.playLight();
                    switchHandler.sendEmptyMessageDelayed(itemView.getSwitchId(), 10000);
                }
                itemView.setLight(value == 1);
            } else {
                if(itemView.isRotating()) {
                    itemView.stopRotate();
                    switchHandler.removeMessages(itemView.getSwitchId());
                    itemView.startFade(false);
                } else {
                    itemView.setLight(value == 1);
                }
            }
            setItemImage(itemView, value, item);
        }
    }
    
    /**
     * Values 1 and 0 stop a running rotation the same way as updateItemAnimated. Value 2 with flag
     * 0, or value 3 with flag 1, starts a rotation and its 10 s message. Every other combination
     * changes nothing.
     */
    private void updateItemWithFlip(SwitchItemView itemView, int value, int flag, SwitchItem item) {
        if(value == 1) {
            if(itemView.isRotating()) {
                itemView.stopRotate();
                switchHandler.removeMessages(itemView.getSwitchId());
                itemView.startFlip((BitmapDrawable) item.drawables[value]);
                itemView.startFade(true);
            } else {
                setItemImage(itemView, value, item);
                itemView.setLight(value == 1);
            }
        } else if(value == 0) {
            if(itemView.isRotating()) {
                itemView.stopRotate();
                switchHandler.removeMessages(itemView.getSwitchId());
                itemView.startFade(false);
            } else {
                itemView.setLight(value == 1);
            }
            setItemImage(itemView, value, item);
        } else if((flag == 0 && value == 2) ||
                (flag == 1 && value == 3)) {
            if(!itemView.isRotating()) {
                itemView.playLight();
                switchHandler.sendEmptyMessageDelayed(itemView.getSwitchId(), 10000);
            }
        }
    }
    
    /**
     * A value outside the drawables array leaves the current image unchanged.
     */
    private void setItemImage(SwitchItemView itemView, int value, SwitchItem item) {
        if(item.drawables != null && value < item.drawables.length) {
            itemView.setImageDrawable(item.drawables[value]);
        }
    }
    
    /**
     * An unknown switch leaves the cell untouched. Otherwise the raw value is stored on the cell
     * first, and the switch id picks the update style; ids not listed get only setState.
     */
    private void applyItemState(int switchId, SwitchItemView itemView, SwitchItemState state) {
        if(itemView != null && state != null) {
            SwitchItem item = switchConfig.getSwitch(switchId);
            if(item == null)
                return;

            int value = state.state;
            int flag = itemView.getFlag();
            itemView.setState(value);
            
            switch(switchId) {
                case 1:
                case 4:
                case 16:
                    updateItemWithFlip(itemView, value, flag, item);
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
                    setItemImage(itemView, value, item);
                    itemView.setLight(value == 1);
                    break;

                case 8:
                case 11:
                case 12:
                case 19:
                    setItemImage(itemView, value, item);
                    itemView.setLight(false);
                    break;
                // For this id the value is shown as a battery level, and the enabled flag as
                // charging.
                case 13:
                    itemView.setLight(false);
                    itemView.setBatteryLevel(value);
                    itemView.setCharging(state.enabled);
                    break;

                case 14:
                case 15:
                    updateItemAnimated(itemView, value, item, state.enabled);
                    break;
            }
        }
    }
    
    @Override
    public void onStatusChanged(int switchId, int value, boolean enabled) {
        SwitchItemState state = (SwitchItemState) itemStates.get(switchId);
        if(state == null) {
            state = new SwitchItemState(value, enabled);
            itemStates.put(switchId, state);

            if(!loaded && itemStates.size() == switchConfig.countVisible()) {
                // All visible switches have been initialized
                loaded = true;
                invalidate();
            }
        }
        state.state = value;
        state.enabled = enabled;
        
        SwitchItemView itemView = findItemById(switchId);
        SwitchItem item = switchConfig.getSwitch(switchId);
        
        if(itemView != null && item != null) {
            applyItemState(switchId, itemView, state);
        }
    }

    @Override
    public void onSwipe(GLView target, int direction) {
        if(flipping) {
            return;
        }

        int lastPage = page;
        if(direction == 0) {
            flipped = true;
            page = (page+1) % 2;
        } else if(direction == 1) {
            flipped = false;
            page = (page-1+2) % 2;
        }
        
        if(lastPage != page) {
            startFlipAnimation();
        }
    }

    /**
     * Children start from last to first, each 100 ms after the previous one. The more button
     * starts at once and child 0 starts 500 ms later. Each child's first half is recorded in its
     * FlipState slot.
     */
    private void startFlipAnimation() {
        flipping = true;

        Rotate3DAnimation anim;
        int offset = 0;

        final int count = getChildCount();
        for(int i=count-1; i>=0; i--) {
            SwitchItemView child = (SwitchItemView) getChildAt(i);
            anim = createFlipAnimation(child.getHeight()/2, flipped, true);
            anim.setStartOffset(offset);
            anim.setAnimationListener(this);
            offset += 100;
            child.startAnimation(anim);
            
            FlipState flip = new FlipState();
            flip.animation = anim;
            flip.itemView = child;
            flipHolders[i] = flip;
        }
    }

    /**
     * Asynchronous query with token 0 for this widget's rows. Results go to the
     * WidgetQueryCallback set in initViews.
     */
    private void queryWidgetItems() {
        queryHandler.startQuery(0,
                null,
                SwitcherProvider.CONTENT_URI,
                null,
                "widget_id=" + widgetId,
                null,
                null);
    }
    
    /**
     * The null checks register the observer and the receiver once each, so repeated calls only
     * refresh the cells.
     */
    final void startLoading() {
        // Listen to db change
        if(observer == null) {
            observer = new SwitchObserver(this, null);
            getContext().getContentResolver().registerContentObserver(SwitcherProvider.CONTENT_URI, 
                    false, observer);
        }

        // Register receiver to listen to switch changes
        if(changeReceiver == null) {
            changeReceiver = new SwitcherChangeReceiver(getContext(), this);
            changeReceiver.register();
        }
    
        refreshItems();
    }
    
    public int getVersion() {
        return 1;
    }

    @Override
    public GLView getContentView() {
        return this;
    }

    /**
     * A null argument is ignored, so the existing callback stays. onRemove is the place that
     * clears it.
     */
    public void setWidgetCallback(WidgetCallback widgetCallback) {
        if(widgetCallback != null) {
            this.callback = widgetCallback;
        }
    }

    public int getBackgroundAnimationType() {
        return 0;
    }

    public GLView getKeepView() {
        return null;
    }

    /**
     * Synchronous query on the calling thread. It returns false only when the cursor holds exactly
     * 25 rows. A null cursor or an exception gives true, and the cursor is closed in every case.
     */
    private boolean hasUnfilledItems() {
        Cursor c = null;
        boolean result = true;
        try {
            c = getContext().getContentResolver()
                    .query(SwitcherProvider.CONTENT_URI, 
                            null, 
                            "widget_id=" + widgetId,
                            null, 
                            null);
            if(c != null) {
                if(c.getCount() == 25) {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(c != null) {
                c.close();
            }
        }
        return result;
    }
    
    public Object action(int what, int step, boolean forList, Object... params) {
        return null;
    }

    /**
     * widgetId must be read before loadWidgetData, because both of its branches build selections
     * from it.
     */
    public void onStart(Bundle bundle) {
        started = true;
        widgetId = bundle.getInt("gowidget_Id");
        loadWidgetData();
    }

    /**
     * Unregisters only the change receiver; the content observer stays. Clearing the field lets
     * startLoading register a new receiver.
     */
    public void onStop() {
        if(changeReceiver != null) {
            changeReceiver.unregister();
            changeReceiver = null;
        }
    }
    
    /**
     * Deletes every provider row stored for this widget id.
     */
    public void onDelete() {
        // The observer goes first, so the delete below does not reload this widget.
        if(observer != null) {
            getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        getContext().getContentResolver().delete(SwitcherProvider.CONTENT_URI, 
                "widget_id = " + widgetId, 
                null);
    }
    
    /**
     * Stops running flips, unregisters the receiver and drops the callback, after which
     * openEditLayer and hideFullWidget no longer notify the launcher.
     */
    public void onRemove() {
        cancelFlipAnimations();
        
        if(changeReceiver != null) {
            changeReceiver.unregister();
            changeReceiver = null;
        }
        callback = null;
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

    /**
     * The true branch starts SaveSwitchesTask and calls startLoading right away, without waiting
     * for the task. The false branch only starts the query.
     */
    public void loadWidgetData() {
        hasData = hasUnfilledItems();
        if(hasData) {
            new SaveSwitchesTask(this, getContext().getContentResolver()).execute();

            startLoading();
        } else {
            queryWidgetItems();
        }
    }

    public boolean isSupportDisableInvalidate() {
        return false;
    }

    public void onAnimationStart(Animation animation) {
    }
    
    /**
     * Each FlipState has two halves. At the first end, a switch cell takes its value for the new
     * page (cell 2 on page 1 reads order[7]) and its state, any rotation stops, and the second
     * half starts. At the second end the slot is cleared, and flipping turns false once every slot
     * is empty.
     */
    public void onAnimationEnd(Animation animation) {
        int value;
        int[] order = switchConfig.getOrder();
        int start = page * 5;

        Animation anim = animation; 
        for(int i=0; i<flipHolders.length; i++) {
            FlipState flip = flipHolders[i];
            if(flip != null && flip.animation == anim) {
                if(!flip.flipping) {  // swap icon after first half animation finished
                    flip.flipping = true;
                    if(flip.itemView != null) {
                        if(flip.itemView != moreButton) { // skip more button
                            int index = flip.itemView.getIndex() + start;
                            value = order[index];
                            flip.itemView.setValue(value);
                            updateItemState(value, flip.itemView);
                        }
                        flip.itemView.stopRotate();
                        anim = createFlipAnimation(flip.itemView.getHeight()/2, flipped, false);
                        flip.animation = (Rotate3DAnimation) anim;
                        flip.itemView.startAnimation(anim);
                    }
                } else {  // finished second half animation
                    flipHolders[i] = null;
                }
            }
        }
        int i = 0;
        while(i < flipHolders.length) {
            if(flipHolders[i] != null) {
                break;
            }
            i++;
        }
        if(i >= flipHolders.length) {
            flipping = false;
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * The first half turns the cell from face-on to edge-on, and the second half turns it from the
     * opposite edge back to face-on, so the icon changes while the cell is edge-on. Each half
     * lasts 200 ms and reports to this view.
     */
    private Rotate3DAnimation createFlipAnimation(int halfHeight, boolean left, boolean isFlipIn) {
        Rotate3DAnimation anim;
        if(left) {
            if(isFlipIn) {
                anim = new Rotate3DAnimation(0.0f, 90.0f, 0.0f, -halfHeight, 0.0f, 1.0f, 0.0f, 0.0f);
            } else {
                anim = new Rotate3DAnimation(-90.0f, 0.0f, 0.0f, -halfHeight, 0.0f, 1.0f, 0.0f, 0.0f);
            }
        } else {
            if(isFlipIn) {
                anim = new Rotate3DAnimation(0.0f, -90.0f, 0.0f, -halfHeight, 0.0f, 1.0f, 0.0f, 0.0f);
            } else {
                anim = new Rotate3DAnimation(90.0f, 0.0f, 0.0f, -halfHeight, 0.0f, 1.0f, 0.0f, 0.0f);
            }
        }
        anim.setInterpolator(InterpolatorFactory.getInterpolator(0));
        anim.setAnimationListener(this);
        anim.setDuration(200);
        return anim;
    }
    
    /**
     * Each animation is cancelled and loses its listener before its slot is cleared, so no second
     * half is started for it.
     */
    private void cancelFlipAnimations() {
        for(int i=0; i<flipHolders.length; i++) {
            FlipState holder = flipHolders[i];
            if(holder != null) {
                if(holder.animation != null) {
                    holder.animation.cancel();
                    holder.animation.setAnimationListener(null);
                    flipHolders[i] = null;
                }
            }
        }
    }

    /**
     * Always reports that it handled the activation, whether or not a callback exists to open the
     * layer.
     */
    public boolean onActivate(boolean isFull, Bundle bundle) {
        openEditLayer();
        return true;
    }

    @Override
    public boolean onDeactivate(boolean immediately, Bundle bundle) {
        boolean result = true;
        if(dragLayer != null) {
            if(dragLayer.getDragView() == null || !dragLayer.getDragView().isFinishing()) {
                dragLayer.setShown(immediately);
                dragLayer = null;
            }
        } else {
            setItemsVisibility(View.VISIBLE);
            result = false;
        }
        return result;
    }

    /**
     * When not immediate, the more button's fade is cleared and the button shown again before the
     * launcher is told to hide the full widget.
     */
    public void hideFullWidget(boolean immediately) {
        setItemsVisibility(View.VISIBLE);
        if(!immediately) {
            moreButton.clearAnimation();
            moreButton.setVisibility(View.VISIBLE);
        }
        if(callback != null) {
            callback.onHideFullWidget(widgetId, this);
        }
    }

    public GLView getMoreView() {
        return moreButton;
    }

    /**
     * Every child except the more button, which keeps its own visibility.
     */
    public void setItemsVisibility(int visibility) {
        GLView v;
        int count = getChildCount();
        for(int i=0; i<count; i++) {
            v = getChildAt(i);
            if(v != moreButton) {
                v.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onAnimationFinished(DragAnimation animation) {

    }

    /**
     * Margin params are required, because onLayout casts the first child's params to
     * MarginLayoutParams.
     */
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewGroup.MarginLayoutParams(p);
    }
}
