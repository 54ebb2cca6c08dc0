/*
 * Static getters and setters for boolean flags kept in the default shared preferences: which
 * stream rows show, whether the mute, plus/minus and help views are hidden, the location and timer
 * notification switches, and the ads and paid flags. Every setter goes through putBoolean, which
 * commits the edit before returning. The muters, incrementers and help methods turn the hidden
 * flags into View visibility constants for the volume screen.
 */
package com.peldavio.android.soundcontrolfree;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * Static accessors for the layout and notification settings held in the default shared
 * preferences; the service itself does not bind.
 */
public class LayoutControl extends Service {

	/**
	 * Returning null refuses every bind request.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * Defaults to true, so a stream whose flag was never stored counts as shown; stream 3, for
	 * example, reads key "has3".
	 */
	public static boolean getStreamHidden(Context context, int stream){
		// The same "has"+stream flag that VolumeControl.testStreams writes; true means the row shows.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("has"+stream, true);
	}
	/**
	 * The flag is stored as given, so passing true makes the row show, despite the method name.
	 */
	public static void setStreamHidden(Context context, int stream, boolean isShown){
		putBoolean(context, "has"+stream, isShown);
	}
	/**
	 * The hidden flags here and below default to false, so each group shows until it is hidden.
	 */
	public static boolean getMuters(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("MutersHidden", false);
	}
	public static void setMutersHidden(Context context, boolean isHidden){
		putBoolean(context, "MutersHidden", isHidden);
	}
	public static boolean getIncrementers(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IncrementersHidden", false);
	}
	public static void setIncrementersHidden(Context context, boolean isHidden){
		putBoolean(context, "IncrementersHidden", isHidden);
	}
	public static boolean getHelp(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("HelpHidden", false);
	}
	public static void setHelpHidden(Context context, boolean isHidden){
		putBoolean(context, "HelpHidden", isHidden);
	}
	// Visibilities for the volume screen's mute buttons, plus/minus buttons and level labels.
	public static int muters(Context context){
		// GONE rather than INVISIBLE, so a hidden group takes no room in the layout.
		return getMuters(context) ? View.GONE : View.VISIBLE;
	}
	public static int incrementers(Context context){
		return getIncrementers(context) ? View.GONE : View.VISIBLE;
	}
	public static int help(Context context){
		return getHelp(context) ? View.GONE : View.VISIBLE;
	}
	/**
	 * Both notification switches default to off until they are set.
	 */
	public static boolean getLocNotif(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("LocNotif", false);
	}
	public static void setLocNotif(Context context, boolean isOn){
		putBoolean(context, "LocNotif", isOn);
	}
	public static boolean getTimeNotif(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("TimeNotif", false);
	}
	public static void setTimeNotif(Context context, boolean isOn){
		putBoolean(context, "TimeNotif", isOn);
	}
	/**
	 * Defaults to false when the key was never written.
	 */
	public static boolean getAdsOn(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("AdsOn", false);
	}
	public static void setAdsOn(Context context, boolean isOn){
		putBoolean(context, "AdsOn", isOn);
	}
	public static void setAppPaid(Context context, boolean isPaid){
		putBoolean(context, "AppPaid", isPaid);
	}
	/**
	 * commit writes synchronously, unlike apply, so the value is stored on disk by the time a
	 * setter returns.
	 */
	private static void putBoolean(Context context, String key, boolean value){
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
}
