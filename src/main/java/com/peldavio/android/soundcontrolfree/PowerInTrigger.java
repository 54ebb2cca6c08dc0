/*
 * On each power-connected broadcast, applies the profile whose number is stored under "PowerIn",
 * or profile 0 if none is stored. The value -1 is passed on only when VolumeLockControl reports
 * both its on and trigger states true.
 */
package com.peldavio.android.soundcontrolfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PowerInTrigger extends BroadcastReceiver {
		
		/**
		 * Passed to setVolume as its flags argument on every trigger.
		 */
		private static int FLAG = 0;
		
		@Override
	    public void onReceive(Context context, Intent intent) {
	        onTrigger(context);
	    }
		
		private static void onTrigger(Context context){
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			int n = pref.getInt("PowerIn", 0);
			if(n == -1){
				if(VolumeLockControl.returnOn(context) && VolumeLockControl.returnTrigger(context)){
					ProfileControl.setVolume(context, n, FLAG);
				}
			}else{
				ProfileControl.setVolume(context,n,FLAG);
			}
		}
	}
