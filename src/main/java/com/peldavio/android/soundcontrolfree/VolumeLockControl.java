/*
 * Keeps the volume lock's settings in the default shared preferences through paired static setters
 * and getters, each setter committing at once so the next read, including one from the running
 * lock task, sees the new value. The up and down flags decide what the lock task enforces: down
 * alone only raises levels that fell below the profile, up alone only lowers levels above it, and
 * both together reapply the whole profile.
 */
package com.peldavio.android.soundcontrolfree;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class VolumeLockControl extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	public static void setLockInWidget(Context context, boolean isIn){
		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		  SharedPreferences.Editor editor = prefs.edit();
		  editor.putBoolean("LockInWidget", isIn);
	      editor.commit();
	}
	public static void setLockInNotification(Context context, boolean isIn){
		// The flag is only stored on Honeycomb or later; on older releases the stored value is
		// left as it was and a short toast is shown instead.
		if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("LockInNotification", isIn);
	        editor.commit();
		}else
			Toast.makeText(context, "This option does not support your device.",Toast.LENGTH_SHORT).show();
	}
	public static boolean getLockInWidget(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("LockInWidget", false);
	}
	public static boolean getLockInNotification(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("LockInNotification", false);
	}
	/**
	 * Milliseconds between lock checks; the lock service reads this only when it is created, so a
	 * new rate takes effect after that service restarts, and it must be positive because
	 * Timer.scheduleAtFixedRate rejects a period of zero or less.
	 */
	public static void setLockRefresh(Context context, int rate){
		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		  SharedPreferences.Editor editor = prefs.edit();
		  editor.putInt("LockRefreshRate", rate);
	      editor.commit();
	}
	/**
	 * Falls back to 500 when never set, which gives two checks a second.
	 */
	public static int returnRate(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("LockRefreshRate", 500);
	}
	public static boolean returnOn(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("LockIsOn", false);
	}
	/**
	 * Writes the key that returnOn reads.
	 */
	public static void setLockOn(Context context, boolean isLockUp){
		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		  SharedPreferences.Editor editor = prefs.edit();
		  editor.putBoolean("LockIsOn", isLockUp);
	      editor.commit();
	}
	public static void setActive(Context context, boolean isActive){
		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		  SharedPreferences.Editor editor = prefs.edit();
		  editor.putBoolean("LockIsActive", isActive);
	      editor.commit();
	}
	public static void setTrigger(Context context, boolean isActive){
		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		  SharedPreferences.Editor editor = prefs.edit();
		  editor.putBoolean("LockIsTrigger", isActive);
	      editor.commit();
	}
	/**
	 * Defaults to true, unlike the trigger and on flags, which default to false.
	 */
	public static boolean returnActive(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("LockIsActive", true);
	}
	public static boolean returnTrigger(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("LockIsTrigger", false);
	}
	public static void setLockUp(Context context, boolean isLockUp){
		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		  SharedPreferences.Editor editor = prefs.edit();
		  editor.putBoolean("LockUp", isLockUp);
	      editor.commit();
	}
	public static void setLockDown(Context context, boolean isLockDown){
		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		  SharedPreferences.Editor editor = prefs.edit();
		  editor.putBoolean("LockDown", isLockDown);
	      editor.commit();
	}
	/**
	 * Both directions default to true, so before either is set the lock task treats the volume as
	 * locked both ways and reapplies the profile on any difference; with both false it changes
	 * nothing.
	 */
	public static boolean returnLockUp(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("LockUp", true);
	}
	public static boolean returnLockDown(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("LockDown", true);
	}
}
