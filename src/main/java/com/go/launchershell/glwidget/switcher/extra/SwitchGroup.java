package com.go.launchershell.glwidget.switcher.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evrotia.gl.view.GLLayoutInflater;
import com.evrotia.gl.view.GLView;
import com.evrotia.gl.view.GLViewGroup;
import com.elrilia.nextlauncher.widget.switcher.R;

import java.util.ArrayList;

/**
 * Grid of edit slots. The zigzag grid holds rows of five square cells, odd columns half a cell lower,
 * as on the widget; the plain grid holds rows of three cells that share the width.
 */
public class SwitchGroup extends GLViewGroup {
	private static final int ZIGZAG_COLUMNS = 5;
	private static final int COLUMNS = 3;

	private boolean zigzag;
	private int cellWidth;
	private int cellHeight;
	private int gap;

	public SwitchGroup(Context context) {
		this(context, null);
	}

	public SwitchGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A width of -1 shares the group's width among the columns.
	 */
	public void setGridSize(boolean zigzag, int width, int height) {
		this.zigzag = zigzag;
		cellWidth = width;
		cellHeight = height;
		requestLayout();
	}

	public void setGap(int gap) {
		this.gap = gap;
		requestLayout();
	}

	/**
	 * Adds count slots; slots without a title show only the switch.
	 */
	public ArrayList inflateItems(GLLayoutInflater inflater, int count, boolean withTitle) {
		ArrayList items = new ArrayList();
		for (int i = 0; i < count; i++) {
			EditItemView item = (EditItemView) inflater.inflate(R.layout.edit_item, this, false);
			if (!withTitle) {
				item.setTitleVisibility(GLView.GONE);
			}
			addView(item);
			items.add(item);
		}
		return items;
	}

	private int columns() {
		return zigzag ? ZIGZAG_COLUMNS : COLUMNS;
	}

	private int rows() {
		return (getChildCount() + columns() - 1) / columns();
	}

	private int rowHeight() {
		return zigzag ? cellHeight * 3 / 2 + gap : cellHeight + gap;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int w = cellWidth >= 0 ? cellWidth : (width - gap * (COLUMNS - 1)) / COLUMNS;
		int cellSpecW = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
		int cellSpecH = View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(cellSpecW, cellSpecH);
		}
		setMeasuredDimension(width, rows() * rowHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int columns = columns();
		int w = cellWidth >= 0 ? cellWidth : (r - l - gap * (COLUMNS - 1)) / COLUMNS;
		int startX = (r - l - (w * columns + gap * (columns - 1))) / 2;
		for (int i = 0; i < getChildCount(); i++) {
			int column = i % columns;
			int x = startX + column * (w + gap);
			int y = i / columns * rowHeight() + (zigzag && column % 2 == 1 ? cellHeight / 2 : 0);
			getChildAt(i).layout(x, y, x + w, y + cellHeight);
		}
	}
}
