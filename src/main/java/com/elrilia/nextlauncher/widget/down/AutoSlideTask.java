package com.elrilia.nextlauncher.widget.down;

/**
 * Moves the download view to its next page unless the user is scrolling; the view posts it again when
 * that scroll finishes.
 */
class AutoSlideTask implements Runnable {
	final DownloadShowView view;

	AutoSlideTask(DownloadShowView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (!view.userScrolling) {
			view.scrollGroup.gotoScreen(view.currentPage + 1);
		}
	}
}
