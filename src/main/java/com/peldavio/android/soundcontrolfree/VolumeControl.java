package com.peldavio.android.soundcontrolfree;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

/** Volume Control is a static helper class. It is used to retrieve and set volume and vibrate settings.
 */
public class VolumeControl extends Service {
	
	/**
	 * Stream type constants from AudioManager, kept as static fields so the rest of the app can
	 * name streams without the AudioManager prefix.
	 */
	static int system = AudioManager.STREAM_SYSTEM;
	static int dtmf = AudioManager.STREAM_DTMF;
	static int phone = AudioManager.STREAM_RING;
	static int incall = AudioManager.STREAM_VOICE_CALL;
	static int notification = AudioManager.STREAM_NOTIFICATION;
	static int media = AudioManager.STREAM_MUSIC;
	static int alarm = AudioManager.STREAM_ALARM;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/** Probes which streams the device has and which of them are tied to each other or to the ringer mode,
	 * and stores the results in the shared preferences. */
	public static void testStreams(Context context){
		//---------------------------
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	  	SharedPreferences.Editor editor = prefs.edit();
	  	AudioManager aM = (AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
	  	//----------------------------------------------------------
	  	setVolumeLevel(context, notification, 1, 0);//set lowerst
	  	setVolumeLevel(context, media, 1, 0);//set lowerst
	  	// Silent mode is entered only after the levels are set; setting them under silent could
	  	// report 0 for reasons other than the tie being probed.
	  	aM.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	  	if (getVolumeLevel(context,notification)==0)
	  		editor.putBoolean("NotificationTied", true);//silent mode muted this stream
	  	else
	  		editor.putBoolean("NotificationTied", false);
	  	if (getVolumeLevel(context,media)==0)
	  		editor.putBoolean("MediaTied", true);//silent mode muted this stream
	  	else
	  		editor.putBoolean("MediaTied", false);
	  	// The ringer returns to normal before the max-volume probes so later level reads are not
	  	// masked by silent mode.
	  	aM.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	  	//a maximum of 0 means the device lacks the stream
	  	if (getMaxValue(context,incall)==0)
	  		editor.putBoolean("has"+incall, false);
	  	else
	  		editor.putBoolean("has"+incall, true);
	  	if (getMaxValue(context,system)==0)
	  		editor.putBoolean("has"+system, false);
	  	else
	  		editor.putBoolean("has"+system, true);
	  	if (getMaxValue(context,phone)==0)
	  		editor.putBoolean("has"+phone, false);
	  	else
	  		editor.putBoolean("has"+phone, true);
	  	if (getMaxValue(context,dtmf)==0)
	  		editor.putBoolean("has"+dtmf, false);
	  	else
	  		editor.putBoolean("has"+dtmf, true);
	  	// Commit here so the later prefs.getBoolean("has"+stream) reads see these results, since
	  	// they read from prefs, not from the editor.
	  	editor.commit();
	  	//----------------------------------------------------------
	  	setVolumeLevel(context, notification, 1, 0);//set lowerst
	  	// Every probed stream is set to 1 and then notification is raised to 4; any stream that no
	  	// longer reads 1 moved with notification and is treated as tied to it.
	  	setVolumeLevel(context, system, 1, 0);
	  	setVolumeLevel(context, phone, 1, 0);
	  	setVolumeLevel(context, incall, 1, 0);
	  	setVolumeLevel(context, dtmf, 1, 0);
	  	setVolumeLevel(context, notification, 4, 0);
	  	if (prefs.getBoolean("has"+system, true))
	  		if (getVolumeLevel(context,system)!=1)
	  			editor.putBoolean("has"+system, false);
	  	// A phone stream that moved with notification is marked as not separate and phoneTied is
	  	// set, which switches getVolumeLevel and setVolumeLevel into the saved-level path when the
	  	// user unlinks.
	  	if (prefs.getBoolean("has"+phone, true))
	  		if (getVolumeLevel(context,phone)!=1){
	  			editor.putBoolean("has"+phone, false);
	  			editor.putBoolean("phoneTied", true);
	  		}
	  	if (prefs.getBoolean("has"+dtmf, true))
	  		if (getVolumeLevel(context,dtmf)!=1)
	  			editor.putBoolean("has"+dtmf, false);
	  	editor.commit();
	  	//----------------------------------------------------------
	  	if (prefs.getBoolean("has"+incall, true)){
		  	setVolumeLevel(context, incall, 1, 0);//set lowerst
		  	setVolumeLevel(context, system, 1, 0);
		  	setVolumeLevel(context, phone, 1, 0);
		  	setVolumeLevel(context, dtmf, 1, 0);
		  	setVolumeLevel(context, incall, 4, 0);
		  	if (prefs.getBoolean("has"+system, true))
		  		if (getVolumeLevel(context,system)!=1)
		  			editor.putBoolean("has"+system, false);
		  	if (prefs.getBoolean("has"+phone, true))
		  		if (getVolumeLevel(context,phone)!=1){
		  			editor.putBoolean("has"+phone, false);
		  			editor.putBoolean("phoneTied", true);
		  		}
		  	if (prefs.getBoolean("has"+dtmf, true))
		  		if (getVolumeLevel(context,dtmf)!=1)
		  			editor.putBoolean("has"+dtmf, false);
		  	editor.commit();
	  	}
	}
	/** Stores whether the user wants the phone stream unlinked from notifications.
	 * Affects Share pref UnLinkPhone
	 * @param context
	 * @param isUnLinked
	 */
	public static void unLinkPhoneAndNotif(Context context, boolean isUnLinked){
		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		  SharedPreferences.Editor editor = prefs.edit();
		  editor.putBoolean("UnLinkPhone", isUnLinked);
		  // On linked devices the has-phone flag follows the user's choice, so an unlinked phone
		  // is offered as its own stream.
		  if (deviceLinksPhone(context))
			  editor.putBoolean("has"+VolumeControl.phone, isUnLinked);//set what the device Does
		  editor.commit();
	}
	/** Used to tell if user is using the unlinked volume mode */
	public static boolean isPhoneUnlinked(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("UnLinkPhone", false);
	}
	/** Whether testStreams found the phone stream tied to the notification stream.
	 * Affects Share pref phoneTied 
	 */
	public static boolean deviceLinksPhone(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("phoneTied", false);
	}
	/** 
	 * @param stream an AudioManager stream type
	 * @return Returns the Maximum Value, 0 usually means device does not have
	 * this stream so the volume level will always be returned as 0 */
	public static int getMaxValue(Context context, int stream){
		AudioManager am = (AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
		return am.getStreamMaxVolume(stream);
	}
	/** 
	 * @param stream an AudioManager stream type
	 * @return returns the saved phone or notification level used in unlinked mode, 0 for any other stream */
	public static int getUnLinkedVolumeLevels(Context context, int stream){
		// Any stream other than ring or notification returns 0.
		int volLevel = 0;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (stream == AudioManager.STREAM_RING)//for testing only phone has supported so far
			volLevel = prefs.getInt("SavedPhoneLevel", 0);
		if (stream == AudioManager.STREAM_NOTIFICATION)
			volLevel = prefs.getInt("SavedNotificationLevel", 0);
		return volLevel;
	}
	/** 
	 * @param stream an AudioManager stream type
	 * @return returns the saved level in unlinked mode for phone and notification, else the stream's current level */
	public static int getVolumeLevel(Context context, int stream){
		// In unlinked mode on a linked device, phone and notification report their saved levels
		// instead of the shared hardware level, which would be the same for both.
		if (deviceLinksPhone(context)){
			if (isPhoneUnlinked(context)){
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			  	if (stream == AudioManager.STREAM_RING)//for testing only phone has supported so far
			  		return prefs.getInt("SavedPhoneLevel", 0);
			  	if (stream == AudioManager.STREAM_NOTIFICATION)
			  		return prefs.getInt("SavedNotificationLevel", 0);
			}
		}
		AudioManager am = (AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE); 
		return am.getStreamVolume(stream);
	}
	/** Sets a stream's volume. In unlinked mode on devices that tie phone to notifications,
	 * the phone and notification levels are also saved. */
	public static void setVolumeLevel(Context context, int stream, int rindex, int flags){
		//save the level for devices where phone and notification are linked
		if (deviceLinksPhone(context)){
			if (isPhoneUnlinked(context)){
				  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				  SharedPreferences.Editor editor = prefs.edit();
			  	if (stream == AudioManager.STREAM_RING)//for testing only phone has supported so far
			  		editor.putInt("SavedPhoneLevel", rindex);
			  	if (stream == AudioManager.STREAM_NOTIFICATION)
			  		editor.putInt("SavedNotificationLevel", rindex);
			  	editor.commit();
			}
		}
		//----------------------------------------------------------------
		AudioManager aM = (AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
		aM.setStreamVolume(stream, rindex, flags);
	}
	/** Switches the ringer between silent and normal depending on the requested levels
	 * and on which streams follow the ringer mode, and saves the silent state. */
	public static void setVolumeMode(Context context, int stream, int phoneStream, int phoneVlevel, int mediaVlevel, boolean forceSilent){
	  	AudioManager aM = (AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		  SharedPreferences.Editor editor = prefs.edit();
	  	// Only the notification stream with media passed as phoneStream follows the tie flags;
	  	// every other call can only leave silent mode, never enter it.
	  	if(stream==VolumeControl.notification && phoneStream ==VolumeControl.media){//notification
	  		if (prefs.getBoolean("MediaTied", false)){//if media is link to notifications change its settings.
		  		// Silent only when both levels are 0 and forced, because silent mode would also
		  		// mute media on this device.
		  		if (phoneVlevel == 0 && mediaVlevel == 0 && forceSilent){
			  		aM.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					editor.putBoolean("isSilent", true);
					editor.commit();
		  		}else{
		  			aM.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					editor.putBoolean("isSilent", false);
					editor.commit();
				}
	  		}else{
	  			if (prefs.getBoolean("NotificationTied", false)){
	  				if (phoneVlevel == 0 && forceSilent){
				  		aM.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						editor.putBoolean("isSilent", true);
						editor.commit();
			  		}else{
			  			aM.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
						editor.putBoolean("isSilent", false);
						editor.commit();
					}
	  			}
	  		}
	  	}else{
	  		// A level of 0 here leaves the ringer mode and isSilent unchanged.
	  		if (phoneVlevel != 0){//if not zero they want sound to occur
  			  	aM.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				editor.putBoolean("isSilent", false);
				editor.commit();
	  		}
	  	}
	}
	/**
	 * Same saved-level handling and volume write as setVolumeLevel.
	 */
	public static void setProfileVolumeLevel(Context context, int stream, int rindex, int flags){
		if (deviceLinksPhone(context)){
			if (isPhoneUnlinked(context)){
				  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				  SharedPreferences.Editor editor = prefs.edit();
			  	if (stream == AudioManager.STREAM_RING)//for testing only phone has supported so far
			  		editor.putInt("SavedPhoneLevel", rindex);
			  	if (stream == AudioManager.STREAM_NOTIFICATION)
			  		editor.putInt("SavedNotificationLevel", rindex);
			  	editor.commit();
			}
		}
		//----------------------------------------------------------------
		AudioManager am = (AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
		am.setStreamVolume(stream, rindex, flags);
	}
	
	/** Applies a vibrate setting and adjusts the ringer mode to match.
	 * @param Vibrate "never" turns vibration off, any other value turns it on.
	 * @see android.media.AudioManager
	 */
	public static void handleVibrate(String Vibrate, Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		int TurnVibe = AudioManager.VIBRATE_SETTING_OFF;
		boolean SILENTmode = true;
		AudioManager aM = (AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
		// Any string other than "never", including an unknown value, turns vibration on; a null
		// Vibrate throws here.
		if (Vibrate.equals("never")){//for turning OFF Vibrations
			editor.putBoolean("vibOn", false);
			editor.commit();
			TurnVibe = AudioManager.VIBRATE_SETTING_OFF;
			SILENTmode = false;
			// The ringer mode comes back from the saved isSilent flag, so silent becomes vibrate
			// when vibration is on and the reverse when it is off.
			if(prefs.getBoolean("isSilent", false))
				aM.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			else
				aM.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}else{//Turn on vibrate
			editor.putBoolean("vibOn", true);
			editor.commit();
			TurnVibe = AudioManager.VIBRATE_SETTING_ON;
			SILENTmode = true;
			if(prefs.getBoolean("isSilent", false))
				aM.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			else
				aM.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}
		//----------------------------------------------------------------
		android.provider.Settings.System.putInt(
	            context.getContentResolver(),
	            "vibrate_in_silent",//VIBRATE_IN_SILENT,
	            SILENTmode ? 1 : 0);
		// Silent becomes vibrate only when SILENTmode is true.
		if(aM.getRingerMode()==AudioManager.RINGER_MODE_SILENT)
		{
			aM.setRingerMode(SILENTmode ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT);//vibrate mode when vibrating in silent, else stay silent
		}
		// The ringer and notification vibrate types get the same setting.
		aM.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,TurnVibe);
		aM.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,TurnVibe);
	}
	/**
	 * Returns the ringer mode, not a vibrate flag; the lock task treats the vibrate mode as vibrating.
	 */
	public static int getVibrate(Context context){
		AudioManager am = (AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
		return am.getRingerMode();
	}
}
