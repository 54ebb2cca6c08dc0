/*
 * Applies the sound profile saved under the "ScreenOff" preference whenever this receiver gets a
 * broadcast, passing flag 0 to ProfileControl.setVolume. The stored value -1 is special: it is
 * applied only when both VolumeLockControl checks pass.
 */
package com.peldavio.android.soundcontrolfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ScreenOffTrigger extends BroadcastReceiver{
	
	private static int FLAG = 0;
	
	 @Override
	    public void onReceive(Context context, Intent intent) {
		 onTrigger(context);
	    }
	 
	 private static void onTrigger(Context context){
		 
		 SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		 
		 int profile = preferences.getInt("ScreenOff", 0);
				
		 // A missing key reads as 0, so profile 0 is applied when nothing was saved.
		 if(profile==-1){
			 if(VolumeLockControl.returnOn(context)){
				 if(VolumeLockControl.returnTrigger(context)){
					 ProfileControl.setVolume(context, -1, FLAG);
				 }
			 }
		 }
		 
		 else{
			 ProfileControl.setVolume(context, profile, FLAG);
		 }
	 }
}
