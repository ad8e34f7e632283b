package com.elrilia.nextlauncher.util.market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens a listing in the market app.
 */
public class MarketLinks {

	/** Slot of the full listing; any other slot opens the trial listing. */
	public static final int SLOT_FULL = 0;
	public static final int SLOT_TRIAL = 1;

	/**
	 * Opens fullUrl for SLOT_FULL, else trialUrl. Shows noMarketMessage when no app opens market
	 * links and failedMessage when the start fails. The uid (channel id) is not sent: the links carry
	 * their own referrer.
	 */
	public static void openMarket(Context context, int uid, int slot, String fullUrl, String trialUrl,
			String noMarketMessage, String failedMessage) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(slot == SLOT_FULL ? fullUrl : trialUrl));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
			Toast.makeText(context, noMarketMessage, Toast.LENGTH_LONG).show();
			return;
		}
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			Toast.makeText(context, failedMessage, Toast.LENGTH_LONG).show();
		}
	}
}
