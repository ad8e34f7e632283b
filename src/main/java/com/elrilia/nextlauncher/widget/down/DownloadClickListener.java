/*
 * Opens the store page when clicked. It reads a numeric uid and two messages from resources, then
 * passes them to MarketLinks.openMarket with the slot given at construction and two store links,
 * one for the full package and one for the trial package.
 */
package com.elrilia.nextlauncher.widget.down;

import android.content.res.Resources;
import android.view.View;

import com.elrilia.nextlauncher.util.market.MarketLinks;
import com.elrilia.nextlauncher.widget.switcher.R;

class DownloadClickListener implements View.OnClickListener{
	final DownLoadActivity activity;
	final int slot;
	DownloadClickListener(DownLoadActivity activity,int slot){
		this.activity = activity;
		this.slot = slot;
	}
	@Override
	public void onClick(View v) {
		Resources resources = activity.getResources();
		// Integer.valueOf throws NumberFormatException when the uid resource is not a decimal
		// integer, so the click ends with that exception before openMarket is called.
		int uid = Integer.valueOf(resources.getString(R.string.uid));
		String install_google_play_first = resources.getString(R.string.install_google_play_first);
		String mark_cannot_use = resources.getString(R.string.mark_cannot_use);
		MarketLinks.openMarket(activity.getApplicationContext(), uid, 
				slot,
				"market://details?id=com.elrilia.nextlauncher&referrer=utm_source%3DNextWidget%26utm_medium%3DHyperlink%26utm_campaign%3DNextSwitch",
				"market://details?id=com.elrilia.nextlauncher.trial&referrer=utm_source%3DNextWidget%26utm_medium%3DHyperlink%26utm_campaign%3DNextSwitch",
				install_google_play_first, mark_cannot_use);
	}
}
