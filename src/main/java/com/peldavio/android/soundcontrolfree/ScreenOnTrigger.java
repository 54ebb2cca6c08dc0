/*
 * Applies the profile saved under "ScreenOn" with flag 0 each time the unlock broadcast arrives,
 * working the same way as the screen-off receiver. It treats -1 as a value applied only when
 * VolumeLockControl.returnOn and returnTrigger both return true.
 */
package com.peldavio.android.soundcontrolfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ScreenOnTrigger extends BroadcastReceiver {

private static int FLAG = 0;
	
	 @Override
	    public void onReceive(Context context, Intent intent) {
		 onTrigger(context);
	    }
	 
	 private static void onTrigger(Context context){
		 
		 SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		 
		 // With no saved value the default 0 is read, so profile 0 is applied on every unlock.
		 int profile = preferences.getInt("ScreenOn", 0);
				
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
