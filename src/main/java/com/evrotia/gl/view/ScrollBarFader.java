/*
 * Starts the fade-out of a view's scrollbars. The constructor reads fade timing and sizes from
 * ViewConfiguration and builds a paint whose vertical gradient from opaque black to transparent,
 * drawn with DST_OUT, erases destination pixels where it is opaque. When run at or after
 * fadeStartTime, it sets two interpolator key frames that take alpha from 255 to 0 over
 * fadeDuration, sets state to 2 and invalidates the view so the fade is drawn.
 */
package com.evrotia.gl.view;

import android.graphics.Interpolator;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

class ScrollBarFader implements Runnable {
    public int state =    0;
    public long fadeStartTime;
    public int fadingEdgeLength;
    public int fadeDuration;
    public int scrollBarSize;
    public int scrollDefaultDelay;
    public boolean fading;
    public final Matrix matrix;
    public Shader shader;
    public final Paint paint;
    /**
     * One value per key frame and two key frames, matching the opaque and transparent alphas.
     */
    public final Interpolator interpolator = new Interpolator(1, 2);

    private final float[] opaqueAlpha = new float[] {
        255.0f
    };
    private final float[] transparentAlpha = new float[] {
        0.0f
    };

    public com.evrotia.gl.widget.ScrollBarDrawable scrollBar;
    public GLView view;

    public ScrollBarFader(ViewConfiguration configuration, GLView view) {
        fadingEdgeLength = configuration.getScaledFadingEdgeLength();
        scrollBarSize = configuration.getScaledScrollBarSize();
        scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
        fadeDuration = ViewConfiguration.getScrollBarFadeDuration();

        paint = new Paint();
        matrix = new Matrix();
        shader = new LinearGradient(0, 0, 0, 1, 0xFF000000, 0, Shader.TileMode.CLAMP);

        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.view = view;
    }

    public void run() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        // If it runs before fadeStartTime it does nothing, so the fade starts only when it runs
        // again later.
        if (now >= fadeStartTime) {
            // the animation fades the scrollbars out by changing
            // the opacity (alpha) from fully opaque to fully
            // transparent
            int nextFrame = (int) now;
            int framesCount = 0;

            interpolator.setKeyFrame(framesCount++, nextFrame,
                    opaqueAlpha);
            interpolator.setKeyFrame(framesCount++, nextFrame += fadeDuration,
                    transparentAlpha);

            // start the animation
            state = 2;
            view.invalidate();
        }
    }
}
