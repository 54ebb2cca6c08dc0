package com.peldavio.android.soundcontrolfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

/**
 * Applies the volume setting stored for airplane mode on or off whenever the airplane mode
 * broadcast arrives.
 */
public class AirplaneTrigger extends BroadcastReceiver {
	/**
	 * Always 0 here; it is passed unchanged as the flags argument of every setVolume call.
	 */
	private static int FLAG = 0;
	@Override
	public void onReceive(Context context, Intent intent) {
		// The current state is read from the system setting rather than from the intent extras.
		if(isOn(context))
			onTrigger(context);
		else
			offTrigger(context);
	}

	private static void onTrigger(Context context)
	{
		SharedPreferences getOn = PreferenceManager.getDefaultSharedPreferences(context);
		// A stored value of -1 is applied only when both VolumeLockControl checks pass. -2, also
		// the default for a missing key, marks a state no profile holds and changes nothing; a
		// profile (0 or more) is applied directly.
		int set = getOn.getInt("AirplaneOn", -2);
		if(set == -1)
		{
			if(VolumeLockControl.returnOn(context) && VolumeLockControl.returnTrigger(context))
				ProfileControl.setVolume(context, -1, FLAG);
		}
		else if(set >= 0)
		{
			ProfileControl.setVolume(context, set, FLAG);
		}
	}
	
	private static void offTrigger(Context context)
	{
		SharedPreferences getOff = PreferenceManager.getDefaultSharedPreferences(context);
		int set = getOff.getInt("AirplaneOff", -2);
		if(set == -1)
		{
			if(VolumeLockControl.returnOn(context) && VolumeLockControl.returnTrigger(context))
				ProfileControl.setVolume(context, set, FLAG);
		}
		else if(set >= 0)
			ProfileControl.setVolume(context, set, FLAG);
	}
	
	public static boolean isOn(Context context)
	{
		
		// Any nonzero value means airplane mode is on. A missing setting falls back to 0, which
		// counts as off.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}
}
