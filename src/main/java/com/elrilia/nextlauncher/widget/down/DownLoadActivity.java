package com.elrilia.nextlauncher.widget.down;

import android.app.Activity;
import android.os.Bundle;

import com.elrilia.nextlauncher.util.market.MarketLinks;
import com.elrilia.nextlauncher.widget.switcher.R;

/**
 * The download screen: the sliding pages, and one button for the full and one for the trial listing.
 */
public class DownLoadActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new DownloadShowView(this));
		findViewById(R.id.download_full).setOnClickListener(new DownloadClickListener(this, MarketLinks.SLOT_FULL));
		findViewById(R.id.download_trial).setOnClickListener(new DownloadClickListener(this, MarketLinks.SLOT_TRIAL));
	}
}
