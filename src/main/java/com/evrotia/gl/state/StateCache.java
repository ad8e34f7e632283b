/*
 * Lazily built table mapping state ids 0 to 25 to shared GlState instances, plus two static
 * pending flags that ClearState reads and resets. getState creates each state on first request and
 * returns the same object afterwards. Ids outside the range, and ids with no case (0 and 9), map
 * to GlState.NOOP.
 */
package com.evrotia.gl.state;

import android.opengl.GLES20;

final class StateCache {

    /**
     * Only ClearState reads these here, resetting one to false when it passes the depth bit.
     */
    static boolean pendingClearFront = false;
    static boolean pendingClearBack = false;

    private static final GlState[] states = new GlState[26];

    public static GlState getState(int state) {
        // Out-of-range ids collapse to 0, e.g. getState(-3) and getState(26) both return the NOOP
        // stored at index 0.
        state = state < 0 || state >= 26 ? 0 : state;

        GlState s = states[state];
        // Cached entries are returned as they are; this method only fills null slots.
        if (s != null) return s;

        // Each case stores the new instance in the table before returning it, so later calls hit
        // the cache.
        switch(state) {
            case 1:
                return states[state] = new SlotOneState();
            case 2:
                return states[state] = new SlotTwoState();
            case 3:
                return states[state] = new GlToggleState(GLES20.GL_DEPTH_TEST, true);
            case 4:
                return states[state] = new GlToggleState(GLES20.GL_DEPTH_TEST, false);
            case 5:
                return states[state] = new GlToggleState(GLES20.GL_CULL_FACE, true);
            case 6:
                return states[state] = new GlToggleState(GLES20.GL_CULL_FACE, false);
            // Ids 7 and 25 are the disable and enable pair for GL_SCISSOR_TEST, unlike the
            // enable-first order of the depth, cull, blend and stencil pairs.
            case 7:
                return states[state] = new GlToggleState(GLES20.GL_SCISSOR_TEST, false);
            // Id 9 has no case and falls to default.
            case 8:
                return states[state] = new ClearState(GLES20.GL_COLOR_BUFFER_BIT);
            case 10:
                return states[state] = new ClearState(GLES20.GL_DEPTH_BUFFER_BIT);
            case 11:
                return states[state] = new ClearState(GLES20.GL_COLOR_BUFFER_BIT |
                        GLES20.GL_DEPTH_BUFFER_BIT);
            case 12:
                return states[state] = new SlotTwelveState();
            case 13:
                return states[state] = new SlotThirteenState();
            case 14:
                return states[state] = new GlToggleState(GLES20.GL_BLEND, true);
            case 15:
                return states[state] = new GlToggleState(GLES20.GL_BLEND, false);
            case 16:
                return states[state] = new SlotSixteenState();
            case 17:
                return states[state] = new SlotSeventeenState();
            case 18:
                return states[state] = new GlToggleState(GLES20.GL_STENCIL_TEST, true);
            case 19:
                return states[state] = new GlToggleState(GLES20.GL_STENCIL_TEST, false);
            case 20:
                return states[state] = new SlotTwentyState();
            case 21:
                return states[state] = new SlotTwentyOneState();
            case 22:
                return states[state] = new SlotTwentyTwoState();
            case 23:
                return states[state] = new SlotTwentyThreeState();
            case 24:
                return states[state] = new SlotTwentyFourState();
            case 25:
                return states[state] = new GlToggleState(GLES20.GL_SCISSOR_TEST, true);

            default:
                return states[state] = GlState.NOOP;
        }
    }
}
