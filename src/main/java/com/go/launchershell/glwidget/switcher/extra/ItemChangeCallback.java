/*
 * Callback that receives the EditItemView passed in when an item changes.
 */
package com.go.launchershell.glwidget.switcher.extra;

public interface ItemChangeCallback {
	void onItemChanged(EditItemView changedItem);
}
