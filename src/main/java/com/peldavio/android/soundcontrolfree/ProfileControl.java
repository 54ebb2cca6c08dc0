/*
 * Stores sound profiles as flat keys in the default SharedPreferences and applies them to the
 * device's audio streams. Each profile n owns keys such as "Profile"+n for its name,
 * "ProfileMedia"+n for a stream level, "ProfileVibrate"+n and two hidden flags. The keys
 * "NumProfiles", "ProfilesHidden" and "ProfilesNotificationHidden" hold counts over those
 * profiles. All methods but onBind are static, take a Context and write with commit(). setVolume
 * reads a profile's levels back through returnVolumeLevels and hands them to VolumeControl.
 */
package com.peldavio.android.soundcontrolfree;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

public class ProfileControl extends Service{
	
	/**
	 * Returning null means the service cannot be bound; everything else in the class is called
	 * statically.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Stores the rate under "PWRefreshRate"; returnRate yields 300 when none has been stored.
	 */
	public static void setWidgetRefresh(Context context, int rate){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("PWRefreshRate", rate);
		editor.commit();
	}
	
	public static int returnRate(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getInt("PWRefreshRate", 300);
	}
	
	/**
	 * Adds one to "NumProfiles" whatever profileNumber is. The counting loops in this class scan
	 * numbers 0 to count-1, so a profile stored outside that range is not counted.
	 */
	public static void createProfile(Context context, int profileNumber, String name, int phone, int notification, 
			int system, int media, int alarm, int dtmf, int incall, String vibrateWhen){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("NumProfiles", pref.getInt("NumProfiles", 0) + 1);
		editor.putString("Profile" + profileNumber, name);
		
		editor.putInt("ProfileNotification" + profileNumber, notification);
		editor.putInt("ProfileMedia" + profileNumber, media);
		editor.putInt("ProfileAlarm" + profileNumber, alarm);
		
		// A stream whose stored "has" key is false takes the notification level instead. A missing
		// key counts as present.
		if(pref.getBoolean("has" + VolumeControl.phone, true)){
			editor.putInt("ProfilePhone" + profileNumber, phone);
		}else{
			editor.putInt("ProfilePhone" + profileNumber, notification);
		}
		if(pref.getBoolean("has" + VolumeControl.system, true)){
			editor.putInt("ProfileSystem" + profileNumber, system);
		}else{
			editor.putInt("ProfileSystem" + profileNumber, notification);
		}
		
		// DTMF and in-call fall back together. Without DTMF, both take the in-call level if
		// in-call exists, otherwise both take the notification level. Example: no DTMF, in-call
		// present, incall 5 gives ProfileDtmf 5 and ProfileIncall 5.
		if(pref.getBoolean("has" + VolumeControl.dtmf, true)){
			editor.putInt("ProfileDtmf" + profileNumber, dtmf);
			if(pref.getBoolean("has" + VolumeControl.incall, true)){
				editor.putInt("ProfileIncall" + profileNumber, incall);
			}else{
				editor.putInt("ProfileIncall" + profileNumber, notification);
			}
		}else{
			if(pref.getBoolean("has" + VolumeControl.incall, true)){
				editor.putInt("ProfileDtmf" + profileNumber, incall);
				editor.putInt("ProfileIncall" + profileNumber, incall);
			}else{
				editor.putInt("ProfileDtmf" + profileNumber, notification);
				editor.putInt("ProfileIncall" + profileNumber, notification);
			}
		}
		editor.putString("ProfileVibrate" + profileNumber, vibrateWhen);
		// A new profile starts visible in the list but hidden from the notification.
		editor.putBoolean("ProfileHidden" + profileNumber, false);
		editor.putBoolean("ProfileNotificationHidden" + profileNumber, true);
		// Both counts are recalculated from the stored flags, each through its own editor.
		ProfileControl.setNumberNotificationHidden(context);
		setNumberHidden(context);
		editor.commit();
	}
	
	/**
	 * Rewrites the same fields as createProfile with the same stream fallbacks, but leaves
	 * "NumProfiles" and both hidden flags untouched.
	 */
	public static void editProfile(Context context, int profileNumber, String name, int phone, int notification, 
			int system, int media, int alarm, int dtmf, int incall, String vibrateWhen){
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("Profile" + profileNumber, name);
		Log.e("Notification", " " + notification);
		Log.e("Incall", " " + incall);
		Log.e("DTMF", " " + dtmf);
		
		editor.putInt("ProfileNotification" + profileNumber, notification);
		editor.putInt("ProfileMedia" + profileNumber, media);
		editor.putInt("ProfileAlarm" + profileNumber, alarm);
		
		if(pref.getBoolean("has" + VolumeControl.phone, true)){
			editor.putInt("ProfilePhone" + profileNumber, phone);
		}else{
			editor.putInt("ProfilePhone" + profileNumber, notification);
		}
		if(pref.getBoolean("has" + VolumeControl.system, true)){
			editor.putInt("ProfileSystem" + profileNumber, system);
		}else{
			editor.putInt("ProfileSystem" + profileNumber, notification);
		}
		
		if(pref.getBoolean("has" + VolumeControl.dtmf, true)){
			editor.putInt("ProfileDtmf" + profileNumber, dtmf);
			if(pref.getBoolean("has" + VolumeControl.incall, true)){
				editor.putInt("ProfileIncall" + profileNumber, incall);
			}else{
				editor.putInt("ProfileIncall" + profileNumber, notification);
			}
		}else{
			if(pref.getBoolean("has" + VolumeControl.incall, true)){
				editor.putInt("ProfileDtmf" + profileNumber, incall);
				editor.putInt("ProfileIncall" + profileNumber, incall);
			}else{
				editor.putInt("ProfileDtmf" + profileNumber, notification);
				editor.putInt("ProfileIncall" + profileNumber, notification);
			}
		}
		editor.putString("ProfileVibrate" + profileNumber, vibrateWhen);
		editor.commit();
	}
	
	/**
	 * Remembers which profile number is being edited; getProfileEdited returns 0 when none has
	 * been saved.
	 */
	public static void setProfileEdited(Context context, int profileNumber){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("ProfileEditor", profileNumber);
		editor.commit();
	}
	
	public static int getProfileEdited(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getInt("ProfileEditor", 0);
	}
	
	public static void deleteProfile(Context context, int profileNumber){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		// Decrements the count and removes only this number's keys; other profiles keep their
		// numbers.
		editor.putInt("NumProfiles", pref.getInt("NumProfiles", 0) - 1);
		editor.remove("Profile" + profileNumber);
		editor.remove("ProfilePhone" + profileNumber);
		editor.remove("ProfileNotification" + profileNumber);
		editor.remove("ProfileSystem" + profileNumber);
		editor.remove("ProfileMedia" + profileNumber);
		editor.remove("ProfileAlarm" + profileNumber);
		editor.remove("ProfileDtmf" + profileNumber);
		editor.remove("ProfileIncall" + profileNumber);
		editor.remove("ProfileVibrate" + profileNumber);
		editor.remove("ProfileHidden" + profileNumber);
		editor.remove("ProfileNotificationHidden" + profileNumber);
		setNumberNotificationHidden(context);
		setNumberHidden(context);
		editor.commit();
	}
	
	public static void deleteAll(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		// "NumProfiles" is not changed until after the loop, so the bound stays fixed and keys 0
		// to count-1 are removed.
		for(int x = 0; x < pref.getInt("NumProfiles", 0); x++){
			editor.remove("Profile" + x);
			editor.remove("ProfilePhone" + x);
			editor.remove("ProfileNotification" + x);
			editor.remove("ProfileSystem" + x);
			editor.remove("ProfileMedia" + x);
			editor.remove("ProfileAlarm" + x);
			editor.remove("ProfileDtmf" + x);
			editor.remove("ProfileIncall" + x);
			editor.remove("ProfileVibrate" + x);
			editor.remove("ProfileHidden" + x);
			editor.remove("ProfileNotificationHidden" + x);
			setNumberNotificationHidden(context);
			setNumberHidden(context);
			editor.commit();
		}
		
		// The count is reset only once every profile's keys are gone.
		editor.putInt("NumProfiles", 0);
		editor.commit();
	}
	
	public static String returnProfileName(Context context, int profileNumber){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to "Profile " plus the number, so profile 3 with no stored name reads
		// "Profile 3".
		return pref.getString("Profile" + profileNumber, "Profile " + profileNumber);
	}
	
	public static void setHidden(Context context, int profileNumber, boolean isHidden){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("ProfileHidden" + profileNumber, isHidden);
		editor.commit();
	}
	
	/**
	 * Counts profiles 0 to count-1 whose "ProfileHidden" flag is true, and stores the total under
	 * "ProfilesHidden".
	 */
	public static void setNumberHidden(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		int num = 0;
		for(int x = 0; x < returnNumProfiles(context); x++){
			if(returnHidden(context, x))
				num++;
		}
		
		editor.putInt("ProfilesHidden", num);
		editor.commit();
	}
	
	public static int returnNumberHidden(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Recounts first, so the returned total matches the current flags rather than an older
		// stored count.
		setNumberHidden(context);
		return pref.getInt("ProfilesHidden", 0);
	}
	
	public static Boolean returnHidden(Context context,int profileNumber){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// A profile without the flag counts as visible.
		return pref.getBoolean("ProfileHidden" + profileNumber, false);
	}
	
	public static void setNotificationHidden(Context context, int profileNumber, boolean isHidden){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("ProfileNotificationHidden" + profileNumber, isHidden);
		editor.commit();
	}
	
	public static void setOldNotificationHidden(Context context, int profileNumber, boolean isHidden){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		
		// Showing one profile's notification hides every other. With 3 profiles and profileNumber
		// 1, the flags become 0 true, 1 false, 2 true, and "SingleNotificationProfile" becomes 1.
		// A number outside 0 to count-1 leaves all hidden and the single key unchanged.
		if(!isHidden){
			for(int x = 0; x < ProfileControl.returnNumProfiles(context); x++){
				if(x == profileNumber){
					setNotificationHidden(context, x, false);
					editor.putInt("SingleNotificationProfile", profileNumber);
					editor.commit();
				}else{
					setNotificationHidden(context, x, true);
				}
			}
		}else{
			// Hiding touches only the given profile.
			setNotificationHidden(context, profileNumber, true);
		}
	}
	
	/**
	 * Works like setNumberHidden but over notification flags, which default to true, so a profile
	 * with no flag counts as hidden.
	 */
	public static void setNumberNotificationHidden(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		int num = 0;
		for(int x = 0; x < returnNumProfiles(context); x++){
			if(returnNotificationHidden(context, x))
				num++;
		}
		
		editor.putInt("ProfilesNotificationHidden", num);
		editor.commit();
	}
	
	public static int returnNumberNotificationHidden(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		setNumberNotificationHidden(context);
		return pref.getInt("ProfilesNotificationHidden", 0);
	}
	
	public static Boolean returnNotificationHidden(Context context,int profileNumber){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getBoolean("ProfileNotificationHidden" + profileNumber, true);
	}
	
	/**
	 * Builds the key from stream and number, so "Media" and profile 2 read "ProfileMedia2". The
	 * stream text must match the field names used when the profile was written, and a missing
	 * level reads 0.
	 */
	public static int returnVolumeLevels(Context context, int profileNumber, String stream){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getInt("Profile" + stream + profileNumber, 0);
	}
	
	public static String returnVibrate(Context context, int profileNumber){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// A profile with no stored vibrate setting reads "never".
		return pref.getString("ProfileVibrate" + profileNumber, "never");
	}
	
	public static int returnNumProfiles(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getInt("NumProfiles", 0);
	}
	
	/**
	 * Overwrites the count directly without adding or removing any profile keys.
	 */
	public static void setNumProfiles(Context context, int num){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("NumProfiles", num);
		editor.commit();
	}
	
	/**
	 * Both link flags default to false when never stored.
	 */
	public static Boolean returnWidgetLinked(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getBoolean("WidgetLinked", false);
	}
	
	public static void setWidgetLinked(Context context, boolean isLinked){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("WidgetLinked", isLinked);
		editor.commit();
	}
	
	public static Boolean returnNotificationLinked(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getBoolean("NotificationLinked", false);
	}
	
	public static void setNotificationLinked(Context context, boolean isLinked){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("NotificationLinked", isLinked);
		editor.commit();
	}
	
	//UPDATE VOLUME *****************************************
	
	
	public static void setVolume(Context context, int profileNumber, int FLAG){
		// Records the applied profile under "ProfileWidgetSelected" before any stream is changed.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("ProfileWidgetSelected", profileNumber);
		editor.commit();
		
		// Sets each of the seven streams to the profile's stored level, using FLAG exactly as the
		// caller passed it.
		VolumeControl.setProfileVolumeLevel(context,VolumeControl.dtmf,returnVolumeLevels(context,profileNumber,"Dtmf" ), FLAG);
		VolumeControl.setProfileVolumeLevel(context,VolumeControl.phone,returnVolumeLevels(context,profileNumber,"Phone"), FLAG);
		VolumeControl.setProfileVolumeLevel(context,VolumeControl.system,returnVolumeLevels(context,profileNumber,"System"), FLAG);
		VolumeControl.setProfileVolumeLevel(context,VolumeControl.incall,returnVolumeLevels(context,profileNumber,"Incall"), FLAG);
		VolumeControl.setProfileVolumeLevel(context,VolumeControl.alarm,returnVolumeLevels(context,profileNumber,"Alarm"), FLAG);
		VolumeControl.setProfileVolumeLevel(context,VolumeControl.notification,returnVolumeLevels(context,profileNumber,"Notification"), FLAG);
		VolumeControl.setProfileVolumeLevel(context,VolumeControl.media,returnVolumeLevels(context,profileNumber,"Media"), FLAG);

		// Then passes the notification and media levels together to setVolumeMode, and finally
		// applies the profile's vibrate setting.
		VolumeControl.setVolumeMode(context, VolumeControl.notification, VolumeControl.media,
				returnVolumeLevels(context, profileNumber,"Notification"), returnVolumeLevels(context, profileNumber,"Media"), true);
		VolumeControl.handleVibrate(returnVibrate(context, profileNumber),context);	
	}
}
