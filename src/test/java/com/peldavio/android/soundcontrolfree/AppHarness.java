/*
 * Gives Robolectric tests the app's context, its default preferences and its audio and
 * notification managers, plus helpers that act as a user would. startFront builds FrontScreen and
 * picks a tab; click, tapRow and the other helpers act on a view and then drain the main looper,
 * so the work they post has run before the next assertion. started and openFromMenu follow the
 * intent a tap produced in order to build the next activity. await polls a condition for work that
 * finishes on other threads.
 */
package com.peldavio.android.soundcontrolfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: the app's context and FrontScreen, and a user's taps on them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	Application context = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Both stay null until startFront runs, so the helpers that take no activity need startFront
	 * first.
	 */
	ActivityController<FrontScreen> front;
	FrontScreen screen;

	/** Starts FrontScreen as the launcher does and shows one of its tabs. */
	void startFront(int tab) {
		// setup drives the activity through create, start, post-create, resume and visible, as a
		// launch does.
		front = Robolectric.buildActivity(FrontScreen.class).setup();
		screen = front.get();
		// The tab index follows FrontScreen's TABS order: 0 Volume, 1 Profiles, 2 Timers, 3
		// Locations.
		screen.getSupportActionBar().setSelectedNavigationItem(tab);
		// Runs the posted fragment transaction, so the chosen home's views exist before any
		// findViewById.
		idle();
	}

	void twoProfiles() {
		// Home leaves media at 3 and Car at 11, with ring 6 for Car, the levels the tests check
		// after applying each profile.
		ProfileControl.createProfile(context, 0, "Home", 2, 2, 2, 3, 2, 2, 2, "never");
		ProfileControl.createProfile(context, 1, "Car", 6, 6, 6, 11, 6, 6, 6, "never");
	}

	void idle() {
		// Runs every task queued on the main looper up to now, including those posted by the click
		// or tap just performed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	int textColor(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getCurrentTextColor();
	}

	void tapRow(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The adapter builds the row's view, and the position doubles as the row id, so the list's
		// item click listener gets the same call a real touch would give it.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	Object row(Activity activity, int position) {
		return ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getItem(position);
	}

	/** Builds the activity that a tap started from the given one. */
	<T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the queue, so each call checks the next
		// activity that was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the recorded intent passes its extras on to the new activity.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Opens the settings screen behind FrontScreen's menu item, as the user's tap does. */
	<T extends Activity> ActivityController<T> openFromMenu(int item, Class<T> type) {
		// clickMenuItem runs onOptionsItemSelected with that id; id 5 starts
		// ProfileControlSettings.
		assertTrue(shadowOf(screen).clickMenuItem(item));
		// Moves FrontScreen to stopped, as the system does once another activity covers it;
		// backToFront brings it back.
		front.pause().stop();
		return started(screen, type);
	}

	void backToFront(ActivityController<?> settings) {
		// The settings screen is destroyed before FrontScreen resumes, so onResume reads the
		// values the settings just stored.
		settings.pause().stop().destroy();
		front.restart().resume();
		idle();
	}

	/** The same taps and reads on FrontScreen itself. */
	void click(int id) {
		click(screen, id);
	}

	String text(int id) {
		return text(screen, id);
	}

	void tapRow(int position) {
		tapRow(screen, position);
	}

	void await(Callable<Boolean> condition) throws Exception {
		// Polls up to 100 times at 50 ms, about five seconds, and idles the main looper each time
		// so that callbacks posted from background threads can run; the final assert fails the
		// test if the condition never holds.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(condition.call());
	}

	String startedService() {
		// Takes the next started-service intent off the queue; stoppedService does the same for
		// stopped services.
		return shadowOf(context).getNextStartedService().getComponent().getClassName();
	}

	String stoppedService() {
		return shadowOf(context).getNextStoppedService().getComponent().getClassName();
	}
}
