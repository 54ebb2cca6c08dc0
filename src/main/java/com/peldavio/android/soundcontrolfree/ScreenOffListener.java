package com.peldavio.android.soundcontrolfree;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * While it runs, this service keeps a ScreenOffTrigger registered for screen-off broadcasts.
 */
public class ScreenOffListener extends Service{

    //Service that keeps a screen off receiver registered while it runs

    private ScreenOffTrigger trigger;

    @Override
    public void onCreate(){


        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()); //Sets the shared preference
        SharedPreferences.Editor editor = appSharedPrefs.edit();


        trigger = new ScreenOffTrigger();
        // ACTION_SCREEN_OFF can only be received by a receiver registered at runtime, which is why
        // a running service holds this one.
        registerReceiver(trigger, new IntentFilter(Intent.ACTION_SCREEN_OFF)); //registers a receiver that reacts only on the screen off action
        editor.putBoolean("ScreenOffTrigOn", true);
        editor.commit();
    }


    @Override
    public IBinder onBind(Intent intent) {



        return null;
    }

    @Override
    public void onDestroy(){ //Called when the service is closed

        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        SharedPreferences.Editor editor = appSharedPrefs.edit();

        // Unregistering a receiver that is not registered throws IllegalArgumentException. That
        // case is ignored, so a repeated teardown does not crash; any other
        // IllegalArgumentException is rethrown.
        try {
            unregisterReceiver(trigger); //Unregisters the screen off listener
        } catch (IllegalArgumentException e) {
            if (e.getMessage() != null && e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
            } else {
                // unexpected, re-throw
                throw e;
            }

        }
        editor.putBoolean("ScreenOffTrigOn", false);
        editor.commit();
    }



}
