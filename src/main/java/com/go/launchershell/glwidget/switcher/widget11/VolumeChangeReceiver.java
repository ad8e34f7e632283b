/*
 * For a volume-change broadcast, it reads the new level of the named stream and writes that level,
 * plus its fraction of the stream maximum, into the VolumeView fields. It then gives that ring the
 * fraction and a fixed radius, refreshes the handles and redraws.
 */
package com.go.launchershell.glwidget.switcher.widget11;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.evrotia.system.setting.AudioUtil;

/** Updates the volume rings when the system volume of a stream changes. */
class VolumeChangeReceiver extends BroadcastReceiver{

	final VolumeView volumeView;

	VolumeChangeReceiver(VolumeView view){
    	volumeView = view;
	}
    public void onReceive(Context ctx, Intent intent) {	
		if(intent != null && intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")){
			// A broadcast without the stream extra is handled as a ring-stream change.
			int stream = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_RING);
			// Any other stream type matches no case and leaves the view unchanged.
			switch(stream){
				case AudioManager.STREAM_RING:
						volumeView.ringLevel = AudioUtil.getStreamVolume(ctx, AudioManager.STREAM_RING);
						// The float cast avoids integer division: level 5 of max 15 gives 0.333
						// rather than 0.
						volumeView.ringFraction = volumeView.ringLevel / (float)volumeView.ringMax;
						volumeView.notificationRing.setLevel(volumeView.ringFraction);
						// The fixed radii nest the rings: music at 11/12 outermost, ring at 2/3,
						// and alarm at 5/12 innermost.
						volumeView.notificationRing.setRadius(2f/3f);
						volumeView.updateHandles();
						volumeView.invalidate();
					break;
				case AudioManager.STREAM_MUSIC:
					volumeView.musicLevel = AudioUtil.getStreamVolume(ctx, AudioManager.STREAM_MUSIC);
					volumeView.musicFraction = volumeView.musicLevel / (float)volumeView.musicMax;
					volumeView.musicRing.setLevel(volumeView.musicFraction);
					volumeView.musicRing.setRadius(11f/12f);
					volumeView.updateHandles();
					volumeView.invalidate();
					break;
				case AudioManager.STREAM_ALARM:
					volumeView.alarmLevel = AudioUtil.getStreamVolume(ctx, AudioManager.STREAM_ALARM);
					volumeView.alarmFraction = volumeView.alarmLevel / (float)volumeView.alarmMax;
					volumeView.alarmRing.setLevel(volumeView.alarmFraction);
					volumeView.alarmRing.setRadius(5f/12f);
					volumeView.updateHandles();
					volumeView.invalidate();
					break;
			}
		}
    }
}
