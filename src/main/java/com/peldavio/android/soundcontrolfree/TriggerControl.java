package com.peldavio.android.soundcontrolfree;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Service with no binding of its own. Its static helpers store which profile each trigger switches
 * to, and they start or stop the matching listener service.
 */
public class TriggerControl extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Nothing binds to this service, so no binder is returned.
		return null;
	}

	// Sets the profile to switch to when a headset change is detected
	public static void setHeadsetTrigger(Context context, String state, int profile) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("HeadSet"+state, profile);
		// The value is committed before the listener starts, so a listener that reads it sees the
		// new profile.
		editor.commit();
		
		Intent h = new Intent(context, HeadsetListener.class);

		if (profile > -2)
		{
			// The start is skipped while "HeadSetTrigOn" is true, so a listener already flagged as
			// running is not started again.
			if (!prefs.getBoolean("HeadSetTrigOn", false)) { context.startService(h); }
		} else if (profile == -2) {			
			// Stopping ends the listener for both states, even if the other state still holds a
			// profile. Callers that want to keep the other state must check it first, as
			// setHeadsetInactive does.
			context.stopService(h);
		}
	}

	// Sets the profile to switch to when an airplane change is detected
	public static void setAirplaneTrigger(Context context, String state, int profile) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("Airplane"+state, profile);
		editor.commit();
		
		Intent a = new Intent(context, AirplaneListener.class);

		if (profile > -2)
		{
			if (!prefs.getBoolean("AirplaneTrigOn", false)) { context.startService(a); }
		} else if (profile == -2) {
			context.stopService(a);
		}
	}
	
	// Clears the headset trigger for this profile; stops the listener once neither state is used
	public static void setHeadsetInactive(Context context, String state, int profile) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		
		String cstate;
		if (state == "In") {
			cstate = "Out";
		} else {
			cstate = "In";
		}

		// -2 is the default for a missing key, so an unset state counts as unused.
		if (prefs.getInt("HeadSet"+state, -2) == profile)
		{
			editor.putInt("HeadSet"+state, -2);
			editor.commit();
		}
		
		// The listener is stopped only when both In and Out are unused. Passing -2 through
		// setHeadsetTrigger also writes -2 to this state's key, which already holds -2 at this
		// point.
		if (prefs.getInt("HeadSet"+state, -2) == -2 && prefs.getInt("HeadSet"+cstate, -2) == -2)
		{
			setHeadsetTrigger(context, state, -2);
		}
	}
	
	// Clears the airplane trigger for this profile; stops the listener once neither state is used
	public static void setAirplaneInactive(Context context, String state, int profile) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		
		String cstate;
		if (state == "On") {
			cstate = "Off";
		} else {
			cstate = "On";
		}

		if (prefs.getInt("Airplane"+state, -2) == profile)
		{
			editor.putInt("Airplane"+state, -2);
			editor.commit();
		}
		
		// The listener stays running while the other airplane state still maps to a profile.
		if (prefs.getInt("Airplane"+state, -2) == -2 && prefs.getInt("Airplane"+cstate, -2) == -2)
		{
			setAirplaneTrigger(context, state, -2);
		}
	}

	// Sets the profile to be activated when the screen is turned on
	public static void setScreenOnTrigger(Context context, int profile) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("ScreenOn", profile);
		editor.commit();

		Intent h = new Intent(context, ScreenOnListener.class);

		if (profile > -2)
		{
			if (!prefs.getBoolean("ScreenOnTrigOn", false)) { context.startService(h); }
		} else if (profile == -2) {			
			context.stopService(h);
		}
	}

	// Sets the profile to be activated when the screen is turned off
	public static void setScreenOffTrigger(Context context, int profile) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("ScreenOff", profile);
		editor.commit();
		
		Intent h = new Intent(context, ScreenOffListener.class);

		if (profile > -2)
		{
			if (!prefs.getBoolean("ScreenOffTrigOn", false)) { context.startService(h); }
		} else if (profile == -2) {
			context.stopService(h);
		}
	}

	// Sets the profile to be activated when device is plugged in
	public static void setPowerInTrigger(Context context, int profile) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("PowerIn", profile);
		editor.commit();
		
		Intent a = new Intent(context, PowerInListener.class);

		if (profile > -2)
		{
			if (!prefs.getBoolean("PowerInTrigOn", false)) { context.startService(a); }
		} else if (profile == -2) {			
			context.stopService(a);
		}
	}

	// Sets the profile to be activated when device is unplugged
	public static void setPowerOutTrigger(Context context, int profile) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("PowerOut", profile);
		editor.commit();
		
		Intent a = new Intent(context, PowerOutListener.class);

		if (profile > -2)
		{
			if (!prefs.getBoolean("PowerOutTrigOn", false)) { context.startService(a); }
		} else if (profile == -2) {			
			context.stopService(a);
		}
	}

	// Called when the screen on trigger is turned off
	public static void setScreenOnInactive(Context context, int profile) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		if (prefs.getInt("ScreenOn", -2) == profile)
		{
			editor.putInt("ScreenOn", -2);
			editor.commit();
			setScreenOnTrigger(context, -2);
		}
	}

	// Called when the screen off trigger is turned off
	public static void setScreenOffInactive(Context context, int profile) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		if (prefs.getInt("ScreenOff", -2) == profile)
		{
			editor.putInt("ScreenOff", -2);
			editor.commit();
			setScreenOffTrigger(context, -2);
		}
	}

	// Called when the power in trigger is turned off
	public static void setPowerInInactive(Context context, int profile) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		if (prefs.getInt("PowerIn", -2) == profile)
		{
			editor.putInt("PowerIn", -2);
			editor.commit();
			setPowerInTrigger(context, -2);
		}
	}

	// Called when the power out trigger is turned off
	public static void setPowerOutInactive(Context context, int profile) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		if (prefs.getInt("PowerOut", -2) == profile)
		{
			editor.putInt("PowerOut", -2);
			editor.commit();
			setPowerOutTrigger(context, -2);
		}
	}
}
