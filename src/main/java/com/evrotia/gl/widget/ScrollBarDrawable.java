package com.evrotia.gl.widget;

/**
 * The scroll bar ScrollBarFader fades; it is only held there, and no GL view draws one.
 */
public class ScrollBarDrawable {
}
