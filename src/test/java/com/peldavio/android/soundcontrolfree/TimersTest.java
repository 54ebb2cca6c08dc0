package com.peldavio.android.soundcontrolfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import net.simonvt.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The Timers tab, the alarm it sets, and the boot, update and ringing receivers. */
@RunWith(RobolectricTestRunner.class)
public class TimersTest {

	Application context = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	FrontScreen screen;

	@Before
	public void twoProfiles() {
		ProfileControl.createProfile(context, 0, "Home", 2, 2, 2, 3, 2, 2, 2, "never");
		ProfileControl.createProfile(context, 1, "Car", 6, 6, 6, 11, 6, 6, 6, "never");
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void tapRow(int position) {
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		list.performItemClick(null, position, position);
		idle();
	}

	private void rename(String name, int button) {
		click(R.id.timeName);
		PopupWindow popup = shadowOf(context).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((EditText) popup.getContentView().findViewById(R.id.windowNamer)).setText(name);
		popup.getContentView().findViewById(button).performClick();
		assertFalse(popup.isShowing());
	}

	private void setTime(int hour, int minute) {
		TimePicker picker = (TimePicker) screen.findViewById(R.id.timePicker1);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
	}

	private static long next(int hour, int minute) {
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		if (cal.before(new GregorianCalendar()))
			cal.add(Calendar.DATE, 1);
		return cal.getTimeInMillis();
	}

	private ScheduledAlarm alarmFor(int timer) {
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("time_profile", -1) == timer)
				return alarm;
		return null;
	}

	@Test
	public void timersAreNamedScheduledFiredCancelledAndDeleted() {
		screen = Robolectric.buildActivity(FrontScreen.class).setup().get();
		screen.getSupportActionBar().setSelectedNavigationItem(2);
		idle();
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
		assertEquals(ColorControl.nonSelectedPCTextColor(context), ((TextView) screen.findViewById(R.id.profileTimeText)).getCurrentTextColor());
		click(R.id.profileTimeText);
		assertEquals(ColorControl.selectedPCTextColor(context), ((TextView) screen.findViewById(R.id.profileTimeText)).getCurrentTextColor());
		click(R.id.rightButton);
		assertEquals("Home", text(R.id.profileTimeText));
		click(R.id.leftButton);
		assertEquals("Car", text(R.id.profileTimeText));
		setTime(7, 30);
		click(R.id.twelveBox);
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
		shadowOf(alarms).fireAlarm(morning);
		idle();
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		Notification n = shadowOf(notifications).getNotification(7);
		assertEquals("Time Control", shadowOf(n).getContentTitle());
		assertEquals("Morning  triggered.", shadowOf(n).getContentText());

		tapRow(1);
		assertEquals("Timer 1", text(R.id.timeNameLarge));
		setTime(22, 15);
		click(R.id.toggleButton1);
		ScheduledAlarm evening = alarmFor(1);
		assertEquals(next(22, 15) / 1000, evening.triggerAtTime / 1000);
		assertEquals(0, evening.interval);
		assertEquals(0, TimeControl.returnTimerProfile(context, 1));

		shadowOf(alarms).fireAlarm(evening);
		idle();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Pressing On again cancels the alarm.
		tapRow(0);
		click(R.id.toggleButton1);
		assertEquals("Off", text(R.id.toggleButton1));
		assertNull(alarmFor(0));
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

		click(R.id.deleteTimer);
		assertEquals(1, TimeControl.returnNumTimers(context));
		assertEquals("Timer 1", TimeControl.returnTimerName(context, 0));
		assertEquals(22, TimeControl.returnHours(context, 0));
		assertEquals("Add New Timer", ((ListView) screen.findViewById(android.R.id.list)).getAdapter().getItem(1));
	}

	@Test
	public void bothRepeatsMakeATwelveHourAlarm() {
		screen = Robolectric.buildActivity(FrontScreen.class).setup().get();
		screen.getSupportActionBar().setSelectedNavigationItem(2);
		idle();
		tapRow(0);
		click(R.id.twelveBox);
		click(R.id.twentyfourBox);
		assertTrue(((CheckBox) screen.findViewById(R.id.twentyfourBox)).isChecked());
		click(R.id.toggleButton1);
		assertEquals(12 * 60 * 60 * 1000L, alarmFor(0).interval);
	}

	@Test
	public void bootRestoresNotificationAlarmsAndLocations() {
		TimeControl.createTimer(context, 0, 6, 45, 1, false, true, "Wake");
		TimeControl.createTimer(context, 1, 9, 0, 0, false, false, "Off one");
		TimeControl.createTimer(context, 2, 18, 5, 0, false, false, "Evening");
		TimeControl.setTimerOn(context, 0, true);
		TimeControl.setTimerOn(context, 2, true);
		prefs.edit().putBoolean("ProfileNotificationRunning", true).commit();
		LocationControl.createLocation(context, 0, 40.0, -3.0, 1, "Office");
		LocationControl.setLocationOn(context, 0, true);

		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(next(6, 45) / 1000, alarmFor(0).triggerAtTime / 1000);
		assertEquals(24 * 60 * 60 * 1000L, alarmFor(0).interval);
		assertEquals(next(18, 5) / 1000, alarmFor(2).triggerAtTime / 1000);
		assertNull(alarmFor(1));
		assertNotNull(shadowOf(notifications).getNotification(1));
		assertEquals(LocationControl.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());

		ProfileControl.setVolume(context, 0, 0);
		shadowOf(alarms).fireAlarm(alarmFor(0));
		idle();
		assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void bootWithNothingRunningStartsNothing() {
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertNull(shadowOf(notifications).getNotification(1));
		assertNull(shadowOf(context).getNextStartedService());
	}

	@Test
	public void packageUpdateReprobesStreamsAndRestartsAPlacedWidget() {
		prefs.edit().putBoolean("has" + AudioManager.STREAM_RING, false).commit();
		context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		idle();
		assertTrue(prefs.getBoolean("has" + AudioManager.STREAM_RING, false));
		assertNull(shadowOf(context).getNextStartedService());

		prefs.edit().putBoolean("ProfileWidgetOut", true).commit();
		context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		idle();
		assertEquals(ProfileWidgetService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void ringingRestoresTheUnlinkedLevelsOnALinkedDevice() {
		Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("state", TelephonyManager.EXTRA_STATE_RINGING);
		Intent idleCall = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("state", TelephonyManager.EXTRA_STATE_IDLE);
		// A device that ties ring to notification volume, with unlink chosen.
		prefs.edit().putBoolean("phoneTied", true).commit();
		VolumeControl.unLinkPhoneAndNotif(context, true);
		VolumeControl.setVolumeLevel(context, AudioManager.STREAM_RING, 5, 0);
		VolumeControl.setVolumeLevel(context, AudioManager.STREAM_NOTIFICATION, 2, 0);
		audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
		context.sendBroadcast(ringing);
		idle();
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
		audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
		context.sendBroadcast(idleCall);
		idle();
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));

		VolumeControl.unLinkPhoneAndNotif(context, false);
		audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
		context.sendBroadcast(ringing);
		idle();
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
	}
}
