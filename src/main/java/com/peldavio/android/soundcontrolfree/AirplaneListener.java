/*
 * Keeps an AirplaneTrigger registered for airplane-mode change broadcasts while this started
 * service is alive. It records that state in the AirplaneTrigOn preference: true after registering
 * in onCreate, false after unregistering in onDestroy.
 */
package com.peldavio.android.soundcontrolfree;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class AirplaneListener extends Service {

	private AirplaneTrigger trigger;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate()
	{
		SharedPreferences getAir = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor setAir = getAir.edit();
		trigger = new AirplaneTrigger();
		registerReceiver(trigger, new IntentFilter("android.intent.action.AIRPLANE_MODE"));
		setAir.putBoolean("AirplaneTrigOn", true);
		setAir.commit();
	}
	
	
	@Override
	public void onDestroy()
	{
		SharedPreferences getAir = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor setAir = getAir.edit();
		try
		{
			unregisterReceiver(trigger);
		}
		catch(IllegalArgumentException e)
		{
			String msg = e.getMessage();
			// Only the not-registered error is tolerated, so the flag below is still cleared; any
			// other argument error is rethrown and AirplaneTrigOn stays true.
			if(msg.contains("Receiver not registered"))
			{
				//then all is alright
			}
			else
			{
				throw e;
			}
		}
		setAir.putBoolean("AirplaneTrigOn", false);
		setAir.commit();
	}
	
	
}
