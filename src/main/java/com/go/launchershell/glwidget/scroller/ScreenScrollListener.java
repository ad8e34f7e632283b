package com.go.launchershell.glwidget.scroller;

/**
 * Told by a WeatherDetailScrollGroup when a scroll starts, when it lands on another screen and when it
 * has finished.
 */
public interface ScreenScrollListener {
	void onScrollStart(WeatherDetailScrollGroup scrollGroup, int startScreen);

	void onScreenChanged(WeatherDetailScrollGroup scrollGroup, int position);

	void onScrollFinish(WeatherDetailScrollGroup scrollGroup, int endScreen);
}
