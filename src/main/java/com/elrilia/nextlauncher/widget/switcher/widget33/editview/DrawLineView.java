/*
 * While enabled, this draws a marker bitmap centred on a start point, a nine-patch line anchored
 * at an end point, and the same marker centred on that end point. Callers set start, end, length
 * and angle, then call setLineVisible(true). dispatchDraw reads both position arrays without null
 * checks, so they must be set before the line is made visible. Both drawables are built in
 * onFinishInflate, so the view must come from inflation before it draws; cleanup releases them.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33.editview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.state.NinePatchGLDrawable;
import com.evrotia.gl.view.GLLinearLayout;
import com.go.launchershell.glwidget.switcher.util.DimenUtil;
import com.elrilia.nextlauncher.widget.switcher.R;

public class DrawLineView extends GLLinearLayout {
	public static int DEFAULT_SIZE = DimenUtil.dipToPx(80.0F);
	private BitmapDrawable mArrowDrawable;
	private NinePatchGLDrawable mLineDrawable;
	private float mLength;
	private int[] mEndPos;
	private int[] mStartPos;
	private boolean mVisible;
	private float mAngle;

	public DrawLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawLineView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		// The resource is cast to NinePatchDrawable, so draw_line has to be a nine-patch.
		mLineDrawable = new NinePatchGLDrawable((NinePatchDrawable) getResources().getDrawable(R.drawable.draw_line));
		mArrowDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.draw_line_to));
		mArrowDrawable.setBounds(0, 0, mArrowDrawable.getBitmap().getWidth(), mArrowDrawable.getBitmap().getHeight());
	}

	public void setLineVisible(boolean visible) {
		mVisible = visible;
	}

	public void setStartPoint(int[] startPos) {
		mStartPos = startPos;
	}

	public void setAngle(float angle) {
		mAngle = angle;
	}

	public void setEndPoint(int[] endPos) {
		this.mEndPos = endPos;
	}

	public void setLength(float length) {
		this.mLength = length;
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (mVisible) {
			canvas.save();
			// Shifting by half the bitmap size puts the bitmap's centre, not its top-left corner,
			// on the start point.
			canvas.translate(mStartPos[0] - mArrowDrawable.getBitmap().getWidth() / 2, mStartPos[1]
					- mArrowDrawable.getBitmap().getHeight() / 2);
			canvas.drawDrawable(mArrowDrawable);
			canvas.restore();

			canvas.save();
			// The strip width is the drawable's intrinsic width capped at the length: a length of
			// 20 with an intrinsic width of 30 gives w = 20.
			float w = Math.min(mLength, mLineDrawable.getIntrinsicWidth());
			// These are three corners of a strip w wide that runs from the origin to y = -mLength,
			// so before rotation the line extends upward from its anchor. With w = 30 and length
			// 50, x spans -15..15 and y spans 0..-50.
			float points[] = { -w * 0.5f, -0.0f, 0, -w * 0.5f, -mLength, 0, w * 0.5f, -0.0f, 0 };
			mLineDrawable.setBounds3D(points, 0, 3, 6, false, true);
			// Translating before rotating pivots the strip about the end point, so mAngle turns
			// the line around that point.
			canvas.translate(mEndPos[0], mEndPos[1]);
			canvas.rotate(mAngle);
			mLineDrawable.draw(canvas);
			canvas.restore();

			canvas.save();
			canvas.translate(mEndPos[0] - mArrowDrawable.getBitmap().getWidth() / 2, mEndPos[1]
					- mArrowDrawable.getBitmap().getHeight() / 2);
			canvas.drawDrawable(mArrowDrawable);
			canvas.restore();
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		releaseDrawableReference(mArrowDrawable);
		releaseDrawableReference(mLineDrawable);
	}
}
