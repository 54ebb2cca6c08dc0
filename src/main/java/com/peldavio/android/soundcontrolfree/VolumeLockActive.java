package com.peldavio.android.soundcontrolfree;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class VolumeLockActive extends Service{
	Timer timer = new Timer();
	/**
	 * Runs on the Timer's own thread every returnRate milliseconds and pulls the current levels
	 * back toward the in-use profile, index -1.
	 */
	TimerTask lock = new TimerTask() {
		@Override
		public void run() {
			int PHONE = AudioManager.STREAM_RING;
			int NOTIFICATION = AudioManager.STREAM_NOTIFICATION;
			int SYSTEM = AudioManager.STREAM_SYSTEM;
			int MEDIA = AudioManager.STREAM_MUSIC;
			int ALARM = AudioManager.STREAM_ALARM;
			int DTMF = AudioManager.STREAM_DTMF;
			int INCALL = AudioManager.STREAM_VOICE_CALL;
			String v = "never";
			// Only the vibrate ringer mode counts as "always"; the profile's vibrate value is compared with
			// this string, so any other profile value differs and handleVibrate runs on every
			// tick.
			if(VolumeControl.getVibrate(getBaseContext())==AudioManager.RINGER_MODE_VIBRATE)
				v = "always";
			// Lock-down only: a level below the profile is raised to it, and levels above it stay.
			if(VolumeLockControl.returnLockDown(getBaseContext()) && !VolumeLockControl.returnLockUp(getBaseContext())){
				//only keep levels from dropping below the profile.
				//Phone Level should equal whatever it is in profile.
				if (VolumeControl.getVolumeLevel(getBaseContext(),PHONE)<ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Phone")){//-1 is current in Use.
					VolumeControl.setVolumeLevel(getBaseContext(),PHONE,ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Phone"),0);//0 is no audio feedback
				}
				if (VolumeControl.getVolumeLevel(getBaseContext(),SYSTEM)<ProfileControl.returnVolumeLevels(getBaseContext(), -1, "System")){
					VolumeControl.setVolumeLevel(getBaseContext(),SYSTEM,ProfileControl.returnVolumeLevels(getBaseContext(), -1, "System"),0);//0 is no audio feedback
				}
				if (VolumeControl.getVolumeLevel(getBaseContext(),DTMF)<ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Dtmf")){
					VolumeControl.setVolumeLevel(getBaseContext(),DTMF,ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Dtmf"),0);//0 is no audio feedback
				}
				if (VolumeControl.getVolumeLevel(getBaseContext(),NOTIFICATION)<ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Notification")){
					VolumeControl.setVolumeLevel(getBaseContext(),NOTIFICATION,ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Notification"),0);//0 is no audio feedback
				}
				//other dangerous ones to be set. Media and such.
				if (VolumeControl.getVolumeLevel(getBaseContext(),MEDIA)<ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Media")){
					VolumeControl.setVolumeLevel(getBaseContext(),MEDIA,ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Media"),0);//0 is no audio feedback
				}
				if (VolumeControl.getVolumeLevel(getBaseContext(),ALARM)<ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Alarm")){
					VolumeControl.setVolumeLevel(getBaseContext(),ALARM,ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Alarm"),0);//0 is no audio feedback
				}
				if (VolumeControl.getVolumeLevel(getBaseContext(),INCALL)<ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Incall")){
					VolumeControl.setVolumeLevel(getBaseContext(),INCALL,ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Incall"),0);//0 is no audio feedback
				}
				//vibrate works for any profile
				if(!v.equals(ProfileControl.returnVibrate(getBaseContext(), -1))){
					VolumeControl.handleVibrate(ProfileControl.returnVibrate(getBaseContext(), -1),getBaseContext());
				}
			}else{//only volume locking up.
				// Lock-up only: a level above the profile is lowered to it.
				if(VolumeLockControl.returnLockUp(getBaseContext()) && !VolumeLockControl.returnLockDown(getBaseContext())){
					//Phone Level should equal whatever it is in profile.
					if (VolumeControl.getVolumeLevel(getBaseContext(),PHONE)>ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Phone")){//-1 is current in Use.
						VolumeControl.setVolumeLevel(getBaseContext(),PHONE,ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Phone"),0);//0 is no audio feedback
					}
					if (VolumeControl.getVolumeLevel(getBaseContext(),SYSTEM)>ProfileControl.returnVolumeLevels(getBaseContext(), -1, "System")){
						VolumeControl.setVolumeLevel(getBaseContext(),SYSTEM,ProfileControl.returnVolumeLevels(getBaseContext(), -1, "System"),0);//0 is no audio feedback
					}
					if (VolumeControl.getVolumeLevel(getBaseContext(),DTMF)>ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Dtmf")){
						VolumeControl.setVolumeLevel(getBaseContext(),DTMF,ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Dtmf"),0);//0 is no audio feedback
					}
					if (VolumeControl.getVolumeLevel(getBaseContext(),NOTIFICATION)>ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Notification")){
						VolumeControl.setVolumeLevel(getBaseContext(),NOTIFICATION,ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Notification"),0);//0 is no audio feedback
					}
					//other dangerous ones to be set. Media and such.
					if (VolumeControl.getVolumeLevel(getBaseContext(),MEDIA)>ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Media")){
						VolumeControl.setVolumeLevel(getBaseContext(),MEDIA,ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Media"),0);//0 is no audio feedback
					}
					if (VolumeControl.getVolumeLevel(getBaseContext(),ALARM)>ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Alarm")){
						VolumeControl.setVolumeLevel(getBaseContext(),ALARM,ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Alarm"),0);//0 is no audio feedback
					}
					if (VolumeControl.getVolumeLevel(getBaseContext(),INCALL)>ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Incall")){
						VolumeControl.setVolumeLevel(getBaseContext(),INCALL,ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Incall"),0);//0 is no audio feedback
					}
					if(!v.equals(ProfileControl.returnVibrate(getBaseContext(), -1))){
						VolumeControl.handleVibrate(ProfileControl.returnVibrate(getBaseContext(), -1),getBaseContext());}
				}else{//both are locked.
					if(VolumeLockControl.returnLockUp(getBaseContext()) && VolumeLockControl.returnLockDown(getBaseContext())){
						//reapply the whole profile when any level or the vibrate setting differs from it.
						if (VolumeControl.getVolumeLevel(getBaseContext(),PHONE)!=ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Phone")
								|| VolumeControl.getVolumeLevel(getBaseContext(),SYSTEM)!=ProfileControl.returnVolumeLevels(getBaseContext(), -1, "System")
								|| VolumeControl.getVolumeLevel(getBaseContext(),DTMF)!=ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Dtmf")
								|| VolumeControl.getVolumeLevel(getBaseContext(),NOTIFICATION)!=ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Notification")
								|| VolumeControl.getVolumeLevel(getBaseContext(),MEDIA)!=ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Media")
								|| VolumeControl.getVolumeLevel(getBaseContext(),ALARM)!=ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Alarm")
								|| VolumeControl.getVolumeLevel(getBaseContext(),INCALL)!=ProfileControl.returnVolumeLevels(getBaseContext(), -1, "Incall")
								|| !v.equals(ProfileControl.returnVibrate(getBaseContext(), -1))){
								// Reapplies the whole profile in one call instead of fixing
								// streams one at a time.
								ProfileControl.setVolume(getBaseContext(), -1,0);
						}
					}
				}
			}
		}
	};
	@Override
	public IBinder onBind(Intent intent) {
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
		// Both the timer and the task are cancelled so no tick runs after the service stops; purge
		// drops the cancelled task from the queue.
		timer.cancel();
		lock.cancel();
		timer.purge();
	}
	
	private void scheduleNextUpdate() {
        // The period is read once at creation, so a new refresh rate takes effect only after the
        // service restarts. A rate of 0 or less makes scheduleAtFixedRate throw.
        timer.scheduleAtFixedRate(lock, 0, VolumeLockControl.returnRate(getBaseContext()));
	}
	
}
