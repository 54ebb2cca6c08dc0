/*
 * Starts the front screen on the volume tab and drives it like a user, checking the results
 * through AudioManager levels, ringer mode, stored preferences and Robolectric's service,
 * notification and activity queues. Seek bars, step buttons and mute buttons set stream volumes
 * and keep their " n/max " labels in step. The lock button snapshots the current levels into
 * profile -1. Layout Control and Other are opened from the menu, and their stored choices are
 * checked against the volume screen, a reopened Other screen and the timer receiver.
 */
package com.peldavio.android.soundcontrolfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The volume screen, Layout Control and Other, through FrontScreen as the launcher opens it. */
public class VolumeScreenTest extends AppHarness {

	@Before
	public void volumeTab() {
		startFront(0);
	}

	@Test
	public void firstStartProbesStreamsAndStoresUnpaid() {
		// A first start leaves TimeRun at 2 and stores AppPaid as false; the true default would
		// make a missing key fail.
		assertEquals(2, prefs.getInt("TimeRun", 0));
		assertFalse(prefs.getBoolean("AppPaid", true));
		// The "has" key plus the ring stream's number records that the stream was found, and its
		// control is shown.
		assertTrue(prefs.getBoolean("has" + AudioManager.STREAM_RING, false));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.phoneVolumeControl).getVisibility());
	}

	@Test
	public void barsButtonsAndLabelsSetStreamLevels() {
		SeekBar phone = (SeekBar) screen.findViewById(R.id.phoneBar);
		SeekBar media = (SeekBar) screen.findViewById(R.id.mediaBar);
		int phoneMax = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
		int mediaMax = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Moving a bar sets the stream level at once, without any button.
		phone.setProgress(3);
		media.setProgress(2);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(" 3/" + phoneMax + " ", text(screen, R.id.phoneValue));
		assertEquals(" 2/" + mediaMax + " ", text(screen, R.id.mediaValue));
		phone.setProgress(5);
		media.setProgress(10);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(" 10/" + mediaMax + " ", text(screen, R.id.mediaValue));

		// Plus raises ring one step, from 5 to 6, and moves the bar to match; minus lowers media
		// from 10 to 9.
		click(screen, R.id.phonePlus);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(6, phone.getProgress());
		click(screen, R.id.mediaMinus);
		assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// At the maximum, plus leaves the level unchanged.
		phone.setProgress(phoneMax);
		click(screen, R.id.phonePlus);
		assertEquals(phoneMax, audio.getStreamVolume(AudioManager.STREAM_RING));
		click(screen, R.id.phoneMuteButton);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(" 0/" + phoneMax + " ", text(screen, R.id.phoneValue));
		// At 0, minus keeps ring at 0.
		click(screen, R.id.phoneMinus);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));

		// Streams 0–5 and 8 are AudioManager's voice call, system, ring, music, alarm,
		// notification and DTMF streams; every one must reach 0, and the media bar must follow.
		click(screen, R.id.allMuteButton);
		for (int stream : new int[] {0, 1, 2, 3, 4, 5, 8})
			assertEquals(0, audio.getStreamVolume(stream));
		assertEquals(0, media.getProgress());
	}

	@Test
	public void vibrateButtonFlipsSilentRingerToVibrate() {
		// A device whose silent mode mutes notifications: muting the notification enters silent.
		prefs.edit().putBoolean("NotificationTied", true).commit();
		click(screen, R.id.notificationMuteButton);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		Button vibrate = (Button) screen.findViewById(R.id.vibrateButton);
		// From silent, vibrate switches to vibrate mode and shows the selected text colour; a
		// second press returns to silent with the unselected colour.
		vibrate.performClick();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals(ColorControl.selectedButtonTextColor(context), vibrate.getCurrentTextColor());
		vibrate.performClick();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(ColorControl.nonSelectedButtonTextColor(context), vibrate.getCurrentTextColor());
	}

	@Test
	public void lockButtonStoresLockProfileAndRunsLockService() {
		((SeekBar) screen.findViewById(R.id.alarmBar)).setProgress(4);
		((SeekBar) screen.findViewById(R.id.mediaBar)).setProgress(9);
		// One press turns the lock on, saves the current levels as profile -1 named "Lock", and
		// starts the lock service.
		click(screen, R.id.lockButton);
		assertTrue(VolumeLockControl.returnOn(context));
		assertEquals("Lock", ProfileControl.returnProfileName(context, -1));
		assertEquals(4, ProfileControl.returnVolumeLevels(context, -1, "Alarm"));
		assertEquals(9, ProfileControl.returnVolumeLevels(context, -1, "Media"));
		assertEquals(VolumeLockActive.class.getName(),
				startedService());
		Button lock = (Button) screen.findViewById(R.id.lockButton);
		assertEquals(ColorControl.selectedButtonTextColor(context), lock.getCurrentTextColor());

		// A second press turns the lock off and stops that service.
		click(screen, R.id.lockButton);
		assertFalse(VolumeLockControl.returnOn(context));
		assertEquals(VolumeLockActive.class.getName(),
				stoppedService());
	}

	@Test
	public void lockWithoutActiveModeOnlyStoresTheSnapshot() {
		// With active mode off, the button still stores the snapshot but starts no service.
		VolumeLockControl.setActive(context, false);
		click(screen, R.id.lockButton);
		assertTrue(VolumeLockControl.returnOn(context));
		assertEquals("Lock", ProfileControl.returnProfileName(context, -1));
		assertNull(shadowOf(context).getNextStartedService());
	}

	@Test
	public void layoutControlTogglesWhatTheVolumeScreenShows() {
		// Menu entry 0 opens Layout Control; each press flips one option, and its label changes
		// from On to Off.
		ActivityController<LayoutControlHome> layout = openFromMenu(0, LayoutControlHome.class);
		LayoutControlHome home = layout.get();
		assertEquals("Phone On", text(home, R.id.phone_button));
		assertEquals("Mute Buttons On", text(home, R.id.mute_button));
		click(home, R.id.phone_button);
		click(home, R.id.system_button);
		click(home, R.id.mute_button);
		click(home, R.id.increment_buttons);
		click(home, R.id.help_text);
		assertEquals("Phone Off", text(home, R.id.phone_button));
		assertEquals("System Off", text(home, R.id.system_button));
		assertEquals("Mute Buttons Off", text(home, R.id.mute_button));
		assertEquals("Volume Buttons Off", text(home, R.id.increment_buttons));
		assertEquals("Help/Info Text Off", text(home, R.id.help_text));
		assertEquals(ColorControl.nonSelectedButtonTextColor(context),
				((Button) home.findViewById(R.id.phone_button)).getCurrentTextColor());
		backToFront(layout);

		// Phone and system controls are gone, but the alarm control stays and only its mute, step
		// buttons and value label are hidden. Mute-all stays visible although the per-stream mute
		// buttons are off.
		assertEquals(View.GONE, screen.findViewById(R.id.phoneVolumeControl).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.systemVolumeControl).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.alarmVolumeControl).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.alarmMuteButton).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.alarmPlus).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.alarmMinus).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.alarmValue).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.allMuteButton).getVisibility());

		layout = openFromMenu(0, LayoutControlHome.class);
		home = layout.get();
		click(home, R.id.mute_button);
		// Defaults bring phone and system back and mute buttons show again, but the step buttons
		// stay hidden.
		click(home, R.id.default_button);
		assertEquals("Phone On", text(home, R.id.phone_button));
		assertEquals("System On", text(home, R.id.system_button));
		backToFront(layout);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.phoneVolumeControl).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.alarmMuteButton).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.alarmPlus).getVisibility());
	}

	@Test
	public void otherStoresNotificationOptionsAdsFlagAndMailsDeveloper() {
		// Menu entry 6 opens Other; ads start off.
		ActivityController<OtherHome> other = openFromMenu(6, OtherHome.class);
		OtherHome home = other.get();
		assertEquals("Ads Off", text(home, R.id.ad_button));
		click(home, R.id.ad_button);
		assertEquals("Ads On", text(home, R.id.ad_button));
		assertTrue(LayoutControl.getAdsOn(context));
		click(home, R.id.timer_notif_box);
		assertTrue(LayoutControl.getTimeNotif(context));
		assertFalse(LayoutControl.getLocNotif(context));
		other.pause().stop().destroy();

		// A new instance must read the ticks and the ads flag back from storage.
		home = Robolectric.buildActivity(OtherHome.class).setup().get();
		assertTrue(((CheckBox) home.findViewById(R.id.timer_notif_box)).isChecked());
		assertFalse(((CheckBox) home.findViewById(R.id.loc_notif_box)).isChecked());
		assertEquals("Ads On", text(home, R.id.ad_button));

		// The timer service posts its notification only while the box is ticked.
		TimeControl.createTimer(context, 0, 8, 0, 0, false, false, "Morning");
		// The timer receiver posts notification 7 only while the timer box is ticked.
		new TimeControlService().onReceive(context, new Intent("ALARM_INTENT_SOUND_CONTROL").putExtra("time_profile", 0));
		assertNotNull(shadowOf(notifications).getNotification(7));
		// Clears the posted notification so the check after unticking sees only a new one.
		notifications.cancelAll();
		click(home, R.id.timer_notif_box);
		new TimeControlService().onReceive(context, new Intent("ALARM_INTENT_SOUND_CONTROL").putExtra("time_profile", 0));
		assertNull(shadowOf(notifications).getNotification(7));

		// Contact wraps a send-mail intent addressed to the developer inside a chooser.
		click(home, R.id.contact_button);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"feedback@soundapp.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
