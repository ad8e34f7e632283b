/*
 * Holds the 29 switch ids of the widget's slots and the factory that turns an id into a
 * SwitchItem. The slots start from DEFAULT_SWITCHES and are overwritten by 1-based setSlot calls
 * when stored rows load. swapSlots reorders them with 0-based indices under SwitchConstants.LOCK.
 * getSlots hands out the live array, which the save task writes back.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33.layout;

import android.content.Context;

import com.go.launchershell.glwidget.switcher.SwitchConstants;
import com.go.launchershell.glwidget.switcher.SwitchItem;
import com.go.launchershell.glwidget.switcher.SwitchItemFactory;

public class SwitchSlotManager {
	public static final int[] DEFAULT_SWITCHES = new int[] { 0, 0, 1, 0, 2, 0, 0, 8, 18, 14, 15, 16, 9, 17, 5, 3, 10, 11, 13, 4, 7, 0, 0, 0, 19, 0, 12, 0, 6 };
	private int mStyle = 4;
	private int[] mSlots = new int[29];
	private SwitchItemFactory mSwitchProvider;

	public SwitchSlotManager(Context context, boolean is24HourFormat) {
		mSwitchProvider = new SwitchItemFactory(context, is24HourFormat, 2);

		// Copies the defaults into this instance's own array, so later edits never change
		// DEFAULT_SWITCHES; any slots past the table's length are set to 0.
		final int length = DEFAULT_SWITCHES.length;
		for (int i = 0; i < length; i++) {
			mSlots[i] = DEFAULT_SWITCHES[i];
		}
		for (int i = length; i < 29; i++) {
			mSlots[i] = 0;
		}
	}

	public SwitchItem getSwitchItem(int id) {
		return mSwitchProvider.getSwitch(id);
	}

	/**
	 * position is 1-based: position 1 writes mSlots[0], while 0 or 30 leaves the slots unchanged
	 * and returns false.
	 */
	public boolean setSlot(int position, int switchId) {
		boolean result = true;
		final int length = mSlots.length;
		if (position >= 1 && position <= length) {
			mSlots[position - 1] = switchId;
		} else {
			result = false;
		}
		return result;
	}

	public int[] getSlots() {
		return mSlots;
	}

	// returns 1 when the slots were swapped, 4 for invalid positions
	public int swapSlots(int s1, int s2, boolean[] changes) {
		// Indices here are 0-based, unlike setSlot. changes is cleared first and must be longer
		// than the larger index. On the defaults, swapSlots(2, 4, changes) exchanges ids 1 and 2
		// and flags both slots; equal indices return 4 with nothing flagged.
		int result = 1;

		synchronized (SwitchConstants.LOCK) {
			final int length = mSlots.length;

			for (int i = 0; i < changes.length; i++) {
				changes[i] = false;
			}

			if (s1 >= 0 && s2 >= 0 && s1 < length && s2 < length && s1 != s2) {
				int tmp = mSlots[s2];
				mSlots[s2] = mSlots[s1];
				mSlots[s1] = tmp;

				changes[s2] = true;
				changes[s1] = true;
			} else {
				result = 4;
			}
		}
		return result;
	}

	// 清理内存
	public void clearItems() {
		// Looks up the item for every slot id and drops its drawables; a repeated id such as 0 is
		// simply visited again.
		final int length = mSlots.length;
		SwitchItem item;
		for (int i = 0; i < length; i++) {
			item = getSwitchItem(mSlots[i]);
			if (item != null) {
				item.drawables = null;
			}
		}
	}
}
