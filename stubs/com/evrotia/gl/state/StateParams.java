package com.evrotia.gl.state;

/**
 * Stands in for the OpenGL renderer's per-draw state parameters.
 */
class StateParams {
    long flags;
}
