/*
 * A switch tile drawn on a GL canvas, with its own background, a light overlay, a rotating masked
 * light and a flip animation layered over the base image. The view's position among its parent's
 * children picks the up or down variant of the background and light. Touches count only inside a
 * diamond inscribed in the bounds. The flags rotating, animating and fading decide what each draw
 * call adds, and draw keeps invalidating while any of them is active. The rotating-light drawable
 * is built in applyMode for some switch ids, released on detach or cleanup, and rebuilt on attach.
 */
package com.go.launchershell.glwidget.switcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import com.evrotia.gl.animation.GLTransformation;
import com.evrotia.gl.state.BitmapGLDrawable;
import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.state.GLDrawable;
import com.evrotia.gl.state.MaskBitmapGLDrawable;
import com.evrotia.gl.view.GLViewGroup;
import com.go.launchershell.glwidget.switcher.extra.DragAnimation;
import com.go.launchershell.glwidget.switcher.extra.DragAnimationListener;
import com.elrilia.nextlauncher.widget.switcher.R;

public class SwitchItemView extends SimpleSwitchView implements DragAnimationListener {
    /**
     * Stays -1 until attached; -1 % 2 is -1 in Java, so an unattached view is treated as odd and
     * gets the down variants.
     */
    private int index = -1;
    private Drawable background;
    private Drawable lightDrawable;
    private Drawable upLight;
    private Drawable downLight;

    private Region hitRegion = new Region();
    private Region boundsRegion = new Region();
    private Path hitPath = new Path();
    /**
     * Set whenever a drawable or the size changes so that draw resets drawable bounds lazily,
     * once, on the next frame.
     */
    private boolean boundsDirty = true;

    private GLTransformation rotateTransform;
    private GLTransformation tempTransform;
    /**
     * Centre of the unit square, because the rotation is applied to texture coordinates in 0..1
     * space rather than to pixels.
     */
    private final float pivot = 0.5f;
    private MaskBitmapGLDrawable rotateDrawable;
    private BitmapDrawable lightMask;
    private boolean rotating = false;
    private float rotateAngle;
    private float rotateSpeed;
    private long rotateStartTime;

    private boolean animating;
    private BitmapDrawable pendingImage = null;
    private DragAnimation flipper;

    /**
     * The four (u,v) corners of the unit square, two floats each; applyTransform writes their
     * transformed form into texCoords.
     */
    private float[] unitTexCoords = { 0, 0, 0, 1, 1, 0, 1, 1 };
    private float[] tempVertex = new float[4];
    private float[] texCoords = new float[8];

    private boolean fading = false;
    private boolean fadeIn = false;
    private long fadeStartTime;

    private boolean inverted = false;

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public SwitchItemView(Context context) {
        this(context, null);
    }

    public SwitchItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both light variants load once here; setLight only chooses between them.
     */
    public SwitchItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res = getResources();
        upLight = res.getDrawable(R.drawable.item_up_light);
        downLight = res.getDrawable(R.drawable.item_down_light);
    }

    @Override
    protected void applyMode() {
        super.applyMode();
        // switches that show the rotating light
        boolean rotatable = switchId == 1
                || switchId == 4 || switchId == 16
                || switchId == 14
                || switchId == 15;
        // Before a new masked light drawable replaces the old one, the old one is cleared. Its
        // bounds start at the current size, which may still be zero, and onLayout updates them
        // later.
        if (rotatable) {
            rotateTransform = new GLTransformation();
            tempTransform = new GLTransformation();
            Resources res = getResources();
            if (rotateDrawable != null) {
                rotateDrawable.clear();
            }
            if (res != null) {
                rotateDrawable = new MaskBitmapGLDrawable(
                        (BitmapDrawable) res.getDrawable(R.drawable.rotate_light));
                rotateDrawable.setBounds(0, 0, getWidth(), getHeight());
                lightMask = (BitmapDrawable) res
                        .getDrawable(R.drawable.light_mask);
                rotateDrawable.setFilterBitmap(lightMask);
            }
        } else {
            // Non-rotating switches drop all rotation resources, so the rotating branch of draw
            // skips drawing.
            rotateTransform = null;
            tempTransform = null;
            if (rotateDrawable != null) {
                rotateDrawable.clear();
            }
            rotateDrawable = null;
            lightMask = null;
        }
    }

    @Override
    protected boolean shouldDrawImage() {
        // While a flip is running, the base image is hidden and the flipper's drawable is drawn in
        // its place.
        return !animating;
    }

    public int getIndex() {
        return index;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The cast requires a GLViewGroup parent and throws ClassCastException otherwise.
        index = ((GLViewGroup) getGLParent()).indexOfChild(this);
        updateBackground();
        // The light overlay released at detach is made again for the current switch.
        if (rotateDrawable == null) {
            applyMode();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            int w = right - left;
            int h = bottom - top;

            if (rotateDrawable != null) {
                rotateDrawable.setBounds(0, 0, w, h);
            }
            // diamond-shaped touch area
            hitPath.reset();
            // The diamond's vertices use integer halves; for w=100, h=60 they are (50,0),
            // (100,30), (50,60) and (0,30).
            hitPath.moveTo(w / 2, 0);
            hitPath.lineTo(w, h / 2);
            hitPath.lineTo(w / 2, h);
            hitPath.lineTo(0, h / 2);
            hitPath.close();
            boundsRegion.set(0, 0, w, h);
            // Converts the path into a region clipped to the view's rectangle so that onTouchEvent
            // can test points with contains.
            hitRegion.setPath(hitPath, boundsRegion);
        }
    }

    public void updateBackground() {
        // Even positions (0, 2, ...) get the up selector and odd positions get the down selector,
        // matching setLight.
        boolean even = index % 2 == 0;
        if (even) {
            this.setBackgroundResource(R.drawable.item_up_bg_selector);
        } else {
            this.setBackgroundResource(R.drawable.item_down_bg_selector);
        }
    }

    public void setLight(boolean attach) {
        boolean even = index % 2 == 0;
        if (even) {
            this.lightDrawable = attach ? upLight : null;
        } else {
            this.lightDrawable = attach ? downLight : null;
        }
        // Forces draw to give the newly chosen light drawable the view's bounds before it is
        // drawn.
        boundsDirty = true;
    }

    @Override
    public void setBackgroundDrawable(Drawable bg) {
        // The base class is handed the drawable and then null, so it ends up holding none; this
        // class keeps the drawable in the background field and draws it itself in draw. The
        // callback lets the drawable's invalidations reach this view.
        super.setBackgroundDrawable(bg);
        this.background = bg;
        super.setBackgroundDrawable(null);
        if (bg != null) {
            bg.setCallback(this);
        }
        boundsDirty = true;
    }

    @Override
    protected void drawableStateChanged() {
        // The base class no longer holds the background, so pressed and other states must be
        // forwarded to it by hand.
        Drawable bg = background;
        if (bg != null && bg.isStateful()) {
            bg.setState(getDrawableState());
        }
        super.drawableStateChanged();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepts invalidation requests from the privately held background.
        return who == background || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boundsDirty = true;
    }

    @Override
    public void reset() {
        // Stops rotation, clears the image and detaches the light; animating keeps its current
        // value.
        super.reset();
        flipper = null;
        stopRotate();
        setImageDrawable(null);
        this.setLight(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // In inverted mode, a down outside the diamond is consumed without reaching the base
        // class. Every other action passes straight through.
        if (inverted) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                if (!hitRegion.contains(x, y)) {
                    return true;
                }
            }
        } else {
            switch (action) {
                // There is no break here: a down inside the diamond falls into the up case, passes
                // the same check, and reaches super. An up outside the diamond is consumed, so the
                // base class never sees the release.
                case MotionEvent.ACTION_DOWN:
                    if (!hitRegion.contains(x, y)) {
                        return false;
                    }
                case MotionEvent.ACTION_UP:
                if (!hitRegion.contains(x, y)) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void draw(GLCanvas canvas) {
        Drawable bg = background;
        int sx = getScrollX();
        int sy = getScrollY();
        // Bounds are refreshed only after setLight, a background change or a resize.
        if (boundsDirty) {
            int w = getWidth();
            int h = getHeight();
            if (bg != null) {
                bg.setBounds(0, 0, w, h);
            }
            if (lightDrawable != null) {
                lightDrawable.setBounds(0, 0, w, h);
            }
            boundsDirty = false;
        }
        // Background and light are drawn shifted by the scroll offset, and the shift is undone
        // before the base class draws.
        canvas.translate(sx, sy);
        if (bg != null) {
            canvas.drawDrawable(bg);
        }
        drawLight(canvas);
        canvas.translate(-sx, -sy);

        super.draw(canvas);

        // Recomputes the angle first so that this frame uses the current elapsed time.
        if (rotating) {
            updateRotation();
        }
        if (rotating) {
            if (rotateDrawable != null) {
                int saveCount = canvas.save();
                // Builds T(0.5)·R(angle)·T(-0.5), a rotation about the centre of the unit square.
                rotateTransform.clear().setTranslate(pivot, pivot, 0);
                tempTransform.clear().setRotate(rotateAngle);
                rotateTransform.compose(tempTransform);
                tempTransform.clear().setTranslate(-pivot, -pivot, 0);
                rotateTransform.compose(tempTransform);
                applyTransform(rotateTransform);
                rotateDrawable.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        } else if (animating) {
            if (flipper != null) {
                GLDrawable d = flipper.getDrawable();
                if (d != null) {
                    final int dw = d.getIntrinsicWidth();
                    final int dh = d.getIntrinsicHeight();
                    // Centres the flip drawable; for a view 120 wide and a drawable 80 wide, dx =
                    // 20.
                    final float dx = (getWidth() - dw) / 2.0f;
                    final float dy = (getHeight() - dh) / 2.0f;
                    canvas.translate(dx, dy);
                    flipper.draw(canvas);
                    canvas.translate(-dx, -dy);
                }
            }
        }
    }

    @Override
    protected void onDraw(GLCanvas canvas) {
        super.onDraw(canvas);
    }

    private void drawLight(GLCanvas canvas) {
        if (lightDrawable != null) {
            if (fading) {
                // The fade clock starts on the first drawn frame rather than in startFade, so a
                // late first frame does not skip part of the fade.
                if (fadeStartTime == -1) {
                    fadeStartTime = AnimationUtils.currentAnimationTimeMillis();
                }
                // The fade lasts 500 ms: at 250 ms the value is 0.5, and a fade-out then draws at
                // half the canvas's current alpha, for example 127 of 255.
                float normalizedTime = (float) (AnimationUtils
                        .currentAnimationTimeMillis() -
                        fadeStartTime) / 500.0f;
                normalizedTime = Math.max(0.0f, Math.min(normalizedTime, 1.0f));
                float alpha = fadeIn ? normalizedTime : (1.0f - normalizedTime);
                int oldAlpha = canvas.getAlpha();
                canvas.setAlpha((int) (alpha * oldAlpha));
                canvas.drawDrawable(lightDrawable);
                canvas.setAlpha(oldAlpha);
                // When a fade-out completes, the light is released and nulled. When a fade-in
                // completes, the light stays and is drawn steadily from then on.
                if (normalizedTime == 1.0f) {
                    fading = false;
                    if (!fadeIn) {
                        if (lightDrawable != null) {
                            releaseDrawableReference(lightDrawable);
                        }
                        lightDrawable = null;
                    }
                }
                // Requests another frame while the fade runs, including the final frame.
                invalidate();
            } else {
                canvas.drawDrawable(lightDrawable);
            }
        }
    }

    public void playLight() {
        // Speed 1.0 means one full turn per second.
        this.startRotate(1.0f);
    }

    public void startRotate(float speed) {
        rotateStartTime = AnimationUtils.currentAnimationTimeMillis();
        rotateSpeed = speed;
        rotating = true;
        invalidate();
    }

    public void stopRotate() {
        rotating = false;
        invalidate();
    }
    
    public boolean isRotating() {
    	return rotating;
    }

    private void updateRotation() {
        final float elapsed = (float) (AnimationUtils
                .currentAnimationTimeMillis() -
                rotateStartTime);
        // The angle in degrees is elapsed ms × turns per second × 360 / 1000; 250 ms at speed 1
        // gives 90. It keeps growing and is never wrapped.
        rotateAngle = elapsed * rotateSpeed * 360.0f / 1000.0f;
        invalidate();
    }

    private void applyTransform(GLTransformation trans) {
        // Each corner goes through the inverse transform as the homogeneous vector (u,v,0,1). The
        // results become the drawable's texture coordinates, so the texture turns inside a fixed
        // quad.
        for (int i = 0; i < 4; ++i) {
            tempVertex[0] = unitTexCoords[i * 2];
            tempVertex[1] = unitTexCoords[i * 2 + 1];
            tempVertex[2] = 0.0f;
            tempVertex[3] = 1.0f;
            trans.inverseRotateAndTranslateVector(tempVertex, 0, tempVertex,
                    0, 1);
            texCoords[i * 2] = tempVertex[0];
            texCoords[i * 2 + 1] = tempVertex[1];
        }
        if (rotateDrawable != null) {
            rotateDrawable.setTexCoord(texCoords);
        }
    }

    @Override
    public void onAnimationFinished(DragAnimation animation) {
        // Shows the waiting image and clears animating so the base image draws again.
        setImageDrawable(pendingImage);
        animating = false;
        if (flipper != null) {
            animation.getDrawable().clear();
        }
        flipper = null;
        pendingImage = null;
    }

    public void startFlip(BitmapDrawable target) {
        // The target appears only when the animation finishes. The current image must be a
        // BitmapDrawable because of the cast below.
        pendingImage = target;
        animating = true;
        flipper = new DragAnimation();
        flipper.setFadeOut(true);
        BitmapGLDrawable drawable = new BitmapGLDrawable(
                (BitmapDrawable) getDrawable());
        flipper.start(drawable, this, 1.0f, 4.0f, 350);
    }

    public void startFade(boolean in) {
        // The light is attached even for a fade-out, so the fade-out starts from full light.
        fading = true;
        fadeIn = in;
        fadeStartTime = -1;
        this.setLight(true);
        invalidate();
    }

    @Override
    public void cleanup() {
        // Releases the same resources as onDetachedFromWindow; onAttachedToWindow rebuilds the
        // rotating light through applyMode.
        if (rotateDrawable != null) {
            rotateDrawable.clear();
            rotateDrawable = null;
        }
        releaseDrawableReference(background);
        releaseDrawableReference(upLight);
        releaseDrawableReference(downLight);
        super.cleanup();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rotateDrawable != null) {
            rotateDrawable.clear();
            rotateDrawable = null;
        }
        releaseDrawableReference(background);
        releaseDrawableReference(upLight);
        releaseDrawableReference(downLight);
        super.onDetachedFromWindow();
    }

}
