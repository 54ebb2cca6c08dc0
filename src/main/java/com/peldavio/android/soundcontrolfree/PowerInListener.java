/*
 * Keeps a power-connected receiver registered for as long as this service runs, and mirrors that
 * in the "PowerInTrigOn" preference. onCreate registers a new PowerInTrigger for
 * ACTION_POWER_CONNECTED and sets the flag true. onDestroy unregisters the receiver and sets the
 * flag false.
 */
package com.peldavio.android.soundcontrolfree;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class PowerInListener extends Service {

	private PowerInTrigger trigger;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service runs only when started.
		return null;
		//Required Needs to be overridden
	}
	
	@Override
	public void onCreate(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        SharedPreferences.Editor editor = pref.edit();
		trigger = new PowerInTrigger();
		registerReceiver(trigger, new IntentFilter(Intent.ACTION_POWER_CONNECTED)); //register a receiver
		editor.putBoolean("PowerInTrigOn", true);
		editor.commit();
	}
	
	@Override
	public void onDestroy() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        SharedPreferences.Editor editor = pref.edit();
        try{  
        	unregisterReceiver(trigger);
        }catch (IllegalArgumentException e) {
        	if (!e.getMessage().contains("Receiver not registered"))
        	    throw e;  // unexpected, re-throw
        }
		editor.putBoolean("PowerInTrigOn", false);
		editor.commit();
    }

}
