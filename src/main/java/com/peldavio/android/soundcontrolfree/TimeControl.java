/*
 * Stores timer records in the default shared preferences, one set of keys per timer index formed
 * by appending the index to a fixed prefix such as "TimerHours". Only static helpers are defined,
 * so the class is used without an instance. A running count in "NumTimers" is raised by
 * createTimer and lowered by deleteTimer, and numTimersOn and deleteAll walk indices 0 to
 * NumTimers-1, so callers must keep the used indices in that range. Whether a timer is on lives in
 * a separate "Timer" key, and "TimerEditor" holds the index currently chosen for editing.
 */
package com.peldavio.android.soundcontrolfree;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class TimeControl extends Service{
	
	//create new timer
	public static void createTimer(Context context, int timerNumber, int hours, int minutes, int profileNumber, boolean isTwelve, boolean isTwentyFour, String name){
		
		// The count is raised by one on every call, independent of timerNumber, which the caller
		// chooses; the new timer's on flag is not written, so getTimerOn reports it off until
		// setTimerOn is called.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		
		//create
		int numTimers = preferences.getInt("NumTimers", 0) + 1;
		
		//put details
		editor.putInt("NumTimers", numTimers);
		editor.putInt("TimerHours"+timerNumber, hours);
		editor.putInt("TimerMinutes"+timerNumber, minutes);
		editor.putInt("TimerProfile"+timerNumber, profileNumber);
		editor.putString("TimerName"+timerNumber, name);
		editor.putBoolean("TimerIsTwelve"+timerNumber, isTwelve);
		editor.putBoolean("TimerIsTwentyFour"+timerNumber, isTwentyFour);
		
		editor.commit();
	}
	
	//edit timer
	public static void editTimer(Context context, int timerNumber, int hours, int minutes, int profileNumber, boolean twelve, boolean twentyhour, String timerName){
		
		// Overwrites the same keys as createTimer for an existing index and leaves NumTimers and
		// the on flag untouched.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		
		//put details
		editor.putInt("TimerHours"+timerNumber, hours);
		editor.putInt("TimerMinutes"+timerNumber, minutes);
		editor.putInt("TimerProfile"+timerNumber, profileNumber);
		editor.putBoolean("TimerIsTwelve"+timerNumber, twelve);
		editor.putBoolean("TimerIsTwentyFour"+timerNumber, twentyhour);
		editor.putString("TimerName"+timerNumber, timerName);
		
		editor.commit();
	}
	
	//turn timer on/off
	public static void setTimerOn(Context context, int timerNumber, boolean value){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putBoolean("Timer"+timerNumber, value);
		
		editor.commit();
	}
	
	//returns number of on timers
	public static int numTimersOn(Context context){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		int counter = 0;
		
		// The count is re-read from preferences on each pass; for NumTimers 3 it checks indices 0,
		// 1 and 2, adding one for each whose "Timer" key is true.
		for(int x=0; x<preferences.getInt("NumTimers", 0); x++){
			if(getTimerOn(context, x)){
				counter++;
			}
		}
		
		return counter;
	}
	
	//returns true/false if timer is on/off
	public static boolean getTimerOn(Context context, int timerNumber){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		// An index never switched on, or deleted, reads as off.
		return preferences.getBoolean("Timer"+timerNumber, false);
	}
	
	//set timer to edit
	public static void setTimerEdited(Context context, int timerNumber){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		
		// This single shared index lets one screen pick a timer and another open it for editing;
		// getTimerEdited gives 0 when none was set.
		editor.putInt("TimerEditor", timerNumber);
		
		editor.commit();
	}
	
	//returns timer to edit
	public static int getTimerEdited(Context context){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return preferences.getInt("TimerEditor", 0);
	}
	
	//delete timer
	public static void deleteTimer(Context context, int timerNumber){
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		
		// Removes only this index's keys and lowers the count by one; other timers keep their
		// indices, so after deleting index 1 of three, NumTimers is 2 while index 2 still holds
		// data.
		int numTimers = preferences.getInt("NumTimers", 0) - 1;
		
		//put details
		editor.putInt("NumTimers", numTimers);
		editor.remove("TimerHours"+timerNumber);
		editor.remove("TimerMinutes"+timerNumber);
		editor.remove("TimerProfile"+timerNumber);
		editor.remove("TimerIsTwelve"+timerNumber);
		editor.remove("TimerIsTwentyFour"+timerNumber);
		editor.remove("Timer"+timerNumber);
		editor.remove("TimerName"+timerNumber);
		
		editor.commit();
	}
	
	public static void deleteAll(Context context){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		
		// Loops over indices 0 to NumTimers-1 removing each timer's keys; NumTimers is only reset
		// after the loop, so the loop bound stays fixed throughout.
		for(int x=0; x<preferences.getInt("NumTimers", 0); x++){
			
			//delete everything
			editor.remove("TimerHours"+x);
			editor.remove("TimerMinutes"+x);
			editor.remove("TimerProfile"+x);
			editor.remove("TimerIsTwelve"+x);
			editor.remove("TimerIsTwentyFour"+x);
			editor.remove("Timer"+x);
			editor.remove("TimerName"+x);
			
			editor.commit();
		}
		
		//and then reset counter
		editor.putInt("NumTimers", 0);
		editor.commit();
	}
	
	//returns hours
	public static int returnHours(Context context, int timerNumber){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return preferences.getInt("TimerHours"+timerNumber, 0);
	}
	
	//returns minutes
	public static int returnMinutes(Context context, int timerNumber){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return preferences.getInt("TimerMinutes"+timerNumber, 0);
	}
	
	//returns profile
	public static int returnTimerProfile(Context context, int timerNumber){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return preferences.getInt("TimerProfile"+timerNumber, 0);
	}
	
	//returns name
	public static String returnTimerName(Context context, int timerNumber){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		// A timer without a saved name gets a generated one, for example index 4 gives "Timer 4".
		return preferences.getString("TimerName"+timerNumber, "Timer "+timerNumber);
	}
	
	//return num timers
	public static int returnNumTimers(Context context){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return preferences.getInt("NumTimers", 0);
	}
	
	//returns 24hour boolean
	public static boolean returnTwentyFour(Context context, int timerNumber){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return preferences.getBoolean("TimerIsTwentyFour"+timerNumber, false);
	}
	
	//returns 12hour boolean
	public static boolean returnTwelve(Context context, int timerNumber){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		return preferences.getBoolean("TimerIsTwelve"+timerNumber, false);
	}
}
