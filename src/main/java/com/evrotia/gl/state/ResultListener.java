/*
 * Receives a ResultHandle when CallbackNotifier delivers it.
 */
package com.evrotia.gl.state;

public interface ResultListener {
    void onResult(ResultHandle handle);
}
