/*
 * Interface for objects exposing start and stop calls.
 */
package com.evrotia.gl.state;

public interface Lifecycle {
    void start();

    void stop();
}
