/*
 * Handles a timer's alarm broadcast. It reads the timer index from the "time_profile" extra (0 if
 * absent), applies that timer's profile through ProfileControl.setVolume, and posts a notification
 * if LayoutControl enables it.
 */
package com.peldavio.android.soundcontrolfree;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class TimeControlService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent)  {
		
		int n = intent.getIntExtra("time_profile", 0);
		// A timer with neither repeat flag fires only once, so it is marked off here.
		if(!TimeControl.returnTwelve(context, n) && !TimeControl.returnTwentyFour(context, n))
			TimeControl.setTimerOn(context, n, false);
		ProfileControl.setVolume(context, TimeControl.returnTimerProfile(context,n), 0);
		
		
		if (LayoutControl.getTimeNotif(context)) {
			Notification notification = new NotificationCompat.Builder(
					context).setContentTitle("Time Control")
					.setContentText(TimeControl.returnTimerName(context, n) +" "+ " triggered.")
					.setSmallIcon(R.drawable.ic_launcher).setOngoing(false).setAutoCancel(true)
					.getNotification();

			
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 7 means each trigger replaces the previous notification.
			nm.notify(7, notification);
		}
		Log.e("TimeService", "Firing profile "
			+ TimeControl.returnTimerProfile(context, n));

	}
}
