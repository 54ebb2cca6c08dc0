package com.peldavio.android.soundcontrolfree;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Keeps a headset-plug receiver registered for as long as this service lives and records that
 * state in the "HeadSetTrigOn" preference. A plug (state 1) applies the profile stored under
 * "HeadSetIn", an unplug (state 0) the one under "HeadSetOut".
 */
public class HeadsetListener extends Service {

	private BroadcastReceiver trigger = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int state = intent.getIntExtra("state", -1);
			// The plug state held from before the service started is not an event.
			if (!isInitialStickyBroadcast() && (state == 1 || state == 0)) {
				int n = PreferenceManager.getDefaultSharedPreferences(context).getInt(state == 1 ? "HeadSetIn" : "HeadSetOut", -2);
				// As in AirplaneTrigger, profile -1 is applied only while the volume lock is on
				// with its trigger option, and -2 (no profile holds this state) changes nothing.
				if (n >= 0 || (n == -1 && VolumeLockControl.returnOn(context) && VolumeLockControl.returnTrigger(context)))
					ProfileControl.setVolume(context, n, 0);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate(){
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
		registerReceiver(trigger, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		editor.putBoolean("HeadSetTrigOn", true);
		editor.commit();
	}

	@Override
	public void onDestroy() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
		unregisterReceiver(trigger);
		editor.putBoolean("HeadSetTrigOn", false);
		editor.commit();
	}
}
