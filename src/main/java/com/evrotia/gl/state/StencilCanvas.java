/*
 * Canvas subclass that routes drawColor, and drawRect's paint color, to the owner's colorState,
 * ignoring the rect bounds and other paint settings.
 */
package com.evrotia.gl.state;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

class StencilCanvas extends Canvas {

    final RenderContext owner;

    StencilCanvas(RenderContext owner) {
        this.owner = owner;
    }

    @Override
    public void drawColor(int color) {
        owner.colorState.setColor(color, 0xFF);
        owner.colorState.draw(owner);
    }

    @Override
    public void drawRect(Rect rect, Paint paint) {
        // A null paint draws nothing.
        if (paint != null) {
            drawColor(paint.getColor());
        }
    }
}
