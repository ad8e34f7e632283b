/*
 * Keeps a 25-slot list of switch ids, where 0 marks an empty slot and the first ten slots form the
 * visible area, and owns a mode-1 SwitchItemFactory for lookups. moveSwitch rearranges the slots
 * while holding SwitchConstants.LOCK and flags the touched slots in the caller's array. The
 * visible count from countVisible decides whether moves into or within the back area shift a run
 * of ids or just swap two.
 */
package com.go.launchershell.glwidget.switcher;

import android.content.Context;

/**
 * 开关内容顺序管理
 */
public class SwitchOrder {
	/**
	 * 默认开关顺序
	 */
	public static final int DEFAULT_ORDER[] = { 1, 4, 2, 7, 8, 9, 6, 0, 0, 0, 5, 3, 10, 11, 12, 18, 14, 15, 16,
	                                           17, 19, 13 };
	/**
	 * 可见的开关总数量
	 */
	private int visibleCount = 7;
	/**
	 * 各位置上的开关编号，前DEFAULT_ORDER.length项取默认顺序，其余为0
	 */
    private int[] order = new int[25];
    /**
     * 开关项目工厂对象
     */
    private SwitchItemFactory switches;

    /**
     * The default order fills slots 0 to 21. Slots 0 to 9 hold seven ids, so countVisible gives 7
     * at first.
     */
    public SwitchOrder(Context context, boolean useDefaultStates) {
        switches = new SwitchItemFactory(context, useDefaultStates, 1);
    	int length = DEFAULT_ORDER.length;
		for (int i = 0; i < length; i++) {
			order[i] = DEFAULT_ORDER[i];
		}
		for (int i = length; i < order.length; i++) {
			order[i] = 0;
		}
    }

	/**
	 * 根据开关编号获取开关对象
	 * @param switchID 对应编号<p>
	 * 1: WiFi<br>
	 * 2: 数据网络<br>
	 * 3: GPS<br>
	 * 4: 蓝牙<br>
	 * 5: 飞行模式<br>
	 * 6: 自动旋转<br>
	 * 7: 同步<br>
	 * 8: 亮度<br>
	 * 9: 静音<br>
	 * 10: 振动<br>
	 * 11: 屏幕超时<br>
	 * 12: 锁屏<br>
	 * 13: 电量<br>
	 * 14: SD卡大容量存储<br>
	 * 15: SD卡挂载<br>
	 * 16: WiFi热点<br>
	 * 17: 触感反馈<br>
	 * 18: 手电筒<br>
	 * 19: 语音<br>
	 */
	public SwitchItem getSwitch(int switchID) {
		return switches.getSwitch(switchID);
	}

    /**
     * 配置开关显示顺序
     * @param position 为 1 ~ 顺序数组长度
     * @param switchID
     * @return 位置无效时返回false
     */
    public boolean setOrder(int position, int switchID) {
    	boolean result = true;
        int length = order.length;
    	// Position 1 to 25 maps to slots 0 to 24, and switchID is stored without any check.
    	if (position >= 1 && position <= length) {
    		order[position - 1] = switchID;
    	} else {
    		result = false;
    	}
    	return result;
    }

    /**
     * Returns the live array, so any write by the caller changes this order.
     */
    public int[] getOrder() {
    	return order;
    }

    /**
     * 获取可见的开关总数量（只统计前10个位置）
     * @return 可见的开关总数量
     */
    public int countVisible() {
    	int vCount = 0;
    	for (int i = 0; i < 10; i++) {
			if (order[i] > 0) {
				vCount++;
			}
		}

    	// When none of the front ten slots holds an id, the previous count is kept (7 at first),
    	// so visibleCount never drops to 0.
    	if (vCount > 0 && vCount <= 10) {
    		visibleCount = vCount;
    	}
    	return visibleCount;
    }

	/**
	 * 把第from位置的开关移动到to位置
	 * @param from 原始位置
	 * @param to 目标位置
	 * @param changed 用于返回哪些位置的开关发生了变动
	 *            ，有变动时对应位置的下标值为true，否则为false
	 * @return 位置无效时返回4，由后方移入空的可见位置时返回2，在后方区域内移动时返回3，其他情况返回1
	 */
	public int moveSwitch(int from, int to, boolean[] changed) {
		synchronized (SwitchConstants.LOCK) {
			int max = order.length;
			int addDeleteState = 1;
			// changed is cleared even for invalid input, and it must have room for every slot
			// index written, which can go up to 24.
			for (int i = 0; i < changed.length; i++) {
				changed[i] = false;
			}
			if (from >= 0 && to >= 0 && from < max && to < max && from != to) {
				if (from < 10) {
					if (to < 10) {
						// 两个位置都位于前10个
						int tmp = order[to];
						order[to] = order[from];
						order[from] = tmp;
						changed[to] = true;
						changed[from] = true;
					} else {
						// 19 - v < 15 holds when five or more front slots are filled, and the run
						// then ends at 29 - v. For example, with v = 7 and to = 12, slots 12..21
						// shift to 13..22, the moved id lands at 12, and slot from becomes 0. With
						// four or fewer filled, the two slots just swap.
						int stationaryIndex = 19 - countVisible();

						if (stationaryIndex < 15) {
							// 原位置在前10个，目标位置在后方：目标位置之后的开关后移，原位置置空
							stationaryIndex += 10;

							int tmp = order[from];
							for (int i = stationaryIndex; i > to; --i) {
								order[i] = order[i - 1];
								changed[i] = true;
							}
							order[to] = tmp;
							order[from] = 0;
							changed[to] = true;
							changed[from] = true;
						} else {
							// 原位置在前10个，目标位置在后方，交换
							int tmp = order[to];
							order[to] = order[from];
							order[from] = tmp;
							changed[to] = true;
							changed[from] = true;
						}
					}
				} else {
					if (to < 10) {
						if (order[to] != 0) {
							// 原位置在10个后，目标位置在前10个且有开关，交换两个位置
							int tmp = order[to];
							order[to] = order[from];
							order[from] = tmp;
							changed[to] = true;
							changed[from] = true;
						} else {
							addDeleteState = 2;
							// 原位置在10个后，目标位置在前10个且为空，
							// 移入目标位置，原位置之后的开关依次前移
							order[to] = order[from];
							changed[to] = true;

							// countVisible runs after the front slot is filled. Starting from the
							// default order, moving slot 12 into empty slot 7 gives v = 8 and an
							// end of 21, so slots 13..21 shift to 12..20 and slot 21 is cleared.
							int stationaryIndex = 19 - countVisible() + 10;
							for (int i = from; i < stationaryIndex; i++) {
								order[i] = order[i + 1];
								changed[i] = true;
							}
							order[stationaryIndex] = 0;
							changed[stationaryIndex] = true;
						}
					} else {
						// With five or more filled front slots, the id moves from from to to and
						// the ids between them shift by one, which returns 3. Otherwise a plain
						// swap returns 1.
						if (19 - countVisible() < 15) {
							// 原位置和目标位置都在10个后，从原来的位置
							// 移动到目标位置
							int tmp = 0;
							if (from < to) {
								tmp = order[from];
								for (int i = from; i < to; i++) {
									order[i] = order[i + 1];
									changed[i] = true;
								}
								order[to] = tmp;
								changed[to] = true;
							} else {
								tmp = order[from];
								for (int i = from; i > to; --i) {
									order[i] = order[i - 1];
									changed[i] = true;
								}
								order[to] = tmp;
								changed[to] = true;
							}
							addDeleteState = 3;
						} else {
							// 原位置和目标位置都在10个后，交换位置即可
							int tmp = order[to];
							order[to] = order[from];
							order[from] = tmp;
							changed[to] = true;
							changed[from] = true;
						}
					}
				}
			} else {
				return 4;
			}

			return addDeleteState;
		}
	}
}
