/*
 * Answers phone-state broadcasts by restoring a stored unlinked level: the ringer level when a
 * call starts ringing and the notification level when the phone is idle again.
 */
package com.peldavio.android.soundcontrolfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class RingingReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {

        // The state extra holds a TelephonyManager.EXTRA_STATE_* value; any other state, such as
        // off-hook, changes nothing.
        String state = intent.getStringExtra("state");
        //Restores the unlinked ringer or notification volume depending on the call state






        if(VolumeControl.deviceLinksPhone(context) == true && VolumeControl.isPhoneUnlinked(context) == true){

            // Reached only when deviceLinksPhone and isPhoneUnlinked both hold.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state))
            {
                VolumeControl.setVolumeLevel(context, VolumeControl.phone, VolumeControl.getUnLinkedVolumeLevels(context, VolumeControl.phone), 0);

            }
            else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state))
            {
                VolumeControl.setVolumeLevel(context, VolumeControl.notification, VolumeControl.getUnLinkedVolumeLevels(context, VolumeControl.notification), 0);
            }
        }
    }
}
