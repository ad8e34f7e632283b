package com.evrotia.gl.view;

import com.evrotia.gl.util.Poolable;

/**
 * A pooled entry made by GLViewPoolAdapter; it only links to the next free entry.
 */
class ViewState implements Poolable {
	private Object next;

	@Override
	public void setNext(Object next) {
		this.next = next;
	}

	@Override
	public Object getNextObject() {
		return next;
	}
}
