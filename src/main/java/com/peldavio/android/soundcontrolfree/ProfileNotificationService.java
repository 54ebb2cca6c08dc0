/*
 * Drives an ongoing notification that scrolls through sound profiles and applies them, all through
 * static methods that take a Context. State lives in the default SharedPreferences:
 * ProfileNotificationProgress is the entry on show, with -1 as the volume lock entry, and
 * ProfileWidgetSelected is the applied profile. toggle moves the shown entry with wraparound and
 * hidden-profile skipping, select applies it or flips the lock, and both end in handleText, which
 * reposts the notification. notificationStart, updateNotif, handleText and updateSingle all post
 * under id 1, so each replaces whatever is shown; endNotif cancels the app's notifications.
 */
package com.peldavio.android.soundcontrolfree;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

/**
 * Only onBind is overridden; everything else is static and runs on whatever Context the caller
 * passes, so no instance state is kept between calls.
 */
public class ProfileNotificationService extends Service {



    //Handles notification actions

    private static final String ACTION_NOTIFICATION_LEFT = "NotificationActionRecieverLeft";
    /**
     * Every notification PendingIntent here shares request code 1 and the ProfileNotification
     * component, so these differing actions are what make the system treat them as separate
     * PendingIntents; two buttons given the same action would fire the same broadcast.
     */
    private static final String ACTION_NOTIFICATION_RIGHT = "NotificationActionRecieverRight";
    private static final String ACTION_NOTIFICATION_MIDDLE = "NotificationActionRecieverMiddle";
    private static final String ACTION_NOTIFICATION_OPEN = "NotificationActionRecieverOpen";
    /**
     * Used only by updateSingle, for the one-profile notification's content intent.
     */
    private static final String ACTION_NOTIFICATION_SINGLE = "NotificationActionRecieverSingle";

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so binding to this service is refused.
        return null;


    }


    /**
     * Applies the profile stored under SingleNotificationProfile (0 if unset), records it as
     * ProfileWidgetSelected, refreshes the widget through ProfileWidgetService and reposts the
     * single-profile notification. commit() writes synchronously, so the new selection is stored
     * before the widget calls run.
     */
    public static void handleSingle(Context baseContext) {

        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(baseContext);
        ProfileControl.setVolume(baseContext, appSharedPrefs.getInt("SingleNotificationProfile", 0), 0);
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        editor.putInt("ProfileWidgetSelected", appSharedPrefs.getInt("SingleNotificationProfile", 0));
        editor.commit();
        ProfileWidgetService.cycleText(baseContext);
        ProfileWidgetService.handleNameBack(baseContext);
        updateSingle( baseContext);


    }

    /**
     * Posts a plain notification for the single profile: the title is its name and tapping it
     * broadcasts ACTION_NOTIFICATION_SINGLE to ProfileNotification. It uses id 1, the same as the
     * scroller, so it replaces that notification if shown.
     */
    public static void updateSingle(Context baseContext){

        Intent i = new Intent(baseContext, ProfileNotification.class);
        i.setAction(ACTION_NOTIFICATION_SINGLE);
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(baseContext);
        // Request code 1 matches the scroller's intents; only the action keeps this PendingIntent
        // apart from theirs.
        PendingIntent intent1 = PendingIntent.getBroadcast(baseContext, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // Ongoing with auto-cancel off keeps it from being swiped away or cleared on tap;
        // setOnlyAlertOnce stops each repost under the same id from alerting again.
        Notification notification = new NotificationCompat.Builder(
                baseContext)
                .setContentTitle(ProfileControl.returnProfileName(baseContext, appSharedPrefs.getInt("SingleNotificationProfile", 0)))
                .setContentIntent(intent1).setContentText("Click to select " + ProfileControl.returnProfileName(baseContext, appSharedPrefs.getInt("SingleNotificationProfile", 0))).setSmallIcon(R.drawable.ic_launcher).setOngoing(true).setAutoCancel(false).
                        setOnlyAlertOnce(true).getNotification();

        NotificationManager mNotificationManager =
                (NotificationManager) baseContext.getSystemService(NOTIFICATION_SERVICE);
        // mId allows you to update the notification later on.
        mNotificationManager.notify(1, notification);

    }


    public static int getPlatformVersion() {

        return Build.VERSION.SDK_INT;
    }

    /**
     * Builds and posts the scroller notification from current preferences without checking
     * ProfileNotificationRunning; updateNotif is the guarded rebuild. Every colour, text and click
     * action is set again on each call because a fresh RemoteViews carries only the actions
     * applied to it.
     */
    public static void notificationStart(Context baseContext) { //Begins the notification




        RemoteViews newview = new RemoteViews(baseContext.getPackageName(),
                R.layout.profile_notification);
        // All four buttons broadcast to ProfileNotification; only the action tells the receiver
        // which one was pressed.
        Intent iLeft = new Intent(baseContext, ProfileNotification.class);
        Intent iMid = new Intent(baseContext, ProfileNotification.class);
        Intent iRight = new Intent(baseContext, ProfileNotification.class);
        Intent iOpen = new Intent(baseContext, ProfileNotification.class);
        iOpen.setAction(ACTION_NOTIFICATION_OPEN);
        iLeft.setAction(ACTION_NOTIFICATION_LEFT);
        iMid.setAction(ACTION_NOTIFICATION_MIDDLE);
        iRight.setAction(ACTION_NOTIFICATION_RIGHT);
        PendingIntent pOpen = PendingIntent.getBroadcast(baseContext, 1, iOpen, PendingIntent.FLAG_UPDATE_CURRENT ); //This does not pass in the intent but rather the info on where the returned intent (name returned) goes when clicked
        PendingIntent pLeft = PendingIntent.getBroadcast(baseContext, 1, iLeft, PendingIntent.FLAG_UPDATE_CURRENT );
        PendingIntent pMid = PendingIntent.getBroadcast(baseContext, 1, iMid, PendingIntent.FLAG_UPDATE_CURRENT );
        PendingIntent pRight = PendingIntent.getBroadcast(baseContext, 1, iRight, PendingIntent.FLAG_UPDATE_CURRENT );
        newview.setOnClickPendingIntent(R.id.app_open, pOpen ); //Creates intent to pass in
        newview.setOnClickPendingIntent(R.id.leftButton, pLeft);
        newview.setOnClickPendingIntent(R.id.centerButton, pMid);
        newview.setOnClickPendingIntent(R.id.rightButton, pRight);

        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(baseContext);


        // The arrow text and button backgrounds take their colours from ColorControl on every
        // build, so colour changes show on the next repost.
        newview.setTextColor(R.id.leftArrow, ColorControl.notificationButtonColor(baseContext));
        newview.setTextColor(R.id.rightArrow, ColorControl.notificationButtonColor(baseContext));
        newview.setInt(R.id.leftButton, "setBackgroundColor", ColorControl.notificationButtonBackColor(baseContext));
        newview.setInt(R.id.rightButton, "setBackgroundColor", ColorControl.notificationButtonBackColor(baseContext));




        // -1 means the volume lock entry; any other value is a profile index whose name is the
        // title, drawn in the selected colour only when isSelected finds that profile applied and
        // its levels still in place.
        if(appSharedPrefs.getInt("ProfileNotificationProgress", 0) != -1) {
            newview.setTextViewText(R.id.TitleText, ProfileControl.returnProfileName(baseContext, appSharedPrefs.getInt("ProfileNotificationProgress", 0))); //sets title text
            if(isSelected(baseContext, appSharedPrefs.getInt("ProfileNotificationProgress", 0))){

                newview.setTextColor(R.id.TitleText, ColorControl.selectedNotificationTextColor(baseContext));
            }
            else{

                newview.setTextColor(R.id.TitleText, ColorControl.nonSelectedNotificationTextColor(baseContext));
            }
        }

        else {

            // For the lock entry the title reports the lock state instead of a name, in the
            // selected colour when the lock is on.
            if(VolumeLockControl.returnOn(baseContext) == true){

                newview.setTextColor(R.id.TitleText, ColorControl.selectedNotificationTextColor(baseContext));
                newview.setTextViewText(R.id.TitleText, "Lock On"); //sets title text
            }

            else{

                newview.setTextColor(R.id.TitleText, ColorControl.nonSelectedNotificationTextColor(baseContext));
                newview.setTextViewText(R.id.TitleText, "Lock Off"); //sets title text
            }
        }


        newview.setInt(R.id.WidgetLayout, "setBackgroundColor", ColorControl.notificationBackgroundColor(baseContext));
        newview.setTextColor(R.id.app_open, ColorControl.openNotificationTextColor(baseContext));

        Intent in = new Intent(baseContext, ProfileNotificationService.class);
        PendingIntent pin = PendingIntent.getBroadcast(baseContext, 1, in, PendingIntent.FLAG_UPDATE_CURRENT);
        // setContent makes the RemoteViews the notification body; the content title is kept
        // alongside it.
        Notification notification = new NotificationCompat.Builder(
                baseContext)
                .setContentTitle("Sound Control Profiles")
                 .setContentIntent(pin).setContent(newview).setSmallIcon(R.drawable.ic_launcher).setOngoing(true).setAutoCancel(false).
                setOnlyAlertOnce(true).getNotification();


        NotificationManager mNotificationManager =
                (NotificationManager) baseContext.getSystemService(NOTIFICATION_SERVICE);
        // mId allows you to update the notification later on.
        mNotificationManager.notify(1, notification);

    }


    /**
     * Acts on the entry currently shown (ProfileNotificationProgress). On the lock entry it flips
     * the volume lock; on a profile it applies it and stores it as ProfileWidgetSelected, unless
     * the lock is listed in the scroller and is on. It then reposts the notification and refreshes
     * the widget text, whether or not anything changed.
     */
    static void select(Context baseContext) {

        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(baseContext);
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        int i = appSharedPrefs.getInt("ProfileNotificationProgress", 0);
        if(i == -1) { //This is the Volume Lock selector

            if(VolumeLockControl.returnOn(baseContext) == true){
                VolumeLockControl.setLockOn(baseContext, false);
                // Stopping VolumeLockActive goes with clearing the flag, so the repost below reads
                // Lock Off.
                Intent VLA = new Intent(baseContext, VolumeLockActive.class); //Intent to turn off the volume lock
                baseContext.stopService(VLA);
            }

            else {




                // Turning the lock on first snapshots all seven stream levels, so the Lock profile
                // saved below records the volumes in effect when it is selected.
                int phone = VolumeControl.getVolumeLevel(baseContext, VolumeControl.phone);
                int notification = VolumeControl.getVolumeLevel(baseContext, VolumeControl.notification);
                int system = VolumeControl.getVolumeLevel(baseContext, VolumeControl.system);
                int media = VolumeControl.getVolumeLevel(baseContext, VolumeControl.media);
                int alarm = VolumeControl.getVolumeLevel(baseContext, VolumeControl.alarm);
                int dtmf = VolumeControl.getVolumeLevel(baseContext, VolumeControl.dtmf);
                int incall = VolumeControl.getVolumeLevel(baseContext, VolumeControl.incall);

                String vibrate = "never";
                // Only the vibrate ringer mode maps to "always"; every other mode is stored as
                // "never".
                if(VolumeControl.getVibrate(baseContext) == AudioManager.RINGER_MODE_VIBRATE){

                    vibrate = "always";
                }


                // The snapshot is saved as profile index -1 named Lock, the same index the
                // scroller uses for the lock entry.
                ProfileControl.editProfile(baseContext, -1, "Lock", phone, notification, system, media, alarm, dtmf, incall, vibrate);

                // The lock is switched on and its service started only when returnActive is true;
                // otherwise the snapshot is saved but the lock stays off, and the title will read
                // Lock Off.
                if(VolumeLockControl.returnActive(baseContext) == true) {
                    VolumeLockControl.setLockOn(baseContext, true);
                    Intent VLA = new Intent(baseContext, VolumeLockActive.class); //Intent to turn on the volume lock
                    baseContext.startService(VLA);
                }

            }
        }

        else { //This is for the normal profiles




            // When the lock is listed in the scroller, a lock that is on blocks profile changes,
            // so selecting a profile does nothing until the lock entry is selected again to turn
            // it off.
            if(VolumeLockControl.getLockInNotification(baseContext) == true) { //If users can select locked profile



                if(VolumeLockControl.returnOn(baseContext)==false) //If lock isn't on, set profile, otherwise don't do anything
                {
                    // Storing i as ProfileWidgetSelected is what lets isSelected in handleText
                    // draw the title in the selected colour.
                    editor.putInt("ProfileWidgetSelected", i);
                    editor.commit();
                    ProfileControl.setVolume(baseContext, i, 0); //Checks which progress you are at and sets the volume of the profile
                }

                //Else do nothing
            }
            else //Else users can't select locked profile, just set the volumes
            {
                editor.putInt("ProfileWidgetSelected", i);
                editor.commit();
                ProfileControl.setVolume(baseContext, i, 0); //Checks which progress you are at and sets the volume of the profile
            }

        }

        handleText(baseContext);
        ProfileWidgetService.cycleText(baseContext);
        ProfileWidgetService.handleNameBack(baseContext);


    }


    /**
     * Moves the shown entry by i; when skipping hidden profiles, 1 steps right and any other value
     * steps left. Valid entries are 0 to numProfiles-1, plus -1 for the lock when the lock is
     * listed, and stepping past either end wraps. With 4 profiles and no lock: 3+1=4 wraps to 0,
     * 0-1=-1 wraps to 3. With the lock listed: 3+1=4 wraps to -1, -1-1=-2 wraps to 3. A progress
     * beyond the wrap points, such as 5 with 4 profiles, writes nothing.
     */
    static void toggle(int i,  Context baseContext) {

        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(baseContext);
        SharedPreferences.Editor editor = appSharedPrefs.edit();


        // Reads the shown entry with default 0, so on first use stepping left gives -1, which
        // wraps to the last profile or lands on the lock entry.
        int notificationProfile = appSharedPrefs.getInt("ProfileNotificationProgress", 0);
        int progress =  notificationProfile + i;


        int numProfiles = ProfileControl.returnNumProfiles(baseContext);


        if(VolumeLockControl.getLockInNotification(baseContext) == false) {
            //Initial profile scroller, with no lock
            if (progress > -1 && progress < numProfiles) {//Make sure progress is not less than 0. This prevents a lower initialization than 0.
                editor.putInt("ProfileNotificationProgress", progress);
                editor.commit();
            }


            if (progress == -1) {//If you wanted to go to -1 and you can't (like in a case where no locked profile is allowed) this stops and resets the progress back to highest value.
                editor.putInt("ProfileNotificationProgress", numProfiles - 1);
                editor.commit();
            }

            if (progress == numProfiles) {   //If you want to go beyond where you should you set it back to zero.
                editor.putInt("ProfileNotificationProgress", 0);
                editor.commit();
            }

            // The hidden check reads back the value just committed. It recurses in the same
            // direction until it reaches a visible profile; if every profile is hidden, it stays.
            if(ProfileControl.returnNotificationHidden(baseContext, appSharedPrefs.getInt("ProfileNotificationProgress", 0) ) == true
                    && ProfileControl.returnNumberNotificationHidden(baseContext) < numProfiles){
                //Skip hidden profiles in the same direction
                if (i ==1) {
                    // Each recursive call ends in its own handleText, so the notification is
                    // reposted once per skipped profile as well as by this call.
                    toggle(1, baseContext);
                } else {
                    toggle(-1, baseContext);
                }




            }
        }

        else if(VolumeLockControl.getLockInNotification(baseContext) == true){ //If we can select the lock
            //Initial profile scroller, -1 is the lock
            if (progress > -2 && progress < numProfiles) {//Make sure progress is not less than -1, the lock entry.
                editor.putInt("ProfileNotificationProgress", progress);
                editor.commit();
            }

            if (progress == -2) {//Going below the lock entry wraps back to the highest value.
                editor.putInt("ProfileNotificationProgress", numProfiles - 1);
                editor.commit();
            }

            if (progress == numProfiles) {   //If you want to go beyond where you should you set it back to the lock entry.
                editor.putInt("ProfileNotificationProgress", -1);
                editor.commit();
            }

            // No hidden-count guard is needed here: stepping in either direction eventually lands
            // on -1, which is never skipped, so the recursion stops there even if every profile is
            // hidden.
            if(ProfileControl.returnNotificationHidden(baseContext, appSharedPrefs.getInt("ProfileNotificationProgress", 0) ) == true && appSharedPrefs.getInt("ProfileNotificationProgress", 0) !=-1){
                //Check the lock value, if it's -1 then don't change, otherwise skip the hidden profile.
                if (i ==1) {
                    toggle(1, baseContext);
                } else {
                    toggle(-1, baseContext);
                }




            }



        }

        handleText(baseContext); //Updates the title text to the current profile too.


    }




    /**
     * True only when progress is the stored ProfileWidgetSelected and the live notification,
     * media, alarm and in-call levels all equal that profile's saved levels; phone, system and
     * DTMF levels are not compared. For example, if profile 2 was applied and the media volume was
     * changed afterwards, this returns false and the title takes the non-selected colour.
     */
    private static boolean isSelected(Context context, int progress){

        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);


        if(progress ==  appSharedPrefs.getInt("ProfileWidgetSelected", 0) &&
                ((VolumeControl.getVolumeLevel(context, VolumeControl.notification) == ProfileControl.returnVolumeLevels(context, progress, "Notification") )&&
                        (VolumeControl.getVolumeLevel(context, VolumeControl.media) == ProfileControl.returnVolumeLevels(context, progress, "Media") )&&
                        (VolumeControl.getVolumeLevel(context, VolumeControl.alarm) == ProfileControl.returnVolumeLevels(context, progress, "Alarm") ) &&
                        (VolumeControl.getVolumeLevel(context, VolumeControl.incall) == ProfileControl.returnVolumeLevels(context, progress, "Incall")))){


            return true;
        }

        else{

            return false;}
        }

    /**
     * Rebuilds the scroller notification like handleText, but only when ProfileNotificationRunning
     * is true; when it is false or unset nothing is posted, so a removed notification is not
     * brought back.
     */
    static void updateNotif(Context baseContext){


        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(baseContext);
        // getBoolean returns a primitive, autoboxed here; the default false treats a missing key
        // as not running.
        Boolean state = appSharedPrefs.getBoolean("ProfileNotificationRunning", false);
        if(state == true) {

            RemoteViews newview = new RemoteViews(baseContext.getPackageName(),
                    R.layout.profile_notification);
            newview.setTextColor(R.id.leftArrow, ColorControl.notificationButtonColor(baseContext));
            newview.setTextColor(R.id.rightArrow, ColorControl.notificationButtonColor(baseContext));
            newview.setInt(R.id.leftButton,"setBackgroundColor", ColorControl.notificationButtonBackColor(baseContext));
            newview.setInt(R.id.rightButton,"setBackgroundColor", ColorControl.notificationButtonBackColor(baseContext));
            newview.setTextColor(R.id.app_open, ColorControl.openNotificationTextColor(baseContext));

            if(appSharedPrefs.getInt("ProfileNotificationProgress", 0) != -1) {
            newview.setTextViewText(R.id.TitleText, ProfileControl.returnProfileName(baseContext, appSharedPrefs.getInt("ProfileNotificationProgress", 0))); //sets title text
                if(isSelected(baseContext, appSharedPrefs.getInt("ProfileNotificationProgress", 0))){

                    newview.setTextColor(R.id.TitleText, ColorControl.selectedNotificationTextColor(baseContext));
                }
                else{

                    newview.setTextColor(R.id.TitleText, ColorControl.nonSelectedNotificationTextColor(baseContext));
                }
            }
            else {

                if(VolumeLockControl.returnOn(baseContext) == true){

                    newview.setTextColor(R.id.TitleText, ColorControl.selectedNotificationTextColor(baseContext));
                    newview.setTextViewText(R.id.TitleText, "Lock On"); //sets title text
                }

                else{

                    newview.setTextColor(R.id.TitleText, ColorControl.nonSelectedNotificationTextColor(baseContext));
                    newview.setTextViewText(R.id.TitleText, "Lock Off"); //sets title text
                }
            }


            newview.setInt(R.id.WidgetLayout, "setBackgroundColor", ColorControl.notificationBackgroundColor(baseContext));


            //Click actions
            Intent iLeft = new Intent(baseContext, ProfileNotification.class);
            Intent iMid = new Intent(baseContext, ProfileNotification.class);
            Intent iRight = new Intent(baseContext, ProfileNotification.class);
            Intent iOpen = new Intent(baseContext, ProfileNotification.class);
            iOpen.setAction(ACTION_NOTIFICATION_OPEN);
            iLeft.setAction(ACTION_NOTIFICATION_LEFT);
            iMid.setAction(ACTION_NOTIFICATION_MIDDLE);
            iRight.setAction(ACTION_NOTIFICATION_RIGHT);
            // Same request code and actions as notificationStart, so these PendingIntents match
            // the existing ones and FLAG_UPDATE_CURRENT updates them in place.
            PendingIntent pLeft = PendingIntent.getBroadcast(baseContext, 1, iLeft, PendingIntent.FLAG_UPDATE_CURRENT );
            PendingIntent pMid = PendingIntent.getBroadcast(baseContext, 1, iMid, PendingIntent.FLAG_UPDATE_CURRENT );
            PendingIntent pRight = PendingIntent.getBroadcast(baseContext, 1, iRight, PendingIntent.FLAG_UPDATE_CURRENT );

            newview.setOnClickPendingIntent(R.id.app_open, PendingIntent.getBroadcast(baseContext, 1, iOpen, PendingIntent.FLAG_UPDATE_CURRENT));
            newview.setOnClickPendingIntent(R.id.leftButton, pLeft);
            newview.setOnClickPendingIntent(R.id.centerButton, pMid);
            newview.setOnClickPendingIntent(R.id.rightButton, pRight);

            Intent in = new Intent(baseContext, ProfileNotificationService.class);
            PendingIntent pin = PendingIntent.getBroadcast(baseContext, 1, in, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(
                    baseContext)
                    .setContentTitle("Sound Control Profiles")
                    .setContentIntent(pin).setContent(newview).setSmallIcon(R.drawable.ic_launcher).setOngoing(true).setAutoCancel(false).
                    setOnlyAlertOnce(true).getNotification();


            NotificationManager mNotificationManager =
                    (NotificationManager) baseContext.getSystemService(NOTIFICATION_SERVICE);
            // mId allows you to update the notification later on.
            mNotificationManager.notify(1, notification);

        }
    }



    /**
     * Unconditionally rebuilds the scroller notification with the current entry and colours.
     * Unlike updateNotif it does not check ProfileNotificationRunning.
     */
    static void handleText(Context baseContext) {


        //Works similar to the update widget
        RemoteViews newview = new RemoteViews(baseContext.getPackageName(),
                R.layout.profile_notification);









        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(baseContext);




        newview.setTextColor(R.id.leftArrow, ColorControl.notificationButtonColor(baseContext));
        newview.setTextColor(R.id.rightArrow, ColorControl.notificationButtonColor(baseContext));
        newview.setTextColor(R.id.app_open, ColorControl.openNotificationTextColor(baseContext));
        newview.setInt(R.id.leftButton, "setBackgroundColor", ColorControl.notificationButtonBackColor(baseContext));
        newview.setInt(R.id.rightButton, "setBackgroundColor", ColorControl.notificationButtonBackColor(baseContext));


        if(appSharedPrefs.getInt("ProfileNotificationProgress", 0) != -1) {
            newview.setTextViewText(R.id.TitleText, ProfileControl.returnProfileName(baseContext, appSharedPrefs.getInt("ProfileNotificationProgress", 0))); //sets title text

            // Called from select and toggle after they commit, so isSelected here sees the new
            // ProfileNotificationProgress and ProfileWidgetSelected.
            if(isSelected(baseContext, appSharedPrefs.getInt("ProfileNotificationProgress", 0))){

                newview.setTextColor(R.id.TitleText, ColorControl.selectedNotificationTextColor(baseContext));
            }
            else{

                newview.setTextColor(R.id.TitleText, ColorControl.nonSelectedNotificationTextColor(baseContext));
            }
        }
        else {

            if(VolumeLockControl.returnOn(baseContext) == true){

                newview.setTextColor(R.id.TitleText, ColorControl.selectedNotificationTextColor(baseContext));
                newview.setTextViewText(R.id.TitleText, "Lock On"); //sets title text
            }

            else{

                newview.setTextColor(R.id.TitleText, ColorControl.nonSelectedNotificationTextColor(baseContext));
                newview.setTextViewText(R.id.TitleText, "Lock Off"); //sets title text
            }
        }


        newview.setInt(R.id.WidgetLayout, "setBackgroundColor", ColorControl.notificationBackgroundColor(baseContext));

        Intent iLeft = new Intent(baseContext, ProfileNotification.class);
        Intent iMid = new Intent(baseContext, ProfileNotification.class);
        Intent iRight = new Intent(baseContext, ProfileNotification.class);
        Intent iOpen = new Intent(baseContext, ProfileNotification.class);
        iOpen.setAction(ACTION_NOTIFICATION_OPEN);
        iLeft.setAction(ACTION_NOTIFICATION_LEFT);
        iMid.setAction(ACTION_NOTIFICATION_MIDDLE);
        iRight.setAction(ACTION_NOTIFICATION_RIGHT);
        PendingIntent pLeft = PendingIntent.getBroadcast(baseContext, 1, iLeft, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pMid = PendingIntent.getBroadcast(baseContext, 1, iMid, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pRight = PendingIntent.getBroadcast(baseContext, 1, iRight, PendingIntent.FLAG_UPDATE_CURRENT);
        newview.setOnClickPendingIntent(R.id.app_open, PendingIntent.getBroadcast(baseContext, 1, iOpen, PendingIntent.FLAG_UPDATE_CURRENT));
        newview.setOnClickPendingIntent(R.id.leftButton, pLeft); //Creates intent to pass in
        newview.setOnClickPendingIntent(R.id.centerButton, pMid);
        newview.setOnClickPendingIntent(R.id.rightButton, pRight);

        Intent in = new Intent(baseContext, ProfileNotificationService.class);
        PendingIntent pin = PendingIntent.getBroadcast(baseContext, 1, in, PendingIntent.FLAG_UPDATE_CURRENT);


        Notification notification = new NotificationCompat.Builder(
                baseContext)
                .setContentTitle("Sound Control Profiles")
                .setContentIntent(pin).setContent(newview).setSmallIcon(R.drawable.ic_launcher).setOngoing(true).setAutoCancel(false).
                setOnlyAlertOnce(true).getNotification();

        NotificationManager mNotificationManager =
                (NotificationManager) baseContext.getSystemService(NOTIFICATION_SERVICE);
        // mId allows you to update the notification later on.
        mNotificationManager.notify(1, notification);


    }


    /**
     * cancelAll removes every notification this app has posted, not only id 1, and leaves
     * ProfileNotificationRunning unchanged, so updateNotif can still repost while that flag is
     * true.
     */
    static void endNotif(Context baseContext){

        //Ends and removes the notification

        NotificationManager mNotificationManager =
                (NotificationManager) baseContext.getSystemService(NOTIFICATION_SERVICE);

        mNotificationManager.cancelAll();
    }




}
