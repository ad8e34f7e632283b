/*
 * Checks SwitchSlotManager.swapSlots on a manager built from the Robolectric application. A valid
 * pair trades the two slot values and leaves the change flags marking only those two slots; a slot
 * paired with itself or with an index past the end changes no slot and clears every flag.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwitchSlotManagerTest {

	/** Indices are 0-based; only the two swapped slots are flagged; a bad pair changes nothing. */
	@Test
	public void swapSlotsTradesTwoSlotsAndFlagsThem() {
		SwitchSlotManager slots = new SwitchSlotManager(RuntimeEnvironment.getApplication(), false);
		boolean[] changes = new boolean[29];
		// A flag set before the call must be cleared by the swap, so the array ends up marking
		// only this swap.
		changes[0] = true;
		assertEquals(1, slots.swapSlots(2, 4, changes));
		assertEquals(2, slots.getSlots()[2]);
		assertEquals(1, slots.getSlots()[4]);
		boolean[] expected = new boolean[29];
		expected[2] = expected[4] = true;
		assertArrayEquals(expected, changes);

		int[] before = slots.getSlots().clone();
		// Slot 3 with itself, then 29, one past the last of 29 slots: both leave the slots as they
		// were.
		assertEquals(4, slots.swapSlots(3, 3, changes));
		assertEquals(4, slots.swapSlots(28, 29, changes));
		assertArrayEquals(before, slots.getSlots());
		assertArrayEquals(new boolean[29], changes);
	}
}
