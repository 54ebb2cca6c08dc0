package com.peldavio.android.soundcontrolfree;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * After a reboot, restores state that does not survive a restart: the profile notification, the
 * timer alarms and the location service.
 */
public class DeviceStartReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			
			// Checks to see if the notification was running
			if(preferences.getBoolean("ProfileNotificationRunning", false) == true) {
				
				ProfileNotificationService.notificationStart(context);
				
				// Logs creation of notification
				Log.e("On Boot", "starting Notif");
			}
			
			// Alarms are lost on reboot, so every timer that is switched on is scheduled again,
			// using its index as the alarm id.
			for (int i = 0; i < TimeControl.returnNumTimers(context); i++) {
				if (TimeControl.getTimerOn(context, i)) {
					setAlarm(context, i);
				}
			}
			
			// If there is at least one location on, attempts to start the Location service.
			if (LocationControl.numLocationsOn(context) >= 1) {
				Intent n = new Intent(context, LocationControl.class);
				
				context.startService(n);
			}
		}
	}


	/**
	 * Schedules the next run of one timer at its stored hour and minute; the timer index is also
	 * the PendingIntent request code, so each timer keeps one alarm that gets replaced.
	 */
	static void setAlarm (Context context, int profile) {

		Intent myIntent = new Intent("ALARM_INTENT_SOUND_CONTROL");

		boolean clock = TimeControl.returnTwentyFour(context, profile);
		boolean second = TimeControl.returnTwelve(context, profile);

		int time = 0;

		if (clock) {
			time = 24;
		}

		// If both flags are set, the 12-hour repeat wins because it is checked last.
		if (second) {
			time = 12;
		}

		Calendar cur_cal = new GregorianCalendar();
		cur_cal.setTimeInMillis(System.currentTimeMillis());

		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.HOUR_OF_DAY, TimeControl.returnHours(context, profile));
		cal.set(Calendar.MINUTE, TimeControl.returnMinutes(context, profile));
		cal.set(Calendar.SECOND, 0);       // set seconds to 0

		// A time that already passed today is moved to tomorrow, so the alarm does not fire at
		// once on boot.
		if (cal.before(cur_cal)) { // if its in the past, increment
			cal.add(Calendar.DATE, 1);
		}

		myIntent.putExtra("time_profile", profile);

		PendingIntent pintent = PendingIntent.getBroadcast(context, profile, myIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);	
		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		if (time != 0) {
			// The repeat interval is in milliseconds, for example 12 * 60 * 60 * 1000 = 43,200,000
			// for 12 hours; with neither flag set the alarm fires only once.
			alarm.setRepeating (AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 
					time * 60 * 60 * 1000, pintent);

		} else if (time == 0){			
			alarm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pintent);
		}

		// The receiver is registered only when exactly one timer is on, so it is registered once
		// rather than once per timer. A boot broadcast's own context may not register receivers,
		// so the application's context holds it, and it outlives the broadcast.
		if (TimeControl.numTimersOn(context) == 1) {
			context.getApplicationContext().registerReceiver(new TimeControlService(), new IntentFilter("ALARM_INTENT_SOUND_CONTROL"));
		}
	}
}
