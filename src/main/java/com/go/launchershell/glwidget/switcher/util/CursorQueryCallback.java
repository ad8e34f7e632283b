package com.go.launchershell.glwidget.switcher.util;

/**
 * The name the 1x1 widget uses for QueryCallback.
 */
public abstract class CursorQueryCallback extends QueryCallback {
}
