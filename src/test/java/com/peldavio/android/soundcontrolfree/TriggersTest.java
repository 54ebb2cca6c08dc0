/*
 * Exercises the trigger editor, which stores each ticked event under its own preference key as a
 * profile index, and the six listener services that apply that profile when their broadcast
 * arrives. The test drains Robolectric's started and stopped service queues to check which
 * listeners each save starts or stops. A shared helper sets a baseline volume, creates a listener,
 * sends its event and compares the ring and media levels, then repeats the event after the
 * listener is destroyed. Further tests cover states no profile holds, the lock profile at index
 * -1, and each listener's running flag.
 */
package com.peldavio.android.soundcontrolfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The trigger editor and the six event triggers with their listener services. */
public class TriggersTest extends AppHarness {

	@Before
	public void profiles() {
		twoProfiles();
	}

	/**
	 * Steps from the front screen into the editor: tap the profile's row, then its edit-triggers
	 * button; the returned controller wraps the activity that click launched.
	 */
	private ActivityController<TriggerEditor> openEditor(int profile) {
		tapRow(screen, profile);
		click(screen, R.id.editTriggers);
		return started(screen, TriggerEditor.class);
	}

	/**
	 * Each getNextStartedService call removes one intent from the queue, so this empties it, and a
	 * later call sees only services started after this one. Names come back short, such as
	 * ".HeadsetListener".
	 */
	private List<String> startedServices() {
		List<String> names = new ArrayList<String>();
		Intent i;
		while ((i = shadowOf(context).getNextStartedService()) != null)
			names.add(i.getComponent().getShortClassName());
		return names;
	}

	@Test
	public void editorStoresTicksStartsAndStopsListeners() {
		startFront(1);
		ActivityController<TriggerEditor> editor = openEditor(1);
		TriggerEditor e = editor.get();
		for (int id : new int[] {R.id.headIn, R.id.airOn, R.id.powerIn, R.id.screenOff})
			e.findViewById(id).performClick();
		e.findViewById(R.id.SaveButton).performClick();
		assertTrue(e.isFinishing());
		// The -2 default tells "never stored" apart from real indexes, which include profile 0 and
		// the lock profile -1.
		assertEquals(1, prefs.getInt("HeadSetIn", -2));
		assertEquals(1, prefs.getInt("AirplaneOn", -2));
		assertEquals(1, prefs.getInt("PowerIn", -2));
		assertEquals(1, prefs.getInt("ScreenOff", -2));
		// Unticked boxes leave their keys unwritten on a first save.
		assertEquals(-2, prefs.getInt("HeadSetOut", -2));
		assertEquals(-2, prefs.getInt("ScreenOn", -2));
		List<String> started = startedServices();
		assertTrue(started.toString(), started.containsAll(Arrays.asList(".HeadsetListener",
				".AirplaneListener", ".PowerInListener", ".ScreenOffListener")));
		// Power-out was not ticked, so its listener must not start.
		assertFalse(started.contains(".PowerOutListener"));
		editor.pause().stop().destroy();

		// Profile 0 takes headset-out; reopening profile 1 shows its ticks and drops headset-in.
		e = openEditor(0).get();
		e.findViewById(R.id.headOut).performClick();
		e.findViewById(R.id.SaveButton).performClick();
		e = openEditor(1).get();
		assertTrue(((CheckBox) e.findViewById(R.id.headIn)).isChecked());
		assertTrue(((CheckBox) e.findViewById(R.id.powerIn)).isChecked());
		assertFalse(((CheckBox) e.findViewById(R.id.headOut)).isChecked());
		while (shadowOf(context).getNextStoppedService() != null);
		e.findViewById(R.id.headIn).performClick();
		e.findViewById(R.id.powerIn).performClick();
		e.findViewById(R.id.SaveButton).performClick();
		// The expected value differs from the default of 5, so unticking writes -2 explicitly
		// rather than removing the key.
		assertEquals(-2, prefs.getInt("HeadSetIn", 5));
		assertEquals(0, prefs.getInt("HeadSetOut", -2));
		assertEquals(-2, prefs.getInt("PowerIn", 5));
		// Airplane-on was left ticked, so it keeps profile 1 from the first save.
		assertEquals(1, prefs.getInt("AirplaneOn", -2));
		List<String> stopped = new ArrayList<String>();
		Intent i;
		while ((i = shadowOf(context).getNextStoppedService()) != null)
			stopped.add(i.getComponent().getShortClassName());
		// Power-in is now held by no profile, so its listener stops; the headset listener keeps
		// running because profile 0 still holds headset-out.
		assertTrue(stopped.toString(), stopped.contains(".PowerInListener"));
		assertFalse(stopped.toString(), stopped.contains(".HeadsetListener"));

		// Cancel and the up arrow store nothing.
		e = openEditor(1).get();
		e.findViewById(R.id.powerOut).performClick();
		e.findViewById(R.id.CancelButton).performClick();
		assertTrue(e.isFinishing());
		e = openEditor(1).get();
		e.findViewById(R.id.powerOut).performClick();
		// clickMenuItem returns true only when the activity handled the up arrow.
		assertTrue(shadowOf(e).clickMenuItem(android.R.id.home));
		assertTrue(e.isFinishing());
		assertEquals(-2, prefs.getInt("PowerOut", -2));
	}

	/**
	 * The first setVolume call brings ring to the baseline of 2, so a switch shows as a change.
	 * create() runs only onCreate, which is enough for the listener to react. After destroy the
	 * same event must leave ring at 2, proving that only a running listener reacts. The event's
	 * action labels each failure.
	 */
	private void assertSwitches(Class<? extends Service> listener, Intent event, int expectedRing, int expectedMedia) {
		ProfileControl.setVolume(context, 0, 0);
		ServiceController<? extends Service> service = Robolectric.buildService(listener).create();
		context.sendBroadcast(event);
		idle();
		assertEquals(event.getAction(), expectedRing, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(event.getAction(), expectedMedia, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		service.destroy();
		ProfileControl.setVolume(context, 0, 0);
		context.sendBroadcast(event);
		idle();
		assertEquals(event.getAction(), 2, audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void eachTriggerAppliesItsProfileWhileItsListenerRuns() {
		TriggerControl.setHeadsetTrigger(context, "In", 1);
		TriggerControl.setHeadsetTrigger(context, "Out", 0);
		// 6 and 11 are the ring and media levels that profile 1 applies.
		assertSwitches(HeadsetListener.class, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1), 6, 11);
		// Profile 1 is applied first so that unplugging, which selects profile 0, shows as media
		// dropping from 11 to 3.
		ProfileControl.setVolume(context, 1, 0);
		// A fresh listener, since assertSwitches destroyed the one it built.
		Robolectric.buildService(HeadsetListener.class).create();
		context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		idle();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		TriggerControl.setAirplaneTrigger(context, "On", 1);
		TriggerControl.setAirplaneTrigger(context, "Off", 0);
		// The airplane broadcast carries no extras, so the setting is written first for the
		// receiver to read the new state.
		Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
		assertSwitches(AirplaneListener.class, new Intent("android.intent.action.AIRPLANE_MODE"), 6, 11);
		Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
		ProfileControl.setVolume(context, 1, 0);
		// The receiver is called directly; with the setting back at 0 it applies the "Off" profile
		// 0, taking media to 3.
		new AirplaneTrigger().onReceive(context, new Intent("android.intent.action.AIRPLANE_MODE"));
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		TriggerControl.setPowerInTrigger(context, 1);
		assertSwitches(PowerInListener.class, new Intent(Intent.ACTION_POWER_CONNECTED), 6, 11);
		TriggerControl.setPowerOutTrigger(context, 1);
		assertSwitches(PowerOutListener.class, new Intent(Intent.ACTION_POWER_DISCONNECTED), 6, 11);
		TriggerControl.setScreenOnTrigger(context, 1);
		// The screen-on trigger reacts to the user-present broadcast, not to the screen turning
		// on.
		assertSwitches(ScreenOnListener.class, new Intent(Intent.ACTION_USER_PRESENT), 6, 11);
		TriggerControl.setScreenOffTrigger(context, 1);
		assertSwitches(ScreenOffListener.class, new Intent(Intent.ACTION_SCREEN_OFF), 6, 11);
	}

	/**
	 * Starts from profile 1 (ring 6, media 11); neither event may move those levels.
	 */
	private void assertUnplugAndAirplaneOffChangeNothing() {
		ProfileControl.setVolume(context, 1, 0);
		context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		context.sendBroadcast(new Intent("android.intent.action.AIRPLANE_MODE"));
		idle();
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void aHeadsetOrAirplaneStateThatNoProfileHoldsChangesNothing() {
		TriggerControl.setHeadsetTrigger(context, "In", 1);
		TriggerControl.setAirplaneTrigger(context, "On", 1);
		Robolectric.buildService(HeadsetListener.class).create();
		Robolectric.buildService(AirplaneListener.class).create();
		assertUnplugAndAirplaneOffChangeNothing();
		// Ticked and then unticked.
		TriggerControl.setHeadsetTrigger(context, "Out", 0);
		TriggerControl.setHeadsetInactive(context, "Out", 0);
		TriggerControl.setAirplaneTrigger(context, "Off", 0);
		TriggerControl.setAirplaneInactive(context, "Off", 0);
		assertUnplugAndAirplaneOffChangeNothing();
	}

	@Test
	public void lockProfileIsAppliedOnlyWhileTheLockIsOnWithItsTrigger() {
		// Index -1 is the lock profile; its ring 4 and media 9 are the levels expected once it
		// applies.
		ProfileControl.editProfile(context, -1, "Lock", 4, 4, 4, 9, 4, 4, 4, "never");
		TriggerControl.setHeadsetTrigger(context, "In", -1);
		TriggerControl.setPowerInTrigger(context, -1);
		// With the lock off, a trigger pointing at -1 changes nothing, so ring and media stay at
		// the baseline 2 and 3.
		assertSwitches(HeadsetListener.class, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1), 2, 3);
		VolumeLockControl.setLockOn(context, true);
		// Turning the lock on is not enough; its trigger flag must also be set.
		assertSwitches(PowerInListener.class, new Intent(Intent.ACTION_POWER_CONNECTED), 2, 3);
		VolumeLockControl.setTrigger(context, true);
		assertSwitches(HeadsetListener.class, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1), 4, 9);
		assertSwitches(PowerInListener.class, new Intent(Intent.ACTION_POWER_CONNECTED), 4, 9);
		// A headset event without a plug state is no plug event.
		ProfileControl.setVolume(context, 0, 0);
		Robolectric.buildService(HeadsetListener.class).create();
		context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
		idle();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void eachListenerRecordsThatItRunsUnderItsOwnKey() {
		Object[][] listeners = {{HeadsetListener.class, "HeadSetTrigOn"}, {AirplaneListener.class, "AirplaneTrigOn"},
				{PowerInListener.class, "PowerInTrigOn"}, {PowerOutListener.class, "PowerOutTrigOn"},
				{ScreenOnListener.class, "ScreenOnTrigOn"}, {ScreenOffListener.class, "ScreenOffTrigOn"}};
		for (Object[] l : listeners) {
			@SuppressWarnings("unchecked")
			ServiceController<? extends Service> service = Robolectric.buildService((Class<? extends Service>) l[0]).create();
			for (Object[] other : listeners)
				assertEquals(l[1] + " running, " + other[1], other == l, prefs.getBoolean((String) other[1], false));
			service.destroy();
			// The default is true, so a false result means destroy wrote false.
			assertFalse((String) l[1], prefs.getBoolean((String) l[1], true));
		}
		// A running listener is not started twice; a stopped one is started again.
		ServiceController<ScreenOffListener> screenOff = Robolectric.buildService(ScreenOffListener.class).create();
		TriggerControl.setScreenOffTrigger(context, 0);
		TriggerControl.setScreenOnTrigger(context, 0);
		assertEquals("[.ScreenOnListener]", startedServices().toString());
		screenOff.destroy();
		TriggerControl.setScreenOffTrigger(context, 1);
		assertEquals("[.ScreenOffListener]", startedServices().toString());
	}
}
