/*
 * Exercises the front screen's Timers tab, the alarms it schedules with AlarmManager, and the
 * receivers for boot, package replacement and phone state, all through Robolectric shadows. Every
 * test starts from twoProfiles, in which profile 0 shows as Home and profile 1 as Car. Each test
 * creates timers through the tab or through TimeControl, finds their alarms on the shadow
 * AlarmManager by request code, and fires them. It then checks the stream levels and notification
 * 7. Expected trigger times come from next and are compared to whole seconds.
 */
package com.peldavio.android.soundcontrolfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.GregorianCalendar;

import net.simonvt.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The Timers tab, the alarm it sets, and the boot, update and ringing receivers. */
public class TimersTest extends AppHarness {

	/**
	 * Read through shadowOf to list, match and fire the scheduled alarms, and taken from the
	 * harness context when the test object is built.
	 */
	AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

	@Before
	public void profiles() {
		twoProfiles();
	}

	/**
	 * Opens the rename popup from the timer name, types into it, and closes it with the given
	 * button; both save and cancel must dismiss the popup.
	 */
	private void rename(String name, int button) {
		click(R.id.timeName);
		PopupWindow popup = shadowOf(context).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((EditText) popup.getContentView().findViewById(R.id.windowNamer)).setText(name);
		popup.getContentView().findViewById(button).performClick();
		assertFalse(popup.isShowing());
	}

	/**
	 * Sets the on-screen picker, whose hour and minute the timer stores when it is switched on.
	 */
	private void setTime(int hour, int minute) {
		TimePicker picker = (TimePicker) screen.findViewById(R.id.timePicker1);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
	}

	/**
	 * Today at hour:minute with the seconds zeroed, moved to the next day if that time has passed;
	 * at 08:00, next(7, 30) is 07:30 tomorrow. Milliseconds keep their current value, so callers
	 * divide by 1000.
	 */
	private static long next(int hour, int minute) {
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		if (cal.before(new GregorianCalendar()))
			cal.add(Calendar.DATE, 1);
		return cal.getTimeInMillis();
	}

	/**
	 * Matches alarms by the request code of their PendingIntent, which these tests treat as the
	 * timer index; returns null when that timer has no alarm.
	 */
	private ScheduledAlarm alarmFor(int timer) {
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
			if (shadowOf(alarm.operation).getRequestCode() == timer)
				return alarm;
		return null;
	}

	/**
	 * Counts the receivers registered for the alarm action, so that switching a timer off can be
	 * checked to undo the registration made by switching it on.
	 */
	private int alarmReceivers() {
		return shadowOf(context).getReceiversForIntent(new Intent("ALARM_INTENT_SOUND_CONTROL")).size();
	}

	@Test
	public void timersAreNamedScheduledFiredCancelledAndDeleted() {
		// Argument 2 opens the Timers tab, whose editing pane stays invisible until a row is
		// tapped.
		startFront(2);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.TimeLayout).getVisibility());
		tapRow(0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.TimeLayout).getVisibility());
		assertEquals("Timer 0", text(R.id.timeNameLarge));
		rename("Morning", R.id.windowSave);
		assertEquals("Morning", TimeControl.returnTimerName(context, 0));
		assertEquals("Morning", text(R.id.timeNameLarge));
		rename("Ignored", R.id.windowCancel);
		assertEquals("Morning", TimeControl.returnTimerName(context, 0));

		// Right steps to "Car", tapping the text chooses it, and On stores and schedules the timer.
		assertEquals("Home", text(R.id.profileTimeText));
		click(R.id.rightButton);
		assertEquals("Car", text(R.id.profileTimeText));
		// Stepping only previews a profile, drawn in the non-selected colour; tapping the text
		// selects it. Stepping right past the last profile wraps to Home, and left wraps back to
		// Car.
		assertEquals(ColorControl.nonSelectedPCTextColor(context), textColor(screen, R.id.profileTimeText));
		click(R.id.profileTimeText);
		assertEquals(ColorControl.selectedPCTextColor(context), textColor(screen, R.id.profileTimeText));
		click(R.id.rightButton);
		assertEquals("Home", text(R.id.profileTimeText));
		click(R.id.leftButton);
		assertEquals("Car", text(R.id.profileTimeText));
		setTime(7, 30);
		// twelveBox makes the alarm repeat every 12 h, or 43,200,000 ms.
		click(R.id.twelveBox);
		int receivers = alarmReceivers();
		click(R.id.toggleButton1);
		assertEquals("On", text(R.id.toggleButton1));
		assertTrue(TimeControl.getTimerOn(context, 0));
		assertEquals(7, TimeControl.returnHours(context, 0));
		assertEquals(30, TimeControl.returnMinutes(context, 0));
		assertEquals(1, TimeControl.returnTimerProfile(context, 0));
		assertTrue(TimeControl.returnTwelve(context, 0));
		ScheduledAlarm morning = alarmFor(0);
		assertEquals(next(7, 30) / 1000, morning.triggerAtTime / 1000);
		assertEquals(12 * 60 * 60 * 1000L, morning.interval);
		// The system fires the alarm's PendingIntent: the timer's profile is applied.
		LayoutControl.setTimeNotif(context, true);
		ProfileControl.setVolume(context, 0, 0);
		// Profile 0 is applied first, so applying Car is a visible change: ring 6 and music 11.
		shadowOf(alarms).fireAlarm(morning);
		idle();
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Notification 7 carries the timer message, with two spaces between the name and
		// "triggered.".
		Notification n = shadowOf(notifications).getNotification(7);
		assertEquals("Time Control", shadowOf(n).getContentTitle());
		assertEquals("Morning  triggered.", shadowOf(n).getContentText());

		tapRow(1);
		assertEquals("Timer 1", text(R.id.timeNameLarge));
		setTime(22, 15);
		click(R.id.toggleButton1);
		ScheduledAlarm evening = alarmFor(1);
		assertEquals(next(22, 15) / 1000, evening.triggerAtTime / 1000);
		// No repeat box is ticked, so the evening alarm fires once, with interval 0; its profile
		// stays 0 (Home) because it was never changed.
		assertEquals(0, evening.interval);
		assertEquals(0, TimeControl.returnTimerProfile(context, 1));

		shadowOf(alarms).fireAlarm(evening);
		idle();
		// Evening applies Home, which brings music back to 3.
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Pressing On again cancels the alarm.
		tapRow(0);
		// Timer 0 is on, so the toggle switches it off, cancels its alarm and removes its
		// receiver, back to the count taken before it was switched on. Evening already fired as a
		// one-shot, so no alarms remain.
		click(R.id.toggleButton1);
		assertEquals("Off", text(R.id.toggleButton1));
		assertNull(alarmFor(0));
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertEquals(receivers, alarmReceivers());

		// Deleting timer 0 shifts timer 1 down to index 0 with its name and hour, and the add row
		// moves to position 1.
		click(R.id.deleteTimer);
		assertEquals(1, TimeControl.returnNumTimers(context));
		assertEquals("Timer 1", TimeControl.returnTimerName(context, 0));
		assertEquals(22, TimeControl.returnHours(context, 0));
		assertEquals("Add New Timer", row(screen, 1));
	}

	@Test
	public void aOneShotTimerSwitchesOffWhenItFiresAndARepeatingOneStaysOn() {
		// Timer 0 has no repeat box. Timer 1 has twelveBox and then twentyfourBox clicked, and its
		// interval is still 12 h. After both fire, the one-shot timer shows Off and the repeating
		// one stays On.
		startFront(2);
		tapRow(0);
		click(R.id.toggleButton1);
		tapRow(1);
		click(R.id.twelveBox);
		click(R.id.twentyfourBox);
		click(R.id.toggleButton1);
		assertEquals(12 * 60 * 60 * 1000L, alarmFor(1).interval);
		shadowOf(alarms).fireAlarm(alarmFor(0));
		shadowOf(alarms).fireAlarm(alarmFor(1));
		idle();
		tapRow(0);
		assertEquals("Off", text(R.id.toggleButton1));
		tapRow(1);
		assertEquals("On", text(R.id.toggleButton1));
	}

	@Test
	public void twoTimersSwitchedOnInOneVisitEachFireTheirOwnProfileAndName() {
		// Both timers are switched on within one visit, and firing timer 0 must apply its own
		// profile (Car, music 11) and its own name, not timer 1's.
		LayoutControl.setTimeNotif(context, true);
		startFront(2);
		tapRow(0);
		rename("Morning", R.id.windowSave);
		click(R.id.rightButton);
		click(R.id.toggleButton1);
		tapRow(1);
		rename("Evening", R.id.windowSave);
		click(R.id.toggleButton1);
		ProfileControl.setVolume(context, 0, 0);
		shadowOf(alarms).fireAlarm(alarmFor(0));
		idle();
		assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("Morning  triggered.", shadowOf(shadowOf(notifications).getNotification(7)).getContentText());
	}

	/** Morning (On, Home), Evening (Off, Car) and Nap (On, 13:00 daily, Car), scheduled at boot; Delete on Evening. */
	private void deleteTheMiddleOfThreeTimers() {
		TimeControl.createTimer(context, 0, 7, 30, 0, false, false, "Morning");
		TimeControl.createTimer(context, 1, 22, 15, 1, false, false, "Evening");
		TimeControl.createTimer(context, 2, 13, 0, 1, false, true, "Nap");
		TimeControl.setTimerOn(context, 0, true);
		TimeControl.setTimerOn(context, 2, true);
		// The boot broadcast schedules alarms for timers 0 and 2, which are on, before the tab
		// opens.
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		startFront(2);
		// Row 1 is Evening, which is off, and deleting it shifts Nap from index 2 to 1.
		tapRow(1);
		click(R.id.deleteTimer);
	}

	@Test
	public void afterDeleteThePaneShowsTheTimerNowSelected() {
		deleteTheMiddleOfThreeTimers();
		// After the delete, the selection falls back to timer 0, and the pane shows Morning with
		// its profile in the selected colour.
		assertEquals(0, TimeControl.getTimerEdited(context));
		assertEquals("Morning", text(R.id.timeNameLarge));
		assertEquals("Home", text(R.id.profileTimeText));
		assertEquals(ColorControl.selectedPCTextColor(context), textColor(screen, R.id.profileTimeText));
	}

	@Test
	public void deleteKeepsEachTimersOwnOnFlagAndAlarm() {
		deleteTheMiddleOfThreeTimers();
		// Nap's on flag and alarm move with it to index 1: no alarm keeps request code 2, and the
		// alarm at 1 fires at 13:00 with Nap's name and Car's music 11.
		assertTrue(TimeControl.getTimerOn(context, 1));
		assertNull(alarmFor(2));
		assertEquals(next(13, 0) / 1000, alarmFor(1).triggerAtTime / 1000);
		LayoutControl.setTimeNotif(context, true);
		shadowOf(alarms).fireAlarm(alarmFor(1));
		idle();
		assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("Nap  triggered.", shadowOf(shadowOf(notifications).getNotification(7)).getContentText());

		// Deleting Morning, which is on, leaves no alarm of its own behind.
		click(R.id.deleteTimer);
		// The selection is Morning, at index 0, and after deleting it exactly one alarm remains,
		// none with request code 1.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertNull(alarmFor(1));
	}

	@Test
	public void bootRestoresNotificationAlarmsAndLocations() {
		// Timers 0 and 2 are on, and timer 1 is off and must get no alarm. Wake's last flag makes
		// its alarm repeat every 24 h.
		TimeControl.createTimer(context, 0, 6, 45, 1, false, true, "Wake");
		TimeControl.createTimer(context, 1, 9, 0, 0, false, false, "Off one");
		TimeControl.createTimer(context, 2, 18, 5, 0, false, false, "Evening");
		TimeControl.setTimerOn(context, 0, true);
		TimeControl.setTimerOn(context, 2, true);
		// With this flag set, boot must post the profile notification, id 1.
		prefs.edit().putBoolean("ProfileNotificationRunning", true).commit();
		LocationControl.createLocation(context, 0, 40.0, -3.0, 1, "Office");
		LocationControl.setLocationOn(context, 0, true);
		// Location 1, shown last on the Locations tab, is off.
		LocationControl.createLocation(context, 1, 51.5, -0.1, 0, "Cafe");
		// Location 0 is on, so boot must start LocationControl as a service even though the edited
		// location is off.
		LocationControl.setLocationEdited(context, 1);

		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(next(6, 45) / 1000, alarmFor(0).triggerAtTime / 1000);
		assertEquals(24 * 60 * 60 * 1000L, alarmFor(0).interval);
		assertEquals(next(18, 5) / 1000, alarmFor(2).triggerAtTime / 1000);
		assertNull(alarmFor(1));
		assertNotNull(shadowOf(notifications).getNotification(1));
		assertEquals(LocationControl.class.getName(), startedService());

		ProfileControl.setVolume(context, 0, 0);
		// The alarm scheduled at boot must apply profile 1 when it fires, moving music from 3 to
		// 11.
		shadowOf(alarms).fireAlarm(alarmFor(0));
		idle();
		assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void bootWithOneTimerOnRegistersOutsideTheBroadcastsOwnContext() {
		TimeControl.createTimer(context, 0, 6, 45, 1, false, false, "Wake");
		TimeControl.setTimerOn(context, 0, true);
		// Counted before the receiver runs, so the check below sees exactly the one receiver that
		// boot adds.
		int receivers = alarmReceivers();
		// The context that Android hands a manifest receiver refuses registrations.
		Context boot = new ContextWrapper(context) {
			@Override
			public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
				throw new ReceiverCallNotAllowedException("BroadcastReceiver components are not allowed to register to receive intents");
			}
		};
		// The receiver is called directly with a context that refuses registration. The alarm must
		// still be scheduled, and one receiver must still be registered, through another context.
		new DeviceStartReceiver().onReceive(boot, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(next(6, 45) / 1000, alarmFor(0).triggerAtTime / 1000);
		assertEquals(receivers + 1, alarmReceivers());
	}

	@Test
	public void bootWithNothingRunningStartsNothing() {
		// No timer or location is on and no notification flag is set, so boot schedules, posts and
		// starts nothing.
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertNull(shadowOf(notifications).getNotification(1));
		assertNull(shadowOf(context).getNextStartedService());
	}

	@Test
	public void packageUpdateReprobesStreamsAndRestartsAPlacedWidget() {
		// The stored probe result for the ring stream is cleared first, and the update broadcast
		// must probe again and store true.
		prefs.edit().putBoolean("has" + AudioManager.STREAM_RING, false).commit();
		context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		idle();
		assertTrue(prefs.getBoolean("has" + AudioManager.STREAM_RING, false));
		// No widget is flagged as placed yet, so no service starts.
		assertNull(shadowOf(context).getNextStartedService());

		prefs.edit().putBoolean("ProfileWidgetOut", true).commit();
		context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		idle();
		// With ProfileWidgetOut set, the same broadcast starts ProfileWidgetService.
		assertEquals(ProfileWidgetService.class.getName(), startedService());
	}

	@Test
	public void ringingRestoresTheUnlinkedLevelsOnALinkedDevice() {
		Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("state", TelephonyManager.EXTRA_STATE_RINGING);
		Intent idleCall = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("state", TelephonyManager.EXTRA_STATE_IDLE);
		// A device that ties ring to notification volume, with unlink chosen.
		prefs.edit().putBoolean("phoneTied", true).commit();
		// Stored levels are ring 5 and notification 2, and the live ring level is set to 2 to
		// differ from them.
		VolumeControl.unLinkPhoneAndNotif(context, true);
		VolumeControl.setVolumeLevel(context, AudioManager.STREAM_RING, 5, 0);
		VolumeControl.setVolumeLevel(context, AudioManager.STREAM_NOTIFICATION, 2, 0);
		audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
		// Ringing brings the ring level back to its stored 5, and returning to idle brings the
		// raised notification level back to its stored 2.
		context.sendBroadcast(ringing);
		idle();
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
		audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
		context.sendBroadcast(idleCall);
		idle();
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));

		// With unlink switched off, ringing leaves the live ring level at 1.
		VolumeControl.unLinkPhoneAndNotif(context, false);
		audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
		context.sendBroadcast(ringing);
		idle();
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
	}
}
