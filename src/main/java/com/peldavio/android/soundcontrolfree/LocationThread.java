package com.peldavio.android.soundcontrolfree;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs its own Looper so LocationManager callbacks arrive on this thread. It quits the looper
 * after the first fix or when GPS is disabled.
 */
public class LocationThread extends Thread implements LocationListener{
	
	public double latitude;
	public double longitude = 0;
	private boolean timeElapsedOn = false;
	/**
	 * Static and counted in seconds by the timer; copied to LocationControl.time_taken when a fix
	 * arrives.
	 */
	public static int time_elapsed = 0;
	Timer time = new Timer();
	TimerTask elapsed = new TimerTask() {
		public void run() {
			time_elapsed++;
			timeElapsedOn = true;
			// Still no fix after 90 seconds, as indoors: the network provider is asked instead.
			if(time_elapsed == 90) {
				lm.removeUpdates(LocationThread.this);
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0, LocationThread.this, mUserLocationHandler.getLooper());
			}
		}
	};
	
	private Handler mUserLocationHandler = null;
	LocationManager lm;
	Context con;
	
	public LocationThread(Context c){
		con = c;
		lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * This is not Thread.start(); it calls run() on the caller's thread.
	 */
	public void onStart() {
		timeElapsedOn = false;
		run();
	}
	
	@Override
	public void run() {
		Looper.prepare(); 

		time_elapsed = 0;
		
		mUserLocationHandler = new Handler();
		// A TimerTask may be scheduled only once; rescheduling it throws IllegalStateException.
		if(!timeElapsedOn)
			time.scheduleAtFixedRate(elapsed, 1000, 1000);
		
		if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 0, this);
		
		// time_elapsed was just reset to 0 above, so this test is effectively only "GPS disabled";
		// it then falls back to the network provider. The timer makes the same switch at 90 s.
		if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || time_elapsed == 90) { //will fail on phones without GPS, so it goes to Network
			Log.e("Location Listener", "Issue with GPS. Time elapsed is " + time_elapsed);
			lm.removeUpdates(this);
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0, this);
		}
		
		Looper.loop(); //keep it running while it needs to be
	}
		
		
	
    
    public void onLocationChanged(Location location) {
    	
    	if(location != null) {
    		latitude = location.getLatitude();
    		longitude = location.getLongitude();
    		LocationControl.acc = location.getAccuracy();
    		LocationControl.lat = latitude;
    		LocationControl.lon = longitude;
    		LocationControl.time_taken = time_elapsed;
    		
    		Log.i("Latitude", " " + latitude);
    		Log.i("Longitude", " " + longitude);
    		
    		//reset the things
    		timeElapsedOn = false;
        	// A cancelled Timer cannot be reused, so each search needs a new LocationThread.
        	time.cancel();
        	elapsed.cancel();
        	time.purge();
    		// Clearing this flag is what makes the fragment's searcher close the dialog and save
    		// the fix.
    		LocationControl.setLocaterOn(con, false);
    		lm.removeUpdates(this);
    		if(mUserLocationHandler != null)
            	mUserLocationHandler.getLooper().quit();
    	}
    }
    
    
    public void onProviderDisabled(String provider) {
    	if(LocationManager.GPS_PROVIDER.equals(provider)) {
    		lm.removeUpdates(this);
    		timeElapsedOn = false;
    		time.cancel();
    		if(mUserLocationHandler != null)
            	mUserLocationHandler.getLooper().quit();
    	}
    }
    
	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
