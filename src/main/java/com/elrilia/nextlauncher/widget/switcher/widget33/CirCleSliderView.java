/*
 * Arranges its icons in 45-degree sectors around a circle, with every size multiplied by scale.
 * onLayout stacks every child at one spot, top-centred on x = radius. dispatchDraw then rotates
 * each child into its own sector around the centre point (radius, radius). getSectorIndex maps an
 * angle back to a sector number.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33;

import android.content.Context;
import android.util.AttributeSet;

import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.view.GLLinearLayout;
import com.go.launchershell.glwidget.switcher.util.DimenUtil;

public class CirCleSliderView extends GLLinearLayout {
	
	public static float itemWidth = DimenUtil.dipToPx(74.5f);
	public static float itemHeight = DimenUtil.dipToPx(49.5f);
	public static float radius = DimenUtil.dipToPx(97f);
	private boolean enabled = true;
	
	private float scale = 1.0f;
	
	public CirCleSliderView(Context context) {
		super(context);
	}

	public CirCleSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setScale(float scale) {
		this.scale = scale;
	}
	
	

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int count = getChildCount();
		// Example with radius 200 px, item width 150 px and scale 1: each child spans x 125 to 275
		// and y 0 to its scaled height.
		float realxCenter = radius * scale;
		float realItemWidth = itemWidth * scale;
		float realItemHeight = itemHeight * scale;
		for(int i=0; i<count; i++){
			ItemGLImageView item = (ItemGLImageView) getChildAt(i);
			item.measure((int)realItemWidth,(int)realItemHeight);
			item.layout((int)(realxCenter - realItemWidth / 2), 0 , (int)(realxCenter + realItemWidth / 2), (int)realItemHeight);
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		
		int count = getChildCount();
		for (int index = 0; index < count; ++index) {
			ItemGLImageView view = (ItemGLImageView) getChildAt(index);
			int sc = canvas.save();
			// The child gets the opposite angle, which ItemGLImageView applies around its own
			// centre, so icons stay upright as they move round. Index 0 sits at 22.5 degrees and
			// index 7 at 337.5.
			view.setRotationAngle(-(22.5f + 45f * index));
			float real_radius = radius * scale;
			canvas.rotate(22.5f + 45f * index, real_radius, real_radius);
			drawChild(canvas, view, getDrawingTime());
			canvas.restoreToCount(sc);
		}
		
	}

	
	/**
	 * Angles in [0, 360) give floor(angle / 45); for example 100 gives 2. Any other angle,
	 * including a negative one, gives 0.
	 */
	public int getSectorIndex(float angle){
		for(int i =0; i<8; i++){
			if(angle>=45*i && angle <45*(i+1)){
				return i;
			}
		}
		return 0;
	}
	
	@Override
	public void cleanup() {
		ItemGLImageView currentChild = null;
		int childCount = getChildCount();
		// Walking from the last child down keeps the indices of children not yet visited unchanged
		// while views are removed.
		for (int i = childCount - 1; i >= 0; i--) {
			currentChild = (ItemGLImageView)getChildAt(i);
			if (null != currentChild) {
				currentChild.cleanup();
				removeView(currentChild);
				currentChild = null;
			}
		}
		super.cleanup();
	}
	
}
