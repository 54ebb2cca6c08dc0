/*
 * On any received broadcast, re-checks the audio streams through VolumeControl.testStreams; if the
 * ProfileWidgetOut preference is set, it restarts ProfileWidgetService and refreshes the profile
 * widget.
 */
package com.peldavio.android.soundcontrolfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public class ApplicationUpdateReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		VolumeControl.testStreams(context);
		if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ProfileWidgetOut", false))
		{
			Intent i = new Intent(context, ProfileWidgetService.class);
			context.startService(i);
			ProfileWidgetService.updateWidget(context);
		}
	}
}
