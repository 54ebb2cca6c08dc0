/*
 * Receives the broadcasts sent from the profile notification's buttons and maps each action string
 * to a ProfileNotificationService call: middle selects, left and right step by -1 and +1, single
 * goes to handleSingle, and open either brings up FrontScreen or selects, depending on
 * returnNotificationLinked. An intent whose action matches none of the five strings is ignored.
 */
package com.peldavio.android.soundcontrolfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileNotification extends BroadcastReceiver {
    private static final String ACTION_NOTIFICATION_MIDDLE = "NotificationActionRecieverMiddle";
    private static final String ACTION_NOTIFICATION_RIGHT = "NotificationActionRecieverRight";
    private static final String ACTION_NOTIFICATION_LEFT = "NotificationActionRecieverLeft";
    private static final String ACTION_NOTIFICATION_OPEN = "NotificationActionRecieverOpen";
    private static final String ACTION_NOTIFICATION_SINGLE = "NotificationActionRecieverSingle";

    /**
     * The public no-argument constructor lets the system create the receiver for each broadcast.
     */
    public ProfileNotification(){

    }
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(ACTION_NOTIFICATION_MIDDLE)){
            ProfileNotificationService.select(context);
        }
        else if(intent.getAction().equals(ACTION_NOTIFICATION_RIGHT)){
            ProfileNotificationService.toggle(1,context);
        }
        else if(intent.getAction().equals(ACTION_NOTIFICATION_OPEN)){
            if(ProfileControl.returnNotificationLinked(context)) {
                // Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK;
                // together with CLEAR_TASK it clears the app's existing task so FrontScreen starts
                // as its root.
                Intent APP =new Intent(context,FrontScreen.class);
                APP.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                APP.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                APP.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(APP);
            }
            else if(!ProfileControl.returnNotificationLinked(context)) ProfileNotificationService.select(context);

        }
        else if(intent.getAction().equals(ACTION_NOTIFICATION_LEFT)){
            ProfileNotificationService.toggle(-1,context);
        }
        else if(intent.getAction().equals(ACTION_NOTIFICATION_SINGLE)){
            ProfileNotificationService.handleSingle(context);
        }

    }


}
