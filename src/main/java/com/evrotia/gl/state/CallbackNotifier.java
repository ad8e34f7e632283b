/*
 * Consumer that hands each queued ResultHandle to its listener's onResult, skipping a null handle
 * or a handle without a listener.
 */
package com.evrotia.gl.state;

import com.evrotia.gl.util.Consumer;

final class CallbackNotifier implements Consumer {
    CallbackNotifier() {}

    @Override
    public void accept(Object o) {
        notifyCallback((ResultHandle) o);
    }

    public void notifyCallback(ResultHandle handle) {
        if (null != handle && null != handle.listener) {
            handle.listener.onResult(handle);
        }
    }
}
