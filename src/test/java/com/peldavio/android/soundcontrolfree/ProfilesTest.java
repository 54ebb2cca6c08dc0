/*
 * Drives the Profiles tab, index 1, the ProfileEditor it starts, and the Profile Control Settings
 * screen opened from FrontScreen's menu, checking what ends up in ProfileControl, the preferences
 * and the audio streams. addProfile taps the add row, which always sits just past the last
 * profile, then fills in and saves the editor. Reordering and deleting are checked in both the
 * stored data and the edited index.
 */
package com.peldavio.android.soundcontrolfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The Profiles tab, the profile editor and Profile Control Settings, as FrontScreen opens them. */
public class ProfilesTest extends AppHarness {

	/** Adds a profile from the list and gives it a name and levels through the editor. */
	private void addProfile(String name, int ring, int media, boolean vibrate) {
		// The add row sits at the index equal to the profile count; tapping it creates a profile
		// and makes it the one edited, whose editor editVolume then opens.
		tapRow(ProfileControl.returnNumProfiles(context));
		ActivityController<ProfileEditor> editor = openEditor();
		ProfileEditor e = editor.get();
		((EditText) e.findViewById(R.id.profileNameEdit)).setText(name);
		((SeekBar) e.findViewById(R.id.phoneBar)).setProgress(ring);
		((SeekBar) e.findViewById(R.id.mediaBar)).setProgress(media);
		// The vibrate button toggles the setting on, which the test later reads back as "always".
		if (vibrate)
			click(e, R.id.vibrateButton);
		click(e, R.id.SaveButton);
		// Save finishes the editor, and the controller is then torn down by hand, since nothing
		// else does it.
		assertTrue(e.isFinishing());
		editor.pause().stop().destroy();
	}

	private ActivityController<ProfileEditor> openEditor() {
		click(screen, R.id.editVolume);
		return started(screen, ProfileEditor.class);
	}

	@Test
	public void addSelectReorderAndDeleteProfiles() {
		startFront(1);
		assertEquals("Add New Profile", row(screen, 0));
		// Row 0 creates Profile 0, and row 1 is then the add row again, so it creates Profile 1;
		// deleteAll then clears the list for the profiles added below.
		tapRow(0);
		assertEquals("Profile 0", text(screen, R.id.profileNameLarge));
		tapRow(1);
		assertEquals("Profile 1", text(screen, R.id.profileNameLarge));
		assertEquals(2, ProfileControl.returnNumProfiles(context));
		ProfileControl.deleteAll(context);

		addProfile("Quiet", 1, 2, true);
		addProfile("Loud", 6, 12, false);
		addProfile("Work", 3, 5, false);
		tapRow(0);
		assertEquals("Quiet", text(screen, R.id.profileNameLarge));
		click(screen, R.id.selectProfile);
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(prefs.getBoolean("vibOn", false));
		// Selecting stores the profile's index under ProfileWidgetSelected; the default -5 makes a
		// missing key fail the assert.
		assertEquals(0, prefs.getInt("ProfileWidgetSelected", -5));
		tapRow(1);
		click(screen, R.id.selectProfile);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertFalse(prefs.getBoolean("vibOn", true));
		assertEquals(1, prefs.getInt("ProfileWidgetSelected", -5));

		// Up swaps with the one above and the selection follows; the first cannot go up.
		click(screen, R.id.upButton);
		// The swap moves every stored field, so Loud's ring 6 and Quiet's "always" vibrate go with
		// their names, and the edited index follows Loud to 0.
		assertEquals("Loud", ProfileControl.returnProfileName(context, 0));
		assertEquals("Quiet", ProfileControl.returnProfileName(context, 1));
		assertEquals(6, ProfileControl.returnVolumeLevels(context, 0, "Phone"));
		assertEquals("always", ProfileControl.returnVibrate(context, 1));
		assertEquals(0, ProfileControl.getProfileEdited(context));
		// Loud is now at index 0, so up leaves the order unchanged.
		click(screen, R.id.upButton);
		assertEquals("Loud", ProfileControl.returnProfileName(context, 0));
		tapRow(2);
		click(screen, R.id.downButton);
		assertEquals("Work", ProfileControl.returnProfileName(context, 2));
		// Trace: Work at 2 cannot go down; up swaps it with Quiet to index 1, and down swaps them
		// back, so Work ends at 2 and Quiet at 1.
		click(screen, R.id.downButton);
		click(screen, R.id.upButton);
		click(screen, R.id.downButton);
		assertEquals(2, ProfileControl.getProfileEdited(context));
		assertEquals("Quiet", ProfileControl.returnProfileName(context, 1));

		// Delete shifts later profiles down and drops the last index.
		tapRow(0);
		// Deleting Loud at 0 moves Quiet to 0 and Work, with media 5, to 1, and removes the keys
		// of index 2, so ProfileMedia2 returns its default -2.
		click(screen, R.id.deleteProfile);
		assertEquals(2, ProfileControl.returnNumProfiles(context));
		assertEquals("Quiet", ProfileControl.returnProfileName(context, 0));
		assertEquals("Work", ProfileControl.returnProfileName(context, 1));
		assertEquals(5, ProfileControl.returnVolumeLevels(context, 1, "Media"));
		assertEquals(-2, prefs.getInt("ProfileMedia2", -2));
		assertEquals("Add New Profile", row(screen, 2));
	}

	@Test
	public void deleteKeepsEachProfilesOwnHiddenFlags() {
		twoProfiles();
		ProfileControl.createProfile(context, 2, "Gym", 4, 4, 4, 14, 4, 4, 4, "never");
		ProfileControl.setHidden(context, 0, true);
		ProfileControl.setNotificationHidden(context, 2, false);
		startFront(1);
		tapRow(1);
		click(screen, R.id.deleteProfile);
		// Gym moves from 2 to 1 with its own flags, shown in the widget and in the notification,
		// while Home at 0 keeps its widget-hidden flag.
		assertEquals("Gym", ProfileControl.returnProfileName(context, 1));
		assertFalse(ProfileControl.returnHidden(context, 1));
		assertFalse(ProfileControl.returnNotificationHidden(context, 1));
		assertTrue(ProfileControl.returnHidden(context, 0));
		// After the delete the screen shows the profile before the removed one, Home, with its
		// hidden box checked.
		assertEquals("Home", text(screen, R.id.profileNameLarge));
		assertTrue(((CheckBox) screen.findViewById(R.id.hiddenProfileBox)).isChecked());
	}

	@Test
	public void deletingTheOnlyProfileChangesNothing() {
		startFront(1);
		tapRow(0);
		click(screen, R.id.deleteProfile);
		// A sole profile is not deleted: the count stays 1 and the name unchanged.
		assertEquals(1, ProfileControl.returnNumProfiles(context));
		assertEquals("Profile 0", ProfileControl.returnProfileName(context, 0));
	}

	@Test
	public void hiddenBoxesStoreFlagsAndStartTheNotification() {
		startFront(1);
		tapRow(0);
		assertNull(shadowOf(notifications).getNotification(1));
		CheckBox widget = (CheckBox) screen.findViewById(R.id.hiddenProfileBox);
		CheckBox notification = (CheckBox) screen.findViewById(R.id.hiddenNotificationBox);
		// The notification box starts checked, which means hidden; clicking it clears the flag and
		// posts notification 1.
		assertTrue(notification.isChecked());
		widget.performClick();
		assertTrue(ProfileControl.returnHidden(context, 0));
		notification.performClick();
		assertFalse(ProfileControl.returnNotificationHidden(context, 0));
		assertNotNull(shadowOf(notifications).getNotification(1));
	}

	@Test
	public void editorLoadsSavesAndCancels() {
		startFront(1);
		addProfile("Night", 2, 3, false);
		ActivityController<ProfileEditor> editor = openEditor();
		ProfileEditor e = editor.get();
		assertEquals("Night", ((EditText) e.findViewById(R.id.profileNameEdit)).getText().toString());
		assertEquals(2, ((SeekBar) e.findViewById(R.id.phoneBar)).getProgress());
		assertEquals(3, ((SeekBar) e.findViewById(R.id.mediaBar)).getProgress());
		// Plus raises alarm from 0 to 1, mute sets phone to 0, and vibrate toggles to "always";
		// Save stores all three.
		click(e, R.id.alarmPlus);
		click(e, R.id.phoneMuteButton);
		click(e, R.id.vibrateButton);
		click(e, R.id.SaveButton);
		assertEquals(0, ProfileControl.returnVolumeLevels(context, 0, "Phone"));
		assertEquals(1, ProfileControl.returnVolumeLevels(context, 0, "Alarm"));
		assertEquals("always", ProfileControl.returnVibrate(context, 0));
		editor.pause().stop().destroy();

		e = openEditor().get();
		((SeekBar) e.findViewById(R.id.mediaBar)).setProgress(9);
		((EditText) e.findViewById(R.id.profileNameEdit)).setText("Changed");
		click(e, R.id.CancelButton);
		assertTrue(e.isFinishing());
		e = openEditor().get();
		((SeekBar) e.findViewById(R.id.mediaBar)).setProgress(9);
		// Both Cancel and the up button finish the editor without storing, so the name stays
		// "Night" and media stays 3 despite the edits.
		assertTrue(shadowOf(e).clickMenuItem(android.R.id.home));
		assertTrue(e.isFinishing());
		assertEquals("Night", ProfileControl.returnProfileName(context, 0));
		assertEquals(3, ProfileControl.returnVolumeLevels(context, 0, "Media"));
	}

	@Test
	public void profileControlSettingsStoreLinksLocksAndRates() {
		startFront(0);
		// Item 5 is the sixth menu entry, "Profile Control Settings".
		ActivityController<ProfileControlSettings> settings = openFromMenu(5, ProfileControlSettings.class);
		Intent intent = settings.getIntent();
		ProfileControlSettings s = settings.get();
		for (int id : new int[] {R.id.link_button, R.id.notif_link_button, R.id.lock_button, R.id.notif_lock_button}) {
			assertEquals("Off", text(s, id));
			click(s, id);
			assertEquals("On", text(s, id));
		}
		assertTrue(ProfileControl.returnWidgetLinked(context));
		assertTrue(ProfileControl.returnNotificationLinked(context));
		assertTrue(VolumeLockControl.getLockInWidget(context));
		assertTrue(VolumeLockControl.getLockInNotification(context));
		// A second click turns the widget lock setting back off.
		click(s, R.id.lock_button);
		assertFalse(VolumeLockControl.getLockInWidget(context));

		((SeekBar) s.findViewById(R.id.seekBar1)).setProgress(7);
		((SeekBar) s.findViewById(R.id.loc_ref_bar)).setProgress(100);
		((SeekBar) s.findViewById(R.id.widget_ref_bar)).setProgress(125);
		// Accuracy is progress divided by 25000, so 7 gives 0.00028.
		assertEquals(7 / 25000.0, LocationControl.returnAccuracy(context), 0);
		// Progress 100 gives a rate of 300 seconds, shown as " 5 Minutes".
		assertEquals(300, LocationControl.returnRate(context));
		assertEquals(" 5 Minutes", text(s, R.id.loc_refresh_stat));
		assertEquals(125, ProfileControl.returnRate(context));
		// Progress 125 gives 125 seconds, and the label splits it as 2 minutes and 5 seconds; 121
		// below takes the singular "Second".
		assertEquals(" 2 Minutes and 5 Seconds", text(s, R.id.widget_ref_stat));
		((SeekBar) s.findViewById(R.id.widget_ref_bar)).setProgress(121);
		assertEquals(" 2 Minutes and 1 Second", text(s, R.id.widget_ref_stat));
		((SeekBar) s.findViewById(R.id.widget_ref_bar)).setProgress(3);
		// Progress 3 stores 120, not 3, so low settings are raised to 120 seconds.
		assertEquals(120, ProfileControl.returnRate(context));

		// Leaving the screen and coming back keeps every stored value.
		for (int progress : new int[] {7, 250}) {
			((SeekBar) s.findViewById(R.id.seekBar1)).setProgress(progress);
			settings.pause().stop().restart().resume();
			settings.pause().stop().destroy();
			// Rebuilding from the same intent proves that the bar is loaded from storage: 250
			// reads back as 0.01 and as progress 250.
			settings = Robolectric.buildActivity(ProfileControlSettings.class, intent).setup();
			s = settings.get();
			assertEquals(progress / 25000.0, LocationControl.returnAccuracy(context), 0);
			assertEquals(progress, ((SeekBar) s.findViewById(R.id.seekBar1)).getProgress());
		}
		// The loop only moved the accuracy bar, so both rates keep the values set earlier.
		assertEquals(300, LocationControl.returnRate(context));
		assertEquals(120, ProfileControl.returnRate(context));
	}
}
