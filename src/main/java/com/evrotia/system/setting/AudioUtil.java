package com.evrotia.system.setting;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {
	
	/**
	 * Get volume of the stream
	 * @param context
	 * @param streamType Only support: STREAM_VOICE_CALL/STREAM_SYSTEM/STREAM_RING/STREAM_MUSIC/STREAM_ALARM/
	 * 									STREAM_NOTIFICATION/STREAM_DTMF
	 * @return -1 if the argument is invalid.
	 */
	public static int getStreamVolume(Context context, int streamType){
		// -1 marks an unsupported stream type, since a real volume is never negative.
		if(!isValidStreamType(streamType)){
			return -1;
		}
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am.getStreamVolume(streamType);
	}
	
	/**
	 * Get max volume of the stream
	 * @param context
	 * @param streamType Only support: STREAM_VOICE_CALL/STREAM_SYSTEM/STREAM_RING/STREAM_MUSIC/STREAM_ALARM/
	 * 									STREAM_NOTIFICATION/STREAM_DTMF
	 * @return -1 if the argument is invalid.
	 */
	public static int getStreamMaxVolume(Context context, int streamType){
		if(!isValidStreamType(streamType)){
			return -1;
		}
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am.getStreamMaxVolume(streamType);
	}
	
	/**
	 * Set volume of the stream
	 * @param context
	 * @param streamType
	 * @param volume 0- Some max value.
	 * @param flag AudioManager.FLAG_SHOW_UI, etc.
	 * @return <code>true</code> if the operation succeeds.
	 */
	public static boolean setStreamVolume(Context context, int streamType, int volume, int flag){
		boolean res = false;
		// The type check runs first, so the -1 from getStreamMaxVolume for an invalid type is
		// never used as a bound. The volume must lie in 0..max for that stream.
		if(isValidStreamType(streamType) && volume >= 0 && volume <= getStreamMaxVolume(context, streamType) && isValidVolumeFlags(flag)){
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// setStreamVolume returns nothing, so true only means the call was made, not that the
			// level changed.
			am.setStreamVolume(streamType, volume, flag);
			res = true;
		}
		return res;
	}
	
	/**
	 * @param context
	 * @return <code>true</code> if the device get ready to play sound.
	 */
	public static boolean isRingerNormal(Context context) {
		boolean res = false;
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int mode = am.getRingerMode();
		// Any mode other than silent or vibrate, including normal, counts as ready to play sound.
		if (mode == AudioManager.RINGER_MODE_SILENT || mode == AudioManager.RINGER_MODE_VIBRATE) {
			res = false;
		} else {
			res = true;
		}
		return res;
	}
	
	/**
	 * @return <code>true</code> if vibration will be brought every time ringer rings. <code>false
	 * </code> if there shall NOT be vibration.
	 */
	public static boolean isVibrateOn(Context context){
		boolean res = false;
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int mode = am.getRingerMode();
		if(mode == AudioManager.RINGER_MODE_VIBRATE){
			res = true;
		}else if(mode == AudioManager.RINGER_MODE_SILENT){
			res = false;
		}else {
			// In normal mode, vibration counts as on only when both the notification and ringer
			// vibrate settings are ON. One alone gives false.
			if(am.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION) == AudioManager.VIBRATE_SETTING_ON &&
					am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON){
				res = true;
			}else{
				res = false;
			}
		}
		return res;
	}

	/**
	 * @param context
	 * @return <code>true</code> if the operation succeeds.
	 */
	public static boolean setNormalWithVibrate(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		boolean res = true;
		// The ringer mode is set before the vibrate settings. These calls return nothing, so the
		// method always reports true.
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
		return res;
	}

	/**
	 * @param context
	 * @return <code>true</code> if the operation succeeds.
	 */
	public static boolean setNormalWithoutVibrate(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		boolean res = true;
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
		return res;
	}

	/**
	 * @param context
	 * @return <code>true</code> if the operation succeeds.
	 */
	public static boolean setRingerVibrate(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		boolean res = true;
		// The vibrate settings are turned ON as well. isVibrateOn reports vibrate mode as on
		// regardless.
		am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
		return res;
	}

	/**
	 * @param context
	 * @return <code>true</code> if the operation succeeds.
	 */
	public static boolean setRingerSilent(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		boolean res = true;
		// Both vibrate settings are cleared, so isVibrateOn stays false if the mode later returns
		// to normal.
		am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
		return res;
	}
	
	private static boolean isValidStreamType(int streamType){
		boolean res = false;
		// Only membership matters here, not order, and the array is built on every call.
		int[] validTypes = new int[]{
			AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_RING
			,AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_NOTIFICATION
			,AudioManager.STREAM_DTMF
		};
		for(int type : validTypes){
			if(type == streamType){
				res = true;
				break;
			}
		}
		return res;
	}
	
	private static boolean isValidVolumeFlags(int flag){
		boolean res = false;
		// Only the low five bits may be set. 0x1F passes, while 0x20 and 0x21 fail.
		if((flag & 0xFFFFFFE0) == 0){
			res = true;
		}
		return res;
	}
}
