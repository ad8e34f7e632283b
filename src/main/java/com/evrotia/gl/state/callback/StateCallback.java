/*
 * Start and stop callback whose apply maps a context, resources, parent target and force flag to a
 * RenderTarget.
 */
package com.evrotia.gl.state.callback;

import android.content.res.Resources;

import com.evrotia.gl.state.RenderContext;
import com.evrotia.gl.state.RenderTarget;

public interface StateCallback {
    void start();

    void stop();

    RenderTarget apply(RenderContext context, Resources resources, RenderTarget parent,
            boolean force);
}
