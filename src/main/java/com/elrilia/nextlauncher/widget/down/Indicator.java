/*
 * Draws a row of page dots and highlights one of them. A count given at construction creates that
 * many ImageViews, each tagged with its index. onLayout then spaces them horizontally with a fixed
 * 20 px gap, and setCurrentIndex puts the selected drawable on one dot and the normal drawable on
 * the rest.
 */
package com.elrilia.nextlauncher.widget.down;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrilia.nextlauncher.widget.switcher.R;

public class Indicator extends LinearLayout {

	private Context context;
	private int itemCount;
	
	/**
	 * itemCount is still 0 here, so setupItems returns before adding any dots.
	 */
	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupItems(context);
	}
	
	public Indicator(Context context,int count) {
		super(context);
		itemCount = count;
		setupItems(context);
	}

	private void setupItems(Context context) {
		this.context = context;
		if(itemCount<1){
			return;
		}
		setGravity(Gravity.CENTER);
		for(int i=0;i<itemCount;i++){
			ImageView imageView = new ImageView(this.context);
			imageView.setTag(i);
			imageView.setImageResource(R.drawable.indicator);
			addView(imageView);
		}
	}
    
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int count = getChildCount();
		final int width = getChildAt(0).getWidth() * count;
		// Centres the row. With width 300, five 10 px items gives start = (300 - 50 - 80) / 2 =
		// 85, and items then follow every 30 px (item width plus the 20 px gap).
		int start = (getWidth() - width - (count - 1) * 20) / 2;
		for (int i = 0; i < count; i++) {
			ImageView indicator = (ImageView) getChildAt(i);
			// Only the horizontal position changes; top and bottom keep what the LinearLayout pass
			// above gave them.
			indicator.layout(start + i * (indicator.getWidth() + 20), indicator.getTop(),
					start + i * (indicator.getWidth() + 20) + indicator.getWidth(), indicator.getBottom());
		}
	}
	
	/**
	 * An index outside 0 to count-1 matches no dot, so every dot is left unselected.
	 */
	public void setCurrentIndex(int index) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView indicator = (ImageView) getChildAt(i);
			if (i == index) {
				indicator.setImageResource(R.drawable.indicator_select);
			} else {
				indicator.setImageResource(R.drawable.indicator);
			}
		}
	}
}
