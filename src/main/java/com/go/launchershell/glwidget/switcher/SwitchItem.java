/*
 * Holds one switch: its id, its name string resource, loaded drawables, optional drawable resource
 * ids, and the factory passed in as owner. All of these fields are public and can be reassigned.
 */
package com.go.launchershell.glwidget.switcher;

import android.graphics.drawable.Drawable;

public class SwitchItem {
    public int id;
    public int nameResId;
    public Drawable[] drawables;
    public int[] drawableIds;
    final SwitchItemFactory owner;

    public SwitchItem(SwitchItemFactory factory, int switchId, Drawable[] drawables,
            int[] drawableIds, int nameResId) {
        owner = factory;
        this.id = switchId;
        this.drawables = drawables;
        this.drawableIds = drawableIds;
        this.nameResId = nameResId;
    }

}
