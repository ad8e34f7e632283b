package com.evrotia.gl.state;

/**
 * Stands in for one of the OpenGL renderer's cached states; it does nothing.
 */
class SlotSixteenState implements GlState {
    @Override
    public void apply(long cache, StateParams data) {
    }
}
