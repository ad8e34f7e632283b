package com.evrotia.gl.state;

/**
 * Stands in for the OpenGL renderer's state step, applied before a draw.
 */
interface GlState {
    GlState NOOP = new GlState() {
        @Override
        public void apply(long cache, StateParams data) {
        }
    };

    void apply(long cache, StateParams data);
}
