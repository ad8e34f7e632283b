package com.go.launchershell.glwidget.switcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.widget.GLImageView;

/**
 * Image of one switch. flag is the state last shown. The battery (id 13) is
 * drawn from its level and charging flag, which are kept apart from the id.
 */
public class SimpleSwitchView extends GLImageView {
    protected int switchId;
    private int flag;
    private int level = -1;
    private boolean charging;
    private boolean swapping;
    private ColorDrawable batteryPart;

    public SimpleSwitchView(Context context) {
        this(context, null);
    }

    public SimpleSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called whenever the switch id changes.
     */
    protected void applyMode() {
    }

    protected boolean shouldDrawImage() {
        return true;
    }

    public void setValue(int switchId) {
        if (this.switchId != switchId) {
            this.switchId = switchId;
            level = -1;
            // The new switch's image comes with its state; the battery draws none.
            setImageDrawable(null);
            applyMode();
            invalidate();
        }
    }

    public int getSwitchId() {
        return switchId;
    }

    public void setState(int state) {
        flag = state;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Battery level 0..100 (switch 13 only).
     */
    public void setBatteryLevel(int level) {
        this.level = level;
        invalidate();
    }

    /**
     * Battery charging (switch 13 only).
     */
    public void setCharging(boolean charging) {
        this.charging = charging;
        invalidate();
    }

    public void reset() {
        flag = 0;
        level = -1;
        charging = false;
        swapping = false;
        invalidate();
    }

    /**
     * Empties the slot.
     */
    public void clearItem() {
        reset();
    }

    // While a drop animation swaps two switches, both are drawn dimmed.
    public void beginSwapAsTarget(SimpleSwitchView source) {
        setSwapping(true);
    }

    public void beginSwapAsSource(SimpleSwitchView target) {
        setSwapping(true);
    }

    public void endSwapAsTarget() {
        setSwapping(false);
    }

    public void endSwapAsSource() {
        setSwapping(false);
    }

    private void setSwapping(boolean swapping) {
        this.swapping = swapping;
        invalidate();
    }

    @Override
    protected void onDraw(GLCanvas canvas) {
        int alpha = canvas.getAlpha();
        if (swapping) {
            canvas.setAlpha(alpha / 2);
        }
        if (shouldDrawImage()) {
            super.onDraw(canvas);
        }
        if (switchId == 13 && level >= 0) {
            drawBattery(canvas);
        }
        canvas.setAlpha(alpha);
    }

    /**
     * A body in the middle third of the view, filled from the bottom by the level: green above 20 and
     * red at or below it, with a yellow cap while charging.
     */
    private void drawBattery(GLCanvas canvas) {
        if (batteryPart == null) {
            batteryPart = new ColorDrawable();
        }
        int w = getWidth();
        int h = getHeight();
        int left = w / 3;
        int right = w - w / 3;
        int top = h / 4;
        int bottom = h - h / 4;
        drawPart(canvas, Color.DKGRAY, left, top, right, bottom);
        int fillTop = bottom - (bottom - top) * level / 100;
        drawPart(canvas, level > 20 ? Color.GREEN : Color.RED, left, fillTop, right, bottom);
        if (charging) {
            drawPart(canvas, Color.YELLOW, left + (right - left) / 3, top - h / 16, right - (right - left) / 3, top);
        }
    }

    private void drawPart(GLCanvas canvas, int color, int l, int t, int r, int b) {
        batteryPart.setColor(color);
        batteryPart.setBounds(l, t, r, b);
        canvas.drawDrawable(batteryPart);
    }
}
