package com.go.launchershell.glwidget.switcher.widget11;

/**
 * Empty class.
 */
class UnusedPlaceholder{
}
