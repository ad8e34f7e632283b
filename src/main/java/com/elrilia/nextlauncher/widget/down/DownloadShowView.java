/*
 * Shows a circular, swipeable strip of screens with a row of dots under it, and restarts an
 * auto-advance timer after each user scroll. init inflates the layout and builds one dot per
 * screen. It then registers this view as the scroll listener and posts the first auto task after
 * 2000 ms. From then on, the listener callbacks keep currentPage, the dots and the userScrolling
 * flag in step with the strip.
 */
package com.elrilia.nextlauncher.widget.down;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.go.launchershell.glwidget.scroller.ScreenScrollListener;
import com.go.launchershell.glwidget.scroller.WeatherDetailScrollGroup;
import com.elrilia.nextlauncher.widget.switcher.R;

public class DownloadShowView extends LinearLayout implements ScreenScrollListener {
	
	private Context context;

	private LinearLayout indicatorContainer;
	private Indicator indicator;
	WeatherDetailScrollGroup scrollGroup;
	
	int currentPage = 0;
	
	private Handler handler = new Handler();
	private Runnable autoSlideTask = new AutoSlideTask(this);

	/**
	 * True from onScrollStart until onScrollFinish.
	 */
	boolean userScrolling = false;
	public DownloadShowView(Context context) {
		super(context);
		init(context);
	}
	
	public DownloadShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		
		this.context=context;
		LayoutInflater layoutInflater = LayoutInflater
				.from(context);
		View view = layoutInflater.inflate(R.layout.launcher, null);
		scrollGroup = (WeatherDetailScrollGroup)view.findViewById(R.id.download_show_image);
		scrollGroup.setCircular(true);
		scrollGroup.refreshScreens();
		
		indicatorContainer = (LinearLayout)view.findViewById(R.id.indicator_container);
		// The dot count is read from the scroll group's children at this point, so screens added
		// later get no dot.
		indicator = new Indicator(context,scrollGroup.getChildCount());
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		indicator.setLayoutParams(lp);
		indicator.setGravity(Gravity.CENTER);
		indicatorContainer.addView(indicator);
		
		addView(view);
		
		scrollGroup.setScrollListener(this);
		
		indicator.setCurrentIndex(0);
		handler.postDelayed(autoSlideTask, 2000);
	}
	@Override
	public void onScrollStart(WeatherDetailScrollGroup scrollGroup, int startScreen) {
		userScrolling = true;
	}
	@Override
	public void onScreenChanged(WeatherDetailScrollGroup scrollGroup, int position) {
		indicator.setCurrentIndex(position);
		currentPage = position;
	}
	@Override
	public void onScrollFinish(WeatherDetailScrollGroup scrollGroup, int endScreen) {
		userScrolling = false;
		// Removing before posting keeps a single pending copy of the task. Each finished scroll
		// therefore pushes the next run 2000 ms out rather than queuing a second one.
		handler.removeCallbacks(autoSlideTask);
		handler.postDelayed(autoSlideTask, 2000);
	}

}
