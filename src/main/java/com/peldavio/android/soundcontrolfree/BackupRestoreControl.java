/*
 * Saves and restores profiles, UI colors, timers and locations as plain text files in a "Sound
 * Control" folder on external storage, one value per line. Each gather method reads the current
 * settings from its control class and joins them into a newline-separated string. The matching
 * Backup method writes that string to its file and reports the result with a toast. Each Restore
 * method reads the file back line by line, counting lines to know which field each one holds, so
 * the write order in a gather method and the line numbers in its restore method must stay in step.
 */
package com.peldavio.android.soundcontrolfree;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class BackupRestoreControl extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Builds eleven lines per profile, for indexes 0 up to the profile count: name, phone, system,
	 * alarm, incall, dtmf, media, notification, vibrate, then 1 or 0 for the hidden flag and 1 or
	 * 0 for the notification-hidden flag. With no profiles the result is an empty string. Names
	 * are written as they are, so each name must fit on one line or every later field would shift
	 * on restore.
	 */
	public static String gatherProfileInfo(Context context)
	{
		String save = "";
		int widgetOn = 0;
		int notifOn = 0;
		for(int x = 0; x < (ProfileControl.returnNumProfiles(context)); x ++)
		{
			// Flags are written as 1 or 0 because Profile_Restore reads them back with
			// Integer.parseInt and a comparison to 1.
			if(ProfileControl.returnHidden(context, x))
			{
				widgetOn = 1;
			}
			else
				widgetOn = 0;
			
			if(ProfileControl.returnNotificationHidden(context, x))
			{
				notifOn = 1;
			}
			else
				notifOn = 0;
			
			
			String name = ProfileControl.returnProfileName(context, x);
			int phone = ProfileControl.returnVolumeLevels(context, x, "Phone");
			int system = ProfileControl.returnVolumeLevels(context, x, "System");
			int alarm = ProfileControl.returnVolumeLevels(context, x, "Alarm");
			int incall = ProfileControl.returnVolumeLevels(context, x, "Incall");
			int dtmf = ProfileControl.returnVolumeLevels(context, x, "Dtmf");
			int notification = ProfileControl.returnVolumeLevels(context, x, "Notification");
			int media = ProfileControl.returnVolumeLevels(context, x, "Media");
			String vibrate = ProfileControl.returnVibrate(context, x);
			save += name + "\n" + phone + "\n" + system + "\n" + alarm + "\n" + incall + "\n" + dtmf +
					"\n" + media + "\n" + notification + "\n" + vibrate + "\n" + widgetOn + "\n" + notifOn + "\n";
		}
		return save;
	}
	
	@SuppressWarnings("deprecation")
	public static void Profile_Backup(Context context)
	{
		File root;
        try
        {
            root = new File(Environment.getExternalStorageDirectory(), "Sound Control");
            if (!root.exists()) 
            {
                root.mkdirs();
            }
            File backupFile = new File(root, "Profile_Backup.txt");
            // try-with-resources closes the writer even when write throws, and the success toast
            // is reached only after the writer has closed.
            try (FileWriter writer = new FileWriter(backupFile))
            {
        		writer.write(BackupRestoreControl.gatherProfileInfo(context));
        		writer.flush();
            }
        	Toast.makeText(context, "Saved Profiles", Toast.LENGTH_SHORT).show();
        }
        catch(IOException e)
        {
        	Toast.makeText(context, "Error Saving Profiles. Please try again.", Toast.LENGTH_SHORT).show();
        }
	}

	@SuppressWarnings("deprecation")
	public static void Profile_Restore(Context context)
	{
		String line;
		
		String name = "";
		int phone = 0;
		int system = 0;
		int alarm = 0;
		int incall = 0;
		int dtmf = 0;
		int media = 0;
		int notification = 0;
		String vibrate = "";
		boolean hidden = false;
		boolean notifHidden = false;
		
		// Starts at 1 so that the first line read is taken as the name.
		int numLine = 1;
		int numProf = 0;
		int widgetOn = 0;
		int notifOn = 0;
		
	    File root = new File(Environment.getExternalStorageDirectory(), "Sound Control");
	    File backupFile = new File(root, "Profile_Backup.txt");
	    try (BufferedReader br = new BufferedReader(new FileReader(backupFile)))
	    {
	    		// Runs only after the reader has opened, so a missing file throws first and leaves
	    		// the existing profiles in place. A bad number later on leaves only the profiles
	    		// completed before it.
	    		ProfileControl.deleteAll(context);
	    		// each profile takes eleven lines in the backup file
	    		while((line = br.readLine()) != "\n" && line!= null)
	    		{
	    			if(numLine == 1)
	    			{
	    				// The first line of each group is taken unparsed, so an empty line becomes
	    				// an empty name.
	    				name = line;
	    			}
	    			if(numLine == 2)
	    			{
    					// A non-numeric level throws NumberFormatException, which ends the loop
    					// and shows the error toast.
    					phone = Integer.parseInt(line);
	    			}
	    			if(numLine == 3)
	    			{
    					system = Integer.parseInt(line);
	    			}
	    			if(numLine == 4)
	    			{
    					alarm = Integer.parseInt(line);
	    			}
	    			if(numLine == 5)
	    			{
    					incall = Integer.parseInt(line);
	    			}
	    			if(numLine == 6)
	    			{
    					dtmf = Integer.parseInt(line);
	    			}
	    			if(numLine == 7)
	    			{
    					media = Integer.parseInt(line);
	    			}
	    			if(numLine == 8)
	    			{
    					notification = Integer.parseInt(line);
	    			}
	    			if(numLine == 9)
	    			{
	    				vibrate = line;
	    			}
	    			if(numLine == 10)
	    			{
	    				widgetOn = Integer.parseInt(line);
	    				// Only exactly 1 marks the profile hidden; 0 or any other number leaves it
	    				// shown.
	    				hidden = widgetOn == 1;
	    			}
	    			if(numLine == 11)
	    			{
	    				notifOn = Integer.parseInt(line);
	    				notifHidden = notifOn == 1;
	    				// createProfile takes the levels in a different order than the file holds
	    				// them, with notification before system and media after, so the arguments
	    				// follow that order and not the file order.
	    				ProfileControl.createProfile(context, numProf, name,
	    						phone, notification, system, media, alarm, dtmf, incall, vibrate);
	    				ProfileControl.setHidden(context, numProf, hidden);
	    				ProfileControl.setNotificationHidden(context, numProf, notifHidden);
	    				numProf += 1;
	    				// Reset to 0 so that the increment below makes the next line field 1 of
	    				// the next profile.
	    				numLine = 0;
	    			}
	    			numLine += 1;
	    		}
	    		// Shown even when no full profile was read; for example, an empty file clears
	    		// every profile and still reports success.
	    		Toast.makeText(context, "Profiles successfully restored", Toast.LENGTH_SHORT).show();
	    }
        catch(IOException | NumberFormatException e)
        {
        	Toast.makeText(context, "Error restoring Profiles. Please try again.", Toast.LENGTH_SHORT).show();
        }
	}
	
	
	/**
	 * Reads 26 color strings from the default preferences, each with its own fallback used when
	 * the key is unset. It joins them one per line in the fixed order that Color_Restore's line
	 * numbers follow.
	 */
	public static String gatherColorInfo(Context context)
	{
		
		SharedPreferences getColor = PreferenceManager.getDefaultSharedPreferences(context);
		String divider = getColor.getString("DividerColor", "#FF33B5E5");
		String nonButt = getColor.getString("NonSelectedButtonColor", "#FFFFFFFF");
		String selButt = getColor.getString("SelectedButtonColor", "#FFFF0000");
		String regButt = getColor.getString("RegularButtonColor", "#FFFFFFFF");
		String PCButt = getColor.getString("PCButtonColor", "#FFFFFFFF");
		String PCTiNon = getColor.getString("NonSelectedPCColor", "#FFFFFFFF");
		String PCTiSel = getColor.getString("SelectedPCColor", "#FFFF0000");
		String MainText = getColor.getString("MainTextColor", "#FFFFFFFF");
		String InfoText = getColor.getString("InfoTextColor", "#FF777777");
		String ListText = getColor.getString("ListTextColor", "#FFFFFFFF");
		String OtherText = getColor.getString("CheckBoxColor", "#FFFFFFFF");
		String WidgNon = getColor.getString("NonSelectedWidgetColor", "#FFFFFFFF");
		String WidgSil = getColor.getString("SelectedWidgetColor", "#FFFF0000");
		String WidgLink = getColor.getString("OpenWidgetColor", "#FFFFFFFF");
		String WidgTitleNon = getColor.getString("NonSelectedWidgetTitleColor", "#FFFFFFFF");
		String WidgTitleSel = getColor.getString("SelectedWidgetTitleColor", "#FFFF0000");
		String WidgOuter = getColor.getString("OuterWidgetColor", "#FF444444");
		String WidgInner = getColor.getString("InnerWidgetColor", "#FF000000");
		String WidgButtT = getColor.getString("WidgetButtonColor", "#FFFFFFFF");
		String WidgButtB = getColor.getString("WidgetButtonBackColor", "#FF222222");
		String NotifTextNon = getColor.getString("NonSelectedNotificationColor", "#FFFFFFFF");
		String NotifTextSel = getColor.getString("SelectedNotificationColor", "#FFFF0000");
		String NotifLink = getColor.getString("OpenNotificationColor", "#FFFFFFFF");
		String NotifBack = getColor.getString("NotificationBackgroundColor", "#FF000000");
		String NotifButtT = getColor.getString("NotificationButtonColor", "#FFFFFFFF");
		String NotifButtB = getColor.getString("NotificationButtonBackColor", "#FF222222");
		
		String save = "";
		// The result has 26 lines even on a fresh install, because every lookup above has a
		// fallback.
		save += divider + "\n" + nonButt + "\n" + selButt + "\n" + regButt + "\n" + PCButt + "\n" + PCTiNon + "\n"
				+ PCTiSel + "\n" + MainText + "\n" + InfoText + "\n" + ListText + "\n" + OtherText + "\n" +
				WidgNon + "\n" + WidgSil + "\n" + WidgLink + "\n" + WidgTitleNon + "\n" + WidgTitleSel + "\n"
				+ WidgOuter + "\n" + WidgInner + "\n" + WidgButtT + "\n" + WidgButtB + "\n" + NotifTextNon + "\n" +
				NotifTextSel + "\n" + NotifLink + "\n" + NotifBack + "\n" + NotifButtT + "\n" + NotifButtB + "\n";
		return save;
	}
	

	@SuppressWarnings("deprecation")
	public static void Color_Backup(Context context)
	{
		File root;
        try
        {
            root = new File(Environment.getExternalStorageDirectory(), "Sound Control");
            if (!root.exists()) 
            {
                root.mkdirs();
            }
            File backupFile = new File(root, "UI_Color_Backup.txt");
            try (FileWriter writer = new FileWriter(backupFile))
            {
        		writer.write(BackupRestoreControl.gatherColorInfo(context));
        		writer.flush();
            }
        	Toast.makeText(context, "Saved Colors", Toast.LENGTH_SHORT).show();
        }
        catch(IOException e)
        {
        	Toast.makeText(context, "Error Saving Colors. Please try again.", Toast.LENGTH_SHORT).show();
        }
	}

	@SuppressWarnings("deprecation")
	public static void Color_Restore(Context context)
	{
		String line;
		
		// Counts from 1 and is never reset, because the color file holds a single group.
		int numLine = 1;
		
	    File root = new File(Environment.getExternalStorageDirectory(), "Sound Control");
	    File backupFile = new File(root, "UI_Color_Backup.txt");
	    try (BufferedReader br = new BufferedReader(new FileReader(backupFile)))
	    {
	    		// one color per line, in the order written by gatherColorInfo
	    		while((line = br.readLine()) != "\n" && line!= null)
	    		{
	    			if(numLine == 1)
	    			{
	    				ColorControl.setDividerColor(context, line);
	    			}
	    			if(numLine == 2)
	    			{
	    				ColorControl.setNonSelectedButtonTextColor(context, line);
	    			}
	    			if(numLine == 3)
	    			{
	    				ColorControl.setSelectedButtonTextColor(context, line);
	    			}
	    			if(numLine == 4)
	    			{
	    				ColorControl.setRegularButtonTextColor(context, line);
	    			}
	    			if(numLine == 5)
	    			{
	    				ColorControl.setProfileChooserButtonColor(context, line);
	    			}
	    			if(numLine == 6)
	    			{
	    				ColorControl.setNonSelectedPCTextColor(context, line);
	    			}
	    			if(numLine == 7)
	    			{
	    				ColorControl.setSelectedPCTextColor(context, line);
	    			}
	    			if(numLine == 8)
	    			{
	    				ColorControl.setMainTextColor(context, line);
	    			}
	    			if(numLine == 9)
	    			{
	    				ColorControl.setInfoTextColor(context, line);
	    			}
	    			if(numLine == 10)
	    			{
	    				ColorControl.setListTextColor(context, line);
	    			}
	    			if(numLine == 11)
	    			{
	    				ColorControl.setOtherColor(context, line);
	    			}
	    			if(numLine == 12)
	    			{
	    				ColorControl.setNonSelectedWidgetTextColor(context, line);
	    			}
	    			if(numLine == 13)
	    			{
	    				ColorControl.setSelectedWidgetTextColor(context, line);
	    			}
	    			if(numLine == 14)
	    			{
	    				ColorControl.setOpenWidgetTextColor(context, line);
	    			}
	    			if(numLine == 15)
	    			{
	    				ColorControl.setNonSelectedWidgetTitleColor(context, line);
	    			}
	    			if(numLine == 16)
	    			{
	    				ColorControl.setSelectedWidgetTitleColor(context, line);
	    			}
	    			if(numLine == 17)
	    			{
	    				ColorControl.setBorderWidgetColor(context, line);
	    			}
	    			if(numLine == 18)
	    			{
	    				ColorControl.setInnerWidgetColor(context, line);
	    			}
	    			if(numLine == 19)
	    			{
	    				ColorControl.setWidgetButtonColor(context, line);
	    			}
	    			if(numLine == 20)
	    			{
	    				ColorControl.setWidgetButtonBackColor(context, line);
	    			}
	    			if(numLine == 21)
	    			{
	    				ColorControl.setNonSelectedNotificationTextColor(context, line);
	    			}
	    			if(numLine == 22)
	    			{
	    				ColorControl.setSelectedNotificationTextColor(context, line);
	    			}
	    			if(numLine == 23)
	    			{
	    				ColorControl.setOpenNotificationTextColor(context, line);
	    			}
	    			if(numLine == 24)
	    			{
	    				ColorControl.setNotificationBackgroundColor(context, line);
	    			}
	    			if(numLine == 25)
	    			{
	    				ColorControl.setNotificationButtonColor(context, line);
	    			}
	    			if(numLine == 26)
	    			{
	    				ColorControl.setNotificationButtonBackColor(context, line);
	    			}
	    			numLine += 1;
	    		}
	    		Toast.makeText(context, "Colors successfully restored", Toast.LENGTH_SHORT).show();
	    }
        catch(IOException e)
        {
        	Toast.makeText(context, "Error restoring Colors. Please try again.", Toast.LENGTH_SHORT).show();
        }
	}
	
	/**
	 * Writes seven lines per timer: name, hours, minutes, profile index, then 1 or 0 for the on,
	 * twelve-hour and twenty-four-hour flags. This is the order Timer_Restore expects.
	 */
	public static String gatherTimerInfo(Context context)
	{
		String save = "";
		int timerOn = 0;
		int isTwelve = 0;
		int isTwenty = 0;
		for(int x = 0; x < (TimeControl.returnNumTimers(context)); x ++)
		{
			if(TimeControl.getTimerOn(context, x))
			{
				timerOn = 1;
			}
			else
				timerOn = 0;
			if(TimeControl.returnTwelve(context, x))
				isTwelve = 1;
			else
				isTwelve = 0;
			if(TimeControl.returnTwentyFour(context, x))
				isTwenty = 1;
			else
				isTwenty = 0;
			
			String name = TimeControl.returnTimerName(context, x);
			int hours = TimeControl.returnHours(context, x);
			int minutes = TimeControl.returnMinutes(context, x);
			int profile = TimeControl.returnTimerProfile(context, x);
			save += name + "\n" + hours + "\n" + minutes + "\n" + profile + "\n" + timerOn +
					"\n" + isTwelve + "\n" + isTwenty + "\n";
		}
		return save;
	}
	
	
	@SuppressWarnings("deprecation")
	public static void Timer_Backup(Context context)
	{
		File root;
        try
        {
            root = new File(Environment.getExternalStorageDirectory(), "Sound Control");
            if (!root.exists()) 
            {
                root.mkdirs();
            }
            File backupFile = new File(root, "Timer_Backup.txt");
            try (FileWriter writer = new FileWriter(backupFile))
            {
        		writer.write(BackupRestoreControl.gatherTimerInfo(context));
        		writer.flush();
            }
        	Toast.makeText(context, "Saved Timers", Toast.LENGTH_SHORT).show();
        }
        catch(IOException e)
        {
        	Toast.makeText(context, "Error Saving Timers. Please try again.", Toast.LENGTH_SHORT).show();
        }
	}
	
	@SuppressWarnings("deprecation")
	public static void Timer_Restore(Context context)
	{
		String line;
		
		String name = "";
		int hours = 0;
		int minutes = 0;
		int profile = 0;
		boolean on = false;
		boolean twelve = false;
		boolean twenty = false;
		
		int numLine = 1;
		int numTimer = 0;
		
	    File root = new File(Environment.getExternalStorageDirectory(), "Sound Control");
	    File backupFile = new File(root, "Timer_Backup.txt");
	    try (BufferedReader br = new BufferedReader(new FileReader(backupFile)))
	    {
	    		// Runs only after the file opened, so a missing backup leaves the current timers
	    		// untouched.
	    		TimeControl.deleteAll(context);
	    		// each timer takes seven lines in the backup file
	    		while((line = br.readLine()) != "\n" && line!= null)
	    		{
	    			if(numLine == 1)
	    			{
	    				name = line;
	    			}
	    			if(numLine == 2)
	    			{
	    				hours = Integer.parseInt(line);
	    			}
	    			if(numLine == 3)
	    			{
	    				minutes = Integer.parseInt(line);
	    			}
	    			if(numLine == 4)
	    			{
	    				profile = Integer.parseInt(line);
	    			}
	    			if(numLine == 5)
	    			{
	    				// Only exactly 1 means on; 0, 2 or any other number reads as off. The same
	    				// rule holds for the two flags below.
	    				int timerOn = Integer.parseInt(line);
	    				on = timerOn == 1;
	    			}
	    			if(numLine == 6)
	    			{
	    				int onNum = Integer.parseInt(line);
	    				twelve = onNum == 1;
	    			}
	    			if(numLine == 7)
	    			{
	    				int onNum = Integer.parseInt(line);
	    				twenty = onNum == 1;
	    				// Called only once all seven fields of the group have been read, so the
	    				// values from the earlier lines are complete.
	    				TimeControl.createTimer(context, numTimer, hours, minutes, profile, twelve, twenty, name);
	    				TimeControl.setTimerOn(context, numTimer, on);
	    				numTimer += 1;
	    				// Reset to 0 so that the increment below makes the next line the name of
	    				// the next timer.
	    				numLine = 0;
	    			}
	    			numLine += 1;
	    		}
	    		Toast.makeText(context, "Timers successfully restored", Toast.LENGTH_SHORT).show();
	    }
        catch(IOException | NumberFormatException e)
        {
        	Toast.makeText(context, "Error restoring Timers. Please try again.", Toast.LENGTH_SHORT).show();
        }
	}
	
	

	/**
	 * Writes five lines per location: name, latitude, longitude, profile index, and 1 or 0 for
	 * whether it is on. Coordinates use Java's default double-to-string form, which
	 * Double.parseDouble in Location_Restore reads back to the same value.
	 */
	public static String gatherLocationInfo(Context context)
	{
		String save = "";
		int locOn = 0;
		for(int x = 0; x < (LocationControl.returnNumLocations(context)); x ++)
		{
			if(LocationControl.getLocationOn(context, x))
			{
				locOn = 1;
			}
			else
				locOn = 0;
			
			String name = LocationControl.returnName(context, x);
			double latitude = LocationControl.returnLatitude(context, x);
			double longitude = LocationControl.returnLongitude(context, x);
			int profile = LocationControl.returnLocationProfile(context, x);
			save += name + "\n" + latitude + "\n" + longitude + "\n" + profile + "\n" + locOn + "\n";
		}
		return save;
	}
	
	
	@SuppressWarnings("deprecation")
	public static void Location_Backup(Context context)
	{
		File root;
        try
        {
            root = new File(Environment.getExternalStorageDirectory(), "Sound Control");
            if (!root.exists()) 
            {
                root.mkdirs();
            }
            File backupFile = new File(root, "Location_Backup.txt");
            try (FileWriter writer = new FileWriter(backupFile))
            {
        		writer.write(BackupRestoreControl.gatherLocationInfo(context));
        		writer.flush();
            }
        	Toast.makeText(context, "Saved Locations", Toast.LENGTH_SHORT).show();
        }
        catch(IOException e)
        {
        	Toast.makeText(context, "Error Saving Locations. Please try again.", Toast.LENGTH_SHORT).show();
        }
	}
	
	@SuppressWarnings("deprecation")
	public static void Location_Restore(Context context)
	{
		String line;
		
		String name = "";
		int profile = 0;
		double latitude = 0;
		double longitude = 0;
		boolean on = false;
		
		int numLine = 1;
		int numLocation = 0;
		
	    File root = new File(Environment.getExternalStorageDirectory(), "Sound Control");
	    File backupFile = new File(root, "Location_Backup.txt");
	    try (BufferedReader br = new BufferedReader(new FileReader(backupFile)))
	    {
	    		// Runs only after the file opened, so a missing backup leaves the current
	    		// locations untouched.
	    		LocationControl.deleteAll(context);
	    		// each location takes five lines in the backup file
	    		while((line = br.readLine()) != "\n" && line!= null)
	    		{
	    			if(numLine == 1)
	    			{
	    				name = line;
	    			}
	    			if(numLine == 2)
	    			{
	    				// A value such as 51.5 parses directly; text that is not a number throws
	    				// NumberFormatException, which ends restoring at this line.
	    				latitude = Double.parseDouble(line);
	    			}
	    			if(numLine == 3)
	    			{
	    				longitude = Double.parseDouble(line);
	    			}
	    			if(numLine == 4)
	    			{
	    				profile = Integer.parseInt(line);
	    			}
	    			if(numLine == 5)
	    			{
	    				int onNum = Integer.parseInt(line);
	    				on = onNum == 1;
	    				LocationControl.createLocation(context, numLocation, latitude, longitude, profile, name);
	    				LocationControl.setLocationOn(context, numLocation, on);
	    				numLocation += 1;
	    				// Reset to 0 so that the increment below makes the next line the name of
	    				// the next location.
	    				numLine = 0;
	    			}
	    			numLine += 1;
	    		}
	    		Toast.makeText(context, "Locations successfully restored", Toast.LENGTH_SHORT).show();
	    }
        catch(IOException | NumberFormatException e)
        {
        	Toast.makeText(context, "Error restoring Locations. Please try again.", Toast.LENGTH_SHORT).show();
        }
	}
	
}
