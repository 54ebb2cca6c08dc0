/*
 * Runs as a started background service that periodically takes a location fix and applies a stored
 * sound profile when the device is near a saved place. It also holds the static preference
 * accessors for those places. onCreate schedules lock at the stored refresh rate. Each lock run
 * clears lat/lon, starts a LocationThread and schedules check every 500 ms. check waits for
 * nonzero coordinates, compares them with each saved location, and uses the "Location Paused"
 * index to avoid re-triggering. It stops the service once no location is on.
 */
package com.peldavio.android.soundcontrolfree;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LocationControl extends Service {

	/**
	 * Static fields are shared between the service and LocationThread, which fills
	 * lat/lon. A value of 0 for both means no fix has arrived yet.
	 */
	static int time_taken = 0;
	static double	lat = 0,
		            lon = 0;
	/**
	 * timer runs lock at the refresh interval and timer2 runs the 500 ms check, so polling for a
	 * fix never waits behind a lock run.
	 */
	ScheduledExecutorService	timer = Executors.newSingleThreadScheduledExecutor(), 
			      						timer2 = Executors.newSingleThreadScheduledExecutor();
	
	boolean compOn = false;
	
	static float acc = 0;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started and stopped.
		return null;
	}
	
    @Override
	public void onCreate() {
		super.onCreate();
		
		scheduleNextUpdate();
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdown prevents further runs of the periodic lock and check tasks; a run already in
		// progress may still finish.
		timer.shutdown();
		timer2.shutdown();
		compOn = false;
	}
	
    public static void setLocAccuracy(Context context, double rateIn) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = prefs.edit(); 
    	
    	// SharedPreferences has no double type, so the tolerance is stored as text and parsed back
    	// by returnAccuracy.
    	String rate = Double.toString(rateIn);
    	
    	editor.putString("LocationAccuracy", rate);
    	editor.commit();
    }
    
    public static double returnAccuracy(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
        // With nothing stored the tolerance is 0, so a trigger needs an exact coordinate match.
        return Double.parseDouble(prefs.getString("LocationAccuracy", "0"));
    }
	
    public static void setLocRefresh(Context context, int rateIn) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = prefs.edit(); 
    	
    	editor.putInt("LocationRefreshRate", rateIn);
    	editor.commit();
    }
    
    public static int returnRate(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
        // Seconds between fixes; the default 300 means one fix every five minutes.
        return prefs.getInt("LocationRefreshRate", 300);
   }
    
	public static boolean getLocaterOn(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	   	return prefs.getBoolean("LocatorIsOn", false);
	}
	
	//records whether the locator is on
    public static void setLocaterOn(Context context, boolean isOn) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = prefs.edit(); 
    	
    	editor.putBoolean("LocatorIsOn", isOn);
    	editor.commit();
   }
    
    private void scheduleNextUpdate() {
        // The period is in milliseconds, so the stored seconds are multiplied by 1000: 300 becomes
        // 300000. Delay 0 runs lock at once. A stored rate of 0 or less gives a non-positive
        // period, which scheduleAtFixedRate rejects with IllegalArgumentException.
        timer.scheduleAtFixedRate(lock, 0, returnRate(getBaseContext()) * 1000, TimeUnit.MILLISECONDS);
    }
    
    Runnable lock = new Runnable() {
        public void run() {
        	// Zeroing both fields before the thread starts lets check skip work until fresh
        	// coordinates arrive, since it does nothing while either is 0.
        	lat = 0;
        	lon = 0;
        		        	      	
            LocationThread t = new LocationThread(getBaseContext());
            t.start();    
            
            timer2.scheduleAtFixedRate(check, 0, 500, TimeUnit.MILLISECONDS);            
        }
    };
    
    Runnable check = new Runnable() {
    	public void run() {
    		// Tolerance and count are re-read on every run, so edits made in the UI apply without
    		// restarting the service.
    		double ACCURACY = returnAccuracy(getBaseContext());
    		int num = returnNumLocations(getBaseContext());
    		
    		if(lat != 0 && lon != 0) {
	    		for(int i = 0; i < num; i++) {
	    			// num is refreshed inside the loop, so a location added or deleted during the
	    			// scan changes how many indices are visited.
	    			num = returnNumLocations(getBaseContext());
	    			// Each axis must lie within ACCURACY of the saved point. With ACCURACY 0.001
	    			// and a saved latitude of 10.000, a fix at 10.0008 passes (9.999 ≤ 10.0008 ≤
	    			// 10.001) and 10.0012 fails. Longitude is tested the same way.
	    			if(lon <= (returnLongitude(getBaseContext(), i) + ACCURACY) && lat <= (returnLatitude(getBaseContext(), i) + ACCURACY) && lon >= (returnLongitude(getBaseContext(), i) - ACCURACY) && lat >= (returnLatitude(getBaseContext(), i) - ACCURACY)) {
						
						//disables constant triggering of the same location
						if(getLocationOn(getBaseContext(), i) && i != getLocationPaused(getBaseContext())) {		
							ProfileControl.setVolume(getBaseContext(), returnLocationProfile(getBaseContext(), i), 0);
							
							if(LayoutControl.getLocNotif(getBaseContext())) {
								Notification not = new NotificationCompat.Builder(getBaseContext())
										           .setContentTitle("Location Control")
										           .setContentText(returnName(getBaseContext(), i) + " " + " triggered.")
										           .setSmallIcon(R.drawable.ic_launcher)
										           .setOngoing(false).setAutoCancel(true)
										           .getNotification();
							
								NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
								// The id 77 is fixed, so a later trigger replaces the previous
								// notification instead of adding another.
								manager.notify(77, not);
							}
							// Only one index is held at a time, so triggering a second location
							// releases the pause on the first.
							setLocationPaused(getBaseContext(), i);
							
							// Stopping the service leads to onDestroy, which shuts both schedulers
							// down.
							if(numLocationsOn(getBaseContext()) == 0) {
								Intent n = new Intent(getBaseContext(), LocationControl.class);
				            	stopService(n);
							}
						}
	    			} else if(i == getLocationPaused(getBaseContext())) {
	    				// Leaving the box clears the pause, so returning to the same place
	    				// triggers it again.
	    				setLocationPaused(getBaseContext(), -1);
	    			}
				}
    		}
    	}
    };
  
    /**
     * Writes the entry at the caller's index and raises NumLocations by one whatever that index
     * is. Loops here visit indices 0 to NumLocations-1, so an entry is reached only if its index
     * stays below the count. The on flag is not written, so a new location starts off.
     */
    public static void createLocation(Context context, int locationNumber, double lat, double lon, int profile, String name) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
				
		int numLocations = prefs.getInt("NumLocations", 0);
    	   
		editor.putInt("NumLocations", (numLocations+1));
		
		editor.putString("LocationName"+locationNumber, name);
		editor.putString("LocationLatitude"+locationNumber, Double.toString(lat));
		editor.putString("LocationLongitude"+locationNumber, Double.toString(lon));
		editor.putInt("LocationProfile"+locationNumber, profile);	
	   
	    editor.commit();
    }
     
    /**
     * Overwrites the four fields of an existing index without touching NumLocations or its on
     * flag.
     */
    public static void editLocation(Context context, int locationNumber, double lat, double lon, int profile, String name) {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
	   
		editor.putString("LocationName"+locationNumber, name);
		editor.putString("LocationLatitude"+locationNumber, Double.toString(lat));
		editor.putString("LocationLongitude"+locationNumber, Double.toString(lon));
		editor.putInt("LocationProfile"+locationNumber, profile);	
	   
	    editor.commit();
    }
    
    public static void setLocationOn(Context context, int locationNumber, boolean isOn) {
	    
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
	   
		// Switching the paused location on or off clears the pause, so a re-enabled location can
		// trigger on the next check even while the device is still inside it.
		if(locationNumber == getLocationPaused(context)) {
			setLocationPaused(context, -1);
		}
		
		editor.putBoolean("Location"+locationNumber, isOn);
		  
	    editor.commit();
    }

    
    public static void setLocationPaused(Context context, int locationNumber) {
	    
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		  
		editor.putInt("Location Paused", locationNumber);
		  
	    editor.commit();
    }
    
    public static int getLocationPaused(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	   	// -1 means no location is paused, since real indices start at 0.
	   	return prefs.getInt("Location Paused", -1);
    }
    
    public static int numLocationsOn(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	
    	int total = 0;
    	// Counts enabled entries among indices below NumLocations; an entry whose flag was never
    	// written counts as off.
    	for(int x=0; x<prefs.getInt("NumLocations", 0); x++) {
    		if(getLocationOn(context, x)) {
    			total++;
    		}
    	}
    	return total;
    }
    
    public static boolean getLocationOn(Context context, int locationNumber) {
	
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	
		return prefs.getBoolean("Location"+locationNumber, false);
}
    
    public static void setLocationEdited(Context context, int locationNumber) {
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	   	SharedPreferences.Editor editor = prefs.edit(); 
    	
	    editor.putInt("LocationEditor", locationNumber);
    	
	    editor.commit();
    }
    
    public static int getLocationEdited(Context context) {
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);  
	    return prefs.getInt("LocationEditor", 0);
    }

    public static void deleteLocation(Context context, int locationNumber) {
	   
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	   	SharedPreferences.Editor editor = prefs.edit();
	    
	   	int numLocations = prefs.getInt("NumLocations", 0);
	   
	   	// Removes only this index's keys and lowers the count by one; entries at higher indices
	   	// keep their numbers.
	   	editor.putInt("NumLocations", (numLocations-1));
	   	
	    editor.remove("LocationName"+locationNumber);
	    editor.remove("LocationLatitude"+locationNumber);
	    editor.remove("LocationLongitude"+locationNumber);
	    editor.remove("LocationProfile"+locationNumber);
	    editor.remove("Location"+locationNumber);
	    
	    editor.commit();
   }
    
    public static void deleteAll(Context context) {
    	
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	   	SharedPreferences.Editor editor = prefs.edit();
	    
	   	// The condition re-reads NumLocations on each pass, but the count is zeroed only after the
	   	// loop, so it runs the original number of times. For example, with 3 locations, indices 0,
	   	// 1 and 2 are cleared.
	   	for(int x = 0; x < prefs.getInt("NumLocations", 0); x++) {
		    editor.remove("LocationName"+x);
		    editor.remove("LocationLatitude"+x);
		    editor.remove("LocationLongitude"+x);
		    editor.remove("LocationProfile"+x);
		    editor.remove("Location"+x);
	    
		    editor.commit();
	   	}
	   	
	   	editor.putInt("NumLocations", 0);
	   	
	   	editor.commit();
   }
    
    public static String returnName(Context context, int locationNumber) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
        // Falls back to a generated name, such as "Location 2" for index 2, when none is stored.
        return prefs.getString("LocationName"+locationNumber, "Location "+locationNumber);
    }
    
    public static double returnLatitude(Context context, int locationNumber) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
        // A missing coordinate reads as 0.
        return Double.parseDouble(prefs.getString("LocationLatitude"+locationNumber, "0"));
    }
    
    public static double returnLongitude(Context context, int locationNumber) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
        return Double.parseDouble(prefs.getString("LocationLongitude"+locationNumber, "0"));
    }
    
    public static int returnLocationProfile(Context context, int locationNumber) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
        return prefs.getInt("LocationProfile"+locationNumber, 0);
    }
    
    public static int returnNumLocations(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
        return prefs.getInt("NumLocations", 0);
    }

}
