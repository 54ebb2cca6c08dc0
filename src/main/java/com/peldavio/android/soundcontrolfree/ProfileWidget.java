package com.peldavio.android.soundcontrolfree;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

/**
 * Implementation of App Widget functionality.
 */
public class ProfileWidget extends AppWidgetProvider {

    private static final String ACTION_WIDGET_RIGHT = "ActionRecieverRight";
    private static final String ACTION_WIDGET_MIDDLE = "ActionRecieverMiddle";
    private static final String ACTION_WIDGET_LEFT = "ActionRecieverLeft";
    private static final String ACTION_WIDGET_OPEN = "ActionRecieverOpen";

    /**
     * Starts ProfileWidgetService, then attaches the button broadcasts to every widget instance.
     * All instances share one RemoteViews object because the intents are the same for each.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager awm, int[] Ids) {


        Intent intent = new Intent(context, ProfileWidgetService.class);
        context.startService(intent);


        super.onUpdate(context, awm, Ids);

        RemoteViews v = new RemoteViews(context.getPackageName(), R.layout.profile_widget); //Instantiates the remote views to edit


        final int N = Ids.length;

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i=0; i<N; i++) {
            int appWidgetId = Ids[i];

            // Create the click intents for the widget buttons
            Intent iLeft = new Intent(context, ProfileWidget.class);
            Intent iMid = new Intent(context, ProfileWidget.class);
            Intent iOpen = new Intent(context, ProfileWidget.class);
            Intent iRight = new Intent(context, ProfileWidget.class);
            iLeft.setAction(ACTION_WIDGET_LEFT);
            iMid.setAction(ACTION_WIDGET_MIDDLE);
            iOpen.setAction(ACTION_WIDGET_OPEN);
            iRight.setAction(ACTION_WIDGET_RIGHT);
            // Request code 0 with distinct actions keeps these separate from the notification's
            // request code 1 intents and from each other.
            PendingIntent pLeft = PendingIntent.getBroadcast(context, 0, iLeft, PendingIntent.FLAG_UPDATE_CURRENT );
            PendingIntent pMid = PendingIntent.getBroadcast(context, 0, iMid, PendingIntent.FLAG_UPDATE_CURRENT );
            PendingIntent pOpen = PendingIntent.getBroadcast(context, 0, iOpen, PendingIntent.FLAG_UPDATE_CURRENT ); //This does not pass in the intent but rather the info on where the returned intent (name returned) goes when clicked
            PendingIntent pRight = PendingIntent.getBroadcast(context, 0, iRight, PendingIntent.FLAG_UPDATE_CURRENT );
            v.setOnClickPendingIntent(R.id.leftBigButton, pLeft ); //Creates intent to pass in
            v.setOnClickPendingIntent(R.id.centerButton, pMid );
            v.setOnClickPendingIntent(R.id.app_open, pOpen );
            v.setOnClickPendingIntent(R.id.rightBigButton, pRight );

            // Tells the AppWidgetManager to perform an update on the current App Widget
           awm.updateAppWidget(appWidgetId, v); //updates the widget with the remoteviews
        }


    }





    /**
     * Handles the widget's own button actions, then passes the broadcast to the superclass so the
     * standard widget updates still arrive.
     */
    @Override
    public void onReceive(Context context, Intent i){

        // This RemoteViews is new and has no changes, so the updateAppWidget calls below push an
        // empty update. The visible widget changes come from ProfileWidgetService.
        RemoteViews v = new RemoteViews(context.getPackageName(), R.layout.profile_widget); ////Instatiates the RemoteViews to edit


        // getAction() is null for broadcasts sent with no action, and calling equals on it would
        // throw. Only this class's own action strings are expected here.
        if(i.getAction().equals(ACTION_WIDGET_MIDDLE)){


            ProfileWidgetService.select(context);

            ComponentName cn = new ComponentName(context, ProfileWidget.class);
            AppWidgetManager.getInstance(context).updateAppWidget(cn,v);


        }

        else if(i.getAction().equals(ACTION_WIDGET_RIGHT)) {


            ProfileWidgetService.toggle(1, context);

            ComponentName cn = new ComponentName(context, ProfileWidget.class);
            AppWidgetManager.getInstance(context).updateAppWidget(cn,v);
        }


        else if(i.getAction().equals(ACTION_WIDGET_LEFT)) {

            ProfileWidgetService.toggle(-1, context);

            ComponentName cn = new ComponentName(context, ProfileWidget.class);
            AppWidgetManager.getInstance(context).updateAppWidget(cn,v);
        }

        else if(i.getAction().equals(ACTION_WIDGET_OPEN)) {

            // When the widget is linked, the open control launches the app. When it is not linked,
            // the open control acts the same as the middle select button.
            if(ProfileControl.returnWidgetLinked(context)){
                Intent APP = new Intent(context, FrontScreen.class);
                APP.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); //Clears the existing task before launching
                APP.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                //Needed to start an activity from a broadcast receiver, without stacking a second copy
                APP.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(APP); //This is a vague action of starting activities from broadcast reciever
            }
            else if(!ProfileControl.returnWidgetLinked(context)){

                ProfileWidgetService.select(context);
            }

            ComponentName cn = new ComponentName(context, ProfileWidget.class);
            AppWidgetManager.getInstance(context).updateAppWidget(cn,v);



        }


        super.onReceive(context, i);
    }




    @Override
    public void onDeleted(Context context, int[] awIds){

    }

    /**
     * Runs when the last widget instance is removed. It clears the widget flag and stops its
     * service.
     */
    @Override
    public void onDisabled(Context context) {

        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        editor.putBoolean("ProfileWidgetOut", false);
        editor.commit();

        Intent i = new Intent(context, ProfileWidgetService.class);
        context.stopService(i);

    }


}
