package com.go.launchershell.glwidget.switcher;

import com.evrotia.gl.view.GLView;

/**
 * 简单滑动事件侦听器
 */
public interface SwipeListener {

	/**
	 * 滑动事件
	 * @param v 感应滑动的实例
	 * @param direction 感应到的滑动方向, 0: 下滑；1: 上滑
	 */
	void onSwipe(GLView v, int direction);

}
