/*
 * Draws a battery-style icon over a nine-patch background. Once setMode(13) loads resources and a
 * level from 0 to 100 is set, onDraw adds a fill whose height follows the level, an optional
 * charging mark and the level number. The number is drawn once per level change into an offscreen
 * bitmap the size of the background's content box and shown through a drawable. setMode(13) must
 * come before the first setLevel, because the text paint is created only in loadResources.
 * Resources are released on detach or cleanup, and the text is rendered again on reattach.
 */
package com.elrilia.nextlauncher.widget.switcher.widget33;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.evrotia.gl.state.GLCanvas;
import com.evrotia.gl.widget.GLImageView;
import com.elrilia.nextlauncher.widget.switcher.R;

public class SwitchIcon extends GLImageView{
	private NinePatchDrawable background;
	private BitmapDrawable textDrawable;
	private Drawable blueLevelDrawable;
	private Drawable redLevelDrawable;
	private Drawable chargingDrawable;
	/**
	 * -1 means no level yet, and nothing beyond the base image is drawn until setLevel.
	 */
	protected int level = -1;
	protected boolean charging;
	protected int mode = 0;
	protected int subMode = -1;
	private int textColor = Color.WHITE;
	private int textSize;
	private int smallTextSize;
	private Paint textPaint;
	private Bitmap textBitmap;
	private Canvas textCanvas;
	private String levelText;
	private int backgroundWidth;
	private int backgroundHeight;
	private int fillHeight;
	/**
	 * Content box of the background as edge coordinates in its own pixels, not insets, once
	 * loadResources or renderText has converted it.
	 */
	private Rect padding = new Rect();

	public SwitchIcon(Context context) {
		this(context, null);
	}

	public SwitchIcon(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textCanvas = new Canvas();
	}

	/**
	 * Text sizes and paint color are refreshed on each call, while each drawable loads only once.
	 * getPadding yields insets, so right and bottom become edge coordinates: a 60 x 100 background
	 * with insets 10, 20, 10, 12 gives the box (10, 20, 50, 88) and a fillHeight of 68.
	 */
	protected void loadResources() {
		Resources res = getResources();
		textSize = res.getDimensionPixelSize(R.dimen.battery_text_size);
		smallTextSize = res.getDimensionPixelSize(R.dimen.battery_small_text_size);
		if (background == null) {
			background = (NinePatchDrawable) res.getDrawable(R.drawable.battery_33_bg);
			backgroundWidth = background.getIntrinsicWidth();
			backgroundHeight = background.getIntrinsicHeight();
			background.getPadding(padding);
			padding.right = backgroundWidth - padding.right;
			padding.bottom = backgroundHeight - padding.bottom;
			fillHeight = padding.bottom - padding.top;
		}
		if (blueLevelDrawable == null) {
			blueLevelDrawable = res.getDrawable(R.drawable.blue_level);
		}
		if (redLevelDrawable == null) {
			redLevelDrawable = res.getDrawable(R.drawable.red_level);
		}
		if (chargingDrawable == null) {
			chargingDrawable = res.getDrawable(R.drawable.shandian_33);
		}
		if (textPaint == null) {
			textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		textPaint.setColor(textColor);
	}

	/**
	 * Changing mode drops the level to -1, so the next setLevel renders the text again even for
	 * the same value.
	 */
	public void setMode(int mode) {
		if (this.mode != mode) {
			this.mode = mode;
			level = -1;
			updateMode();
		}
	}

	protected void updateMode() {
		// 13 is the battery switch
		if (mode == 13) {
			loadResources();
			setImageDrawable(background);
		}
	}

	public int getMode() {
		return mode;
	}

	public void setSubMode(int subMode) {
		this.subMode = subMode;
	}

	public int getSubMode() {
		return subMode;
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		super.onDraw(canvas);
		drawIcons(canvas);
	}

	private void drawIcons(GLCanvas canvas) {
		if (level != -1) {
			// Centers the background: a measured width of 81 and a background width of 60 give 21
			// / 2 + 0.5 = 11 after truncation.
			int offsetX = (int) ((getMeasuredWidth() - backgroundWidth) / 2.0f + .5f);
			int offsetY = (int) ((getMeasuredHeight() - backgroundHeight) / 2.0f + .5f);
			canvas.translate(offsetX, offsetY);
			drawFill(canvas);
			if (charging && chargingDrawable != null) {
				chargingDrawable.setBounds(0, 0, backgroundWidth, backgroundHeight);
				canvas.drawDrawable(chargingDrawable);
			}
			if (textDrawable != null) {
				int hOff = level == 100 ? smallTextSize : textSize;
				// If the text line does not fit below padding.top, it is raised so that its bottom
				// meets the bottom of the box.
				int textTop = padding.top;
				if (textTop + hOff > padding.bottom) {
					textTop = padding.bottom - hOff;
				}
				// The text follows the top of the fill. With fillHeight 48 and level 75 the shift
				// is 12. At level 10 it would be 43.2, which overflows with a 12 px line, so
				// textTop is used instead.
				float tempHeight = fillHeight * (1.0f - level * 1.0f / 100);
				if (tempHeight + hOff > fillHeight) {
					tempHeight = textTop;
				}
				canvas.translate(0, tempHeight);
				textDrawable.setBounds(padding.left, textTop, padding.right, padding.bottom);
				canvas.drawDrawable(textDrawable);
				canvas.translate(0, -tempHeight);
			}
			// Undoing the translation leaves the canvas as the base draw left it.
			canvas.translate(-offsetX, -offsetY);
		}
	}

	/**
	 * Renders the text again only when the level changes, but always invalidates.
	 */
	public void setLevel(int level) {
		boolean change = this.level != level;
		if (change) {
			this.level = level;
			levelText = String.valueOf(this.level);
			renderText();
		}
		invalidate();
	}

	public void setCharging(boolean charging) {
		this.charging = charging;
		invalidate();
	}

	/**
	 * When the box is empty and no background is loaded, a background is loaded to get one. The
	 * old bitmap is recycled and its drawable released before a new bitmap of the box's size is
	 * made. The number is centered horizontally, with its baseline textSize px below the top; only
	 * level 100 uses the smaller size.
	 */
	private void renderText() {
		if (padding.width() <= 0 || padding.height() <= 0) {
			if (background == null) {
				background = (NinePatchDrawable) getResources().getDrawable(R.drawable.battery_bg);
				backgroundWidth = background.getIntrinsicWidth();
				backgroundHeight = background.getIntrinsicHeight();
				background.getPadding(padding);
				padding.right = backgroundWidth - padding.right;
				padding.bottom = backgroundHeight - padding.bottom;
				fillHeight = padding.bottom - padding.top;
			} else {
				background.getPadding(padding);
			}
		}
		if (padding.width() > 0 && padding.height() > 0) {
			int textSize = level == 100 ? smallTextSize : this.textSize;
			textPaint.setTextSize(textSize);
			if (textBitmap != null) {
				textBitmap.recycle();
			}
			if (textDrawable != null) {
				releaseDrawableReference(textDrawable);
			}
			textBitmap = Bitmap.createBitmap(padding.width(), padding.height(), Bitmap.Config.ARGB_8888);
			textDrawable = new BitmapDrawable(textBitmap);
			float textWidth = textPaint.measureText(levelText);
			textCanvas.setBitmap(textBitmap);
			textCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			float posX = (padding.width() - textWidth) / 2.0f;
			textCanvas.drawText(levelText, posX, textSize, textPaint);
		}
	}

	private void drawFill(GLCanvas canvas) {
		// With padding bottom 88 and fillHeight 68, level 50 gives fillTop 88 - 68 * 50 / 100 =
		// 54; levels up to 20 use the red drawable and higher ones the blue.
		int fillTop = padding.bottom - fillHeight * level / 100;
		Drawable fillDrawable = level > 20 ? blueLevelDrawable : redLevelDrawable;
		if (fillDrawable != null) {
			fillDrawable.setBounds(padding.left, fillTop, padding.right, padding.bottom);
			canvas.drawDrawable(fillDrawable);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The level text recycled at detach is rendered again for the level still shown.
		if (level != -1 && textBitmap == null) {
			renderText();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		releaseDrawableReference(blueLevelDrawable);
		releaseDrawableReference(redLevelDrawable);
		releaseDrawableReference(chargingDrawable);
		if (textBitmap != null) {
			textBitmap.recycle();
			textBitmap = null;
		}
		releaseDrawableReference(textDrawable);
		super.onDetachedFromWindow();
	}
	
	/**
	 * Releases the same drawables and bitmap as a detach, after the base cleanup.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		releaseDrawableReference(blueLevelDrawable);
		releaseDrawableReference(redLevelDrawable);
		releaseDrawableReference(chargingDrawable);
		if (textBitmap != null) {
			textBitmap.recycle();
			textBitmap = null;
		}
		releaseDrawableReference(textDrawable);
	}
}
