/*
 * Keeps a ScreenOnTrigger registered for the user-present broadcast for as long as this service
 * runs, and mirrors that state in the boolean preference "ScreenOnTrigOn": true after onCreate
 * registers, false after onDestroy unregisters.
 */
package com.peldavio.android.soundcontrolfree;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class ScreenOnListener extends Service {

	private ScreenOnTrigger receiver;

	@Override
	public void onCreate(){
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor = preferences.edit();
	    
		receiver = new ScreenOnTrigger();
		// Registered from code, so the receiver only hears ACTION_USER_PRESENT while this service
		// instance is alive.
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
		
		editor.putBoolean("ScreenOnTrigOn", true);
		editor.commit();
	}
	
	@Override
	public void onDestroy(){
		
		 SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		 SharedPreferences.Editor editor = preferences.edit();
		
		try{
			unregisterReceiver(receiver);
		}
		catch (IllegalArgumentException e) {
		    // Only the not-registered case is swallowed, so unregistering a receiver that is no
		    // longer registered does not crash; any other IllegalArgumentException propagates.
		    if (e.getMessage().contains("Receiver not registered")) {
		        // Ignore this exception. This is exactly what is desired
		    } else {
		        // unexpected, re-throw
		        throw e;
		    }
		}
		
		editor.putBoolean("ScreenOnTrigOn", false);
		editor.commit();
		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service start-only; no client can bind to it.
		return null;
	}

}
