/*
 * Drives four settings screens reached from the front screen's menu under Robolectric and checks
 * what each one writes to the app's stores, to the system settings provider and to the shadow
 * AudioManager. Before every test the front screen is started with argument 0. Each test then
 * opens a screen with openFromMenu and acts on it with clicks, row taps and seek bar changes. It
 * reads the results back through the ColorControl, ProfileControl, TimeControl, LocationControl,
 * VolumeLockControl and VolumeControl accessors, or through toasts. The backup tests share a
 * "Sound Control" folder on external storage, and the lock test builds the VolumeLockActive
 * service itself and polls stream levels.
 */
package com.peldavio.android.soundcontrolfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Colour Customization, Backup/Restore, System Settings and Volume Lock, opened from FrontScreen. */
public class SettingsScreensTest extends AppHarness {

	@Before
	public void volumeTab() {
		// Runs before every test, so each screen below is opened from a live front screen that
		// backToFront and the checks on screen later rely on.
		startFront(0);
	}

	@Test
	public void coloursAreLoadedPreviewedSavedAndUsed() {
		// The controller is kept so that the screen can be closed with backToFront and the front
		// screen checked afterwards.
		ActivityController<ColorControlHome> colours = openFromMenu(1, ColorControlHome.class);
		ColorControlHome c = colours.get();
		SeekBar alpha = (SeekBar) c.findViewById(R.id.alphaBar);
		SeekBar red = (SeekBar) c.findViewById(R.id.redBar);
		SeekBar green = (SeekBar) c.findViewById(R.id.greenBar);
		SeekBar blue = (SeekBar) c.findViewById(R.id.blueBar);
		View preview = c.findViewById(R.id.previewBox);
		// Dividers is selected on opening, and its stored colour 0xFF33B5E5 is split over the bars
		// as red 0x33 and green 0xB5, while the preview shows the recombined ARGB value.
		assertEquals("Dividers", text(c, R.id.colorNameLarge));
		assertEquals(0x33, red.getProgress());
		assertEquals(0xB5, green.getProgress());
		assertEquals(0xFF33B5E5, ((ColorDrawable) preview.getBackground()).getColor());
		// Moving only the red bar must repaint the preview at once, before any save: 0xFF33B5E5
		// becomes 0xFF80B5E5, with alpha, green and blue unchanged.
		red.setProgress(0x80);
		assertEquals(0xFF80B5E5, ((ColorDrawable) preview.getBackground()).getColor());
		click(c, R.id.saveColor);
		assertEquals(0xFF80B5E5, ColorControl.dividerColor(context));

		// Row 10 starts with blue at 0xFF, and zeroing green and blue saves 0xFFFF0000, so its
		// alpha and red were already 0xFF; the save button's own text takes the new colour
		// straight away.
		tapRow(c, 10);
		assertEquals("Regular Button Text", text(c, R.id.colorNameLarge));
		assertEquals(0xFF, blue.getProgress());
		green.setProgress(0);
		blue.setProgress(0);
		click(c, R.id.saveColor);
		assertEquals(0xFFFF0000, textColor(c, R.id.saveColor));

		// All four channels of row 4 are set, so its saved value is exactly 0xFF102030 whatever it
		// held before.
		tapRow(c, 4);
		alpha.setProgress(0xFF);
		red.setProgress(0x10);
		green.setProgress(0x20);
		blue.setProgress(0x30);
		click(c, R.id.saveColor);
		// Switching rows reloads the bars from storage: row 0 shows the red 0x80 saved earlier and
		// row 4 its own green 0x20, so each row keeps its own colour.
		tapRow(c, 0);
		assertEquals(0x80, red.getProgress());
		tapRow(c, 4);
		assertEquals(0x20, green.getProgress());
		backToFront(colours);

		// Back on the front screen, the divider row and the all-mute button text must be drawn
		// with the colours saved above.
		assertEquals(0xFF80B5E5, ((ColorDrawable) screen.findViewById(R.id.mainDividerRow1).getBackground()).getColor());
		assertEquals(0xFFFF0000, textColor(screen, R.id.allMuteButton));
		ActivityController<OtherHome> other = openFromMenu(6, OtherHome.class);
		assertEquals(0xFF102030, textColor(other.get(), R.id.loc_notif_box));
	}

	@Test
	public void backupAndRestoreRoundTripEachCategory() {
		// Every category is seeded with distinctive values (one profile hidden, one timer on, one
		// location on, three colours), so that a restore can be told apart from the wiped state
		// set up later.
		ProfileControl.createProfile(context, 0, "Home", 2, 3, 4, 5, 6, 7, 1, "never");
		ProfileControl.createProfile(context, 1, "Car", 6, 5, 4, 3, 2, 1, 7, "always");
		ProfileControl.setHidden(context, 1, true);
		TimeControl.createTimer(context, 0, 7, 30, 1, true, false, "Morning");
		TimeControl.createTimer(context, 1, 22, 15, 0, false, true, "Night");
		TimeControl.setTimerOn(context, 1, true);
		LocationControl.createLocation(context, 0, 40.25, -3.5, 1, "Office");
		LocationControl.createLocation(context, 1, 51.5, -0.125, 0, "Home");
		LocationControl.createLocation(context, 2, 48.75, 2.25, 1, "Gym");
		LocationControl.setLocationOn(context, 2, true);
		ColorControl.setDividerColor(context, "#FF123456");
		ColorControl.setOtherColor(context, "#FF654321");
		ColorControl.setNotificationButtonColor(context, "#FF00AA00");

		ActivityController<BackupRestoreControlHome> backup = openFromMenu(2, BackupRestoreControlHome.class);
		BackupRestoreControlHome b = backup.get();
		// Backups are checked as one plain file per category in this folder on external storage.
		File folder = new File(Environment.getExternalStorageDirectory(), "Sound Control");
		String[] titles = {"Audio Profiles", "Timed Volume Control", "Location Volume Control", "Color Settings"};
		String[] files = {"Profile_Backup.txt", "Timer_Backup.txt", "Location_Backup.txt", "UI_Color_Backup.txt"};
		// Row i selects category i: the title changes, and the backup button must create that
		// category's file.
		for (int i = 0; i < 4; i++) {
			tapRow(b, i);
			assertEquals(titles[i], text(b, R.id.backup_title));
			click(b, R.id.backup_button);
			assertTrue(files[i], new File(folder, files[i]).exists());
		}

		// A single "Other" profile and all-white colours make any category that fails to restore
		// show up in the checks below.
		ProfileControl.deleteAll(context);
		ProfileControl.createProfile(context, 0, "Other", 1, 1, 1, 1, 1, 1, 1, "never");
		TimeControl.deleteAll(context);
		LocationControl.deleteAll(context);
		ColorControl.setDividerColor(context, "#FFFFFFFF");
		ColorControl.setOtherColor(context, "#FFFFFFFF");
		ColorControl.setNotificationButtonColor(context, "#FFFFFFFF");
		for (int i = 0; i < 4; i++) {
			tapRow(b, i);
			click(b, R.id.restore_button);
		}

		assertEquals(2, ProfileControl.returnNumProfiles(context));
		assertEquals("Car", ProfileControl.returnProfileName(context, 1));
		// Profile 0 was created with the levels 2, 3, 4, 5, 6, 7, 1, and these checks read
		// Notification 3, Media 5, Dtmf 7 and Incall 1, which pins those names to those argument
		// positions across the round trip.
		assertEquals(3, ProfileControl.returnVolumeLevels(context, 0, "Notification"));
		assertEquals(5, ProfileControl.returnVolumeLevels(context, 0, "Media"));
		assertEquals(7, ProfileControl.returnVolumeLevels(context, 0, "Dtmf"));
		assertEquals(1, ProfileControl.returnVolumeLevels(context, 0, "Incall"));
		assertEquals("always", ProfileControl.returnVibrate(context, 1));
		assertTrue(ProfileControl.returnHidden(context, 1));
		assertEquals(2, TimeControl.returnNumTimers(context));
		assertEquals("Night", TimeControl.returnTimerName(context, 1));
		assertEquals(30, TimeControl.returnMinutes(context, 0));
		assertTrue(TimeControl.returnTwelve(context, 0));
		assertTrue(TimeControl.getTimerOn(context, 1));
		assertFalse(TimeControl.getTimerOn(context, 0));
		assertEquals(3, LocationControl.returnNumLocations(context));
		assertEquals("Gym", LocationControl.returnName(context, 2));
		// A delta of 0 demands an exact double after the round trip through text, and -0.125 is
		// exactly representable.
		assertEquals(-0.125, LocationControl.returnLongitude(context, 1), 0);
		assertEquals(1, LocationControl.returnLocationProfile(context, 2));
		assertTrue(LocationControl.getLocationOn(context, 2));
		assertEquals(0xFF123456, ColorControl.dividerColor(context));
		assertEquals(0xFF654321, ColorControl.otherColor(context));
		assertEquals(0xFF00AA00, ColorControl.notificationButtonColor(context));
	}

	@Test
	public void restoreWithoutABackupKeepsTheStoredData() {
		ProfileControl.createProfile(context, 0, "Home", 2, 3, 4, 5, 6, 7, 1, "never");
		TimeControl.createTimer(context, 0, 7, 30, 0, false, false, "Morning");
		ActivityController<BackupRestoreControlHome> backup = openFromMenu(2, BackupRestoreControlHome.class);
		BackupRestoreControlHome b = backup.get();
		// No row is tapped first, and the toast names Profiles, so row 0 is the selection when the
		// screen opens.
		click(b, R.id.restore_button);
		assertEquals("Error restoring Profiles. Please try again.", ShadowToast.getTextOfLatestToast());
		tapRow(b, 1);
		click(b, R.id.restore_button);
		assertEquals("Error restoring Timers. Please try again.", ShadowToast.getTextOfLatestToast());
		tapRow(b, 3);
		click(b, R.id.restore_button);
		assertEquals("Error restoring Colors. Please try again.", ShadowToast.getTextOfLatestToast());
		// The failed restores must not clear anything: the one profile and the one timer created
		// above remain.
		assertEquals(1, ProfileControl.returnNumProfiles(context));
		assertEquals("Home", ProfileControl.returnProfileName(context, 0));
		assertEquals(1, TimeControl.returnNumTimers(context));
	}

	@Test
	public void aBrokenBackupIsReportedAsAnError() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "Sound Control");
		// No backup runs in this test, so the folder may not exist before these files are written.
		folder.mkdirs();
		// Each file holds a non-numeric line ("loud", "seven", "north") and fewer lines than a
		// real backup, and restoring it must raise the error toast rather than load it.
		String[][] broken = {{"Profile_Backup.txt", "Home\n2\nloud\n", "Profiles"},
				{"Timer_Backup.txt", "Morning\nseven\n", "Timers"}, {"Location_Backup.txt", "Office\nnorth\n", "Locations"}};
		BackupRestoreControlHome b = openFromMenu(2, BackupRestoreControlHome.class).get();
		for (int i = 0; i < 3; i++) {
			// try-with-resources closes the writer, so the content is on disk before the restore
			// button is pressed.
			try (FileWriter file = new FileWriter(new File(folder, broken[i][0]))) {
				file.write(broken[i][1]);
			}
			tapRow(b, i);
			click(b, R.id.restore_button);
			assertEquals("Error restoring " + broken[i][2] + ". Please try again.", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void systemSettingsFlipSoundsPickRingtonesAndUnlink() {
		// A device that ties the ring volume to the notification volume.
		prefs.edit().putBoolean("phoneTied", true).commit();
		// phoneTied is set above, so this screen shows the unlink row checked at the end.
		ActivityController<SystemSettingsHome> system = openFromMenu(3, SystemSettingsHome.class);
		SystemSettingsHome s = system.get();
		// Toggle buttons show their state by text colour: the selected colour when the system
		// setting is non-zero, the non-selected colour otherwise.
		int selected = ColorControl.selectedButtonTextColor(context);
		int nonSelected = ColorControl.nonSelectedButtonTextColor(context);
		Object[][] toggles = {{R.id.dial_pad_button, Settings.System.DTMF_TONE_WHEN_DIALING},
				{R.id.haptic_button, Settings.System.HAPTIC_FEEDBACK_ENABLED},
				{R.id.sound_eff_button, Settings.System.SOUND_EFFECTS_ENABLED}};
		// Each toggle is clicked twice. The first click must flip the setting between 0 and 1, and
		// the colour with it. The second click must bring back the value read before.
		for (Object[] t : toggles) {
			int id = (Integer) t[0];
			// The initial read defaults to 0, but the reads after a click default to -1, so an
			// absent value cannot pass as 0 or 1.
			int before = Settings.System.getInt(context.getContentResolver(), (String) t[1], 0);
			assertEquals(before != 0 ? selected : nonSelected, textColor(s, id));
			click(s, id);
			assertEquals(before == 0 ? 1 : 0, Settings.System.getInt(context.getContentResolver(), (String) t[1], -1));
			assertEquals(before == 0 ? selected : nonSelected, textColor(s, id));
			click(s, id);
			assertEquals(before, Settings.System.getInt(context.getContentResolver(), (String) t[1], -1));
		}

		Uri tone = Uri.parse("content://media/internal/audio/media/17");
		click(s, R.id.phone_ring_button);
		// The ring button must start the system ringtone picker for a result, limited to the
		// ringtone type.
		Intent picker = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		assertEquals(RingtoneManager.TYPE_RINGTONE, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));
		// A picked URI is stored in Settings.System.RINGTONE in its string form.
		shadowOf(s).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		assertEquals(tone.toString(), Settings.System.getString(context.getContentResolver(), Settings.System.RINGTONE));
		// The default entry, which is this setting itself, keeps the ringtone.
		click(s, R.id.phone_ring_button);
		picker = shadowOf(s).getNextStartedActivityForResult().intent;
		shadowOf(s).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Settings.System.DEFAULT_RINGTONE_URI));
		assertEquals(tone.toString(), Settings.System.getString(context.getContentResolver(), Settings.System.RINGTONE));
		// The silent entry leaves no notification sound.
		click(s, R.id.notification_button);
		picker = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.TYPE_NOTIFICATION, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));
		// An OK result without a picked-URI extra is the silent choice, which leaves
		// NOTIFICATION_SOUND null.
		shadowOf(s).receiveResult(picker, Activity.RESULT_OK, new Intent());
		assertNull(Settings.System.getString(context.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
		click(s, R.id.phone_ring_button);
		picker = shadowOf(s).getNextStartedActivityForResult().intent;
		// A cancelled picker with null data must not touch the stored ringtone.
		shadowOf(s).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertEquals(tone.toString(), Settings.System.getString(context.getContentResolver(), Settings.System.RINGTONE));

		// The button text and VolumeControl.isPhoneUnlinked flip together on each click, starting
		// from Linked.
		assertEquals(View.VISIBLE, s.findViewById(R.id.unlink_row).getVisibility());
		assertEquals("Linked", text(s, R.id.unlink_button));
		click(s, R.id.unlink_button);
		assertEquals("UnLinked", text(s, R.id.unlink_button));
		assertTrue(VolumeControl.isPhoneUnlinked(context));
		click(s, R.id.unlink_button);
		assertFalse(VolumeControl.isPhoneUnlinked(context));
	}

	@Test
	public void unlinkRowIsHiddenWhereRingAndNotificationAreSeparate() {
		// This test does not set phoneTied, and the row is removed with GONE, not merely made
		// INVISIBLE.
		SystemSettingsHome s = openFromMenu(3, SystemSettingsHome.class).get();
		assertEquals(View.GONE, s.findViewById(R.id.unlink_row).getVisibility());
	}

	@Test
	public void volumeLockSettingsAreStoredAndOpenTheLockTriggers() {
		ActivityController<VolumeLockHome> lock = openFromMenu(4, VolumeLockHome.class);
		VolumeLockHome v = lock.get();
		// Active is the checked mode on opening.
		assertTrue(((RadioButton) v.findViewById(R.id.radioActive)).isChecked());
		// One click clears lock-up while lock-down stays on, and the reload below finds the box
		// unchecked.
		click(v, R.id.lockUp);
		assertFalse(VolumeLockControl.returnLockUp(context));
		assertTrue(VolumeLockControl.returnLockDown(context));
		// Trigger and Active are radio buttons, so choosing Trigger also stores Active as false.
		click(v, R.id.triggerRadio);
		assertTrue(VolumeLockControl.returnTrigger(context));
		assertFalse(VolumeLockControl.returnActive(context));
		((SeekBar) v.findViewById(R.id.lockRefSeek)).setProgress(1200);
		// The seek bar stores the refresh rate as it moves and shows it with a leading space and a
		// (ms) suffix.
		assertEquals(1200, VolumeLockControl.returnRate(context));
		assertEquals(" 1200 (ms)", text(v, R.id.refStatus));
		((SeekBar) v.findViewById(R.id.lockRefSeek)).setProgress(0);
		// Progress 0 is stored as a rate of 1, not 0.
		assertEquals(1, VolumeLockControl.returnRate(context));
		// Taking the activity through pause, stop, restart and resume checks that the controls are
		// reloaded from storage with the values set above.
		lock.pause().stop().restart().resume();
		assertFalse(((CheckBox) v.findViewById(R.id.lockUp)).isChecked());
		assertTrue(((RadioButton) v.findViewById(R.id.triggerRadio)).isChecked());
		assertEquals(1, VolumeLockControl.returnRate(context));

		click(v, R.id.triggerButton);
		TriggerEditor e = started(v, TriggerEditor.class).get();
		// The editor opens on profile slot -1, the same slot that the next test edits as the Lock
		// profile.
		assertEquals(-1, ProfileControl.getProfileEdited(context));
		click(e, R.id.powerIn);
		click(e, R.id.SaveButton);
		// A default of -2 keeps an absent key apart from the -1 that the save is expected to
		// store.
		assertEquals(-1, prefs.getInt("PowerIn", -2));
	}

	/**
	 * Condition for await: true once the shadow AudioManager reports the expected level on the
	 * stream.
	 */
	private Callable<Boolean> level(final int stream, final int expected) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return audio.getStreamVolume(stream) == expected;
			}
		};
	}

	@Test
	public void activeLockPullsLevelsBackToTheLockProfile() throws Exception {
		int music = AudioManager.STREAM_MUSIC, alarm = AudioManager.STREAM_ALARM;
		// Slot -1 holds the levels the lock pulls towards: the stream checks below settle at music
		// 8, alarm 4 and ring 3.
		ProfileControl.editProfile(context, -1, "Lock", 3, 3, 3, 8, 4, 3, 3, "never");
		ProfileControl.setVolume(context, -1, 0);
		// With a 20 ms refresh the awaits stay short, and each 100 ms sleep covers several refresh
		// periods, so any unwanted correction would have happened by then.
		VolumeLockControl.setLockRefresh(context, 20);
		VolumeLockControl.setLockOn(context, true);

		// Up only: raised levels come back down, lowered ones stay.
		VolumeLockControl.setLockDown(context, false);
		// The service is built and created directly, and destroy in finally stops it even if a
		// check fails, so the next phase starts without it.
		ServiceController<VolumeLockActive> service = Robolectric.buildService(VolumeLockActive.class).create();
		try {
			audio.setStreamVolume(music, 12, 0);
			audio.setStreamVolume(alarm, 1, 0);
			await(level(music, 8));
			// Music is pulled back from 12 to 8, but the alarm lowered to 1 must still be 1 after
			// several more cycles.
			Thread.sleep(100);
			assertEquals(1, audio.getStreamVolume(alarm));
		} finally {
			service.destroy();
		}

		// Down only: lowered levels come back up, raised ones stay.
		VolumeLockControl.setLockUp(context, false);
		VolumeLockControl.setLockDown(context, true);
		service = Robolectric.buildService(VolumeLockActive.class).create();
		try {
			// The alarm is still at 1 from the first phase, so down-only lifts it to 4 first; then
			// the alarm lowered to 2 is lifted again, while music raised to 12 stays.
			await(level(alarm, 4));
			audio.setStreamVolume(music, 12, 0);
			audio.setStreamVolume(alarm, 2, 0);
			await(level(alarm, 4));
			Thread.sleep(100);
			assertEquals(12, audio.getStreamVolume(music));
		} finally {
			service.destroy();
		}

		// Both: any change is undone.
		VolumeLockControl.setLockUp(context, true);
		service = Robolectric.buildService(VolumeLockActive.class).create();
		try {
			// With both directions on, music left at 12 is pulled down to 8, lowering the alarm to
			// 0 is undone back to 4, and raising the ring to 6 is undone back to 3.
			await(level(music, 8));
			audio.setStreamVolume(alarm, 0, 0);
			await(level(alarm, 4));
			audio.setStreamVolume(AudioManager.STREAM_RING, 6, 0);
			await(level(AudioManager.STREAM_RING, 3));
		} finally {
			service.destroy();
		}
		// With the service destroyed, nothing corrects the level, so music stays at 11 after
		// several would-be refresh periods.
		audio.setStreamVolume(music, 11, 0);
		Thread.sleep(100);
		assertEquals(11, audio.getStreamVolume(music));
	}
}
