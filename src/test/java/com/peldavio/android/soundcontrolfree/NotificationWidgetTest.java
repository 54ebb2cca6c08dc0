/*
 * Tests the ongoing profile notification, id 1, and the home-screen profile widget over three
 * profiles: Home, Car and Gym, with media levels 3, 11 and 14. The notification's RemoteViews are
 * inflated into real views, and their buttons are clicked to fire the pending intents behind them.
 * The widget is hosted through Robolectric's shadow AppWidgetManager, with a subclass that
 * delivers updates addressed to the provider, and the test builds ProfileWidgetService itself.
 */
package com.peldavio.android.soundcontrolfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The ongoing profile notification and the home-screen widget. */
public class NotificationWidgetTest extends AppHarness {

	@Before
	public void threeProfiles() {
		twoProfiles();
		// Gym's media level is 14, the value the tests read after applying it.
		ProfileControl.createProfile(context, 2, "Gym", 4, 4, 4, 14, 4, 4, 4, "never");
	}

	/** The ongoing notification as the status bar would draw it. */
	private View notificationView() {
		Notification n = shadowOf(notifications).getNotification(1);
		// apply inflates a fresh view from the latest posted notification on every call, so each
		// read sees the current state.
		return n.contentView.apply(context, null);
	}

	private String shown() {
		return ((TextView) notificationView().findViewById(R.id.TitleText)).getText().toString();
	}

	private void tap(int button) {
		// performClick returns true only when a click listener is attached, so the assert shows
		// the button is wired to an intent.
		assertTrue(notificationView().findViewById(button).performClick());
		idle();
	}

	@Test
	public void notificationStepsSelectsOpensAndGoesAway() {
		startFront(1);
		for (int profile : new int[] {0, 2}) {
			tapRow(screen, profile);
			// A profile's notification box starts checked, meaning hidden, so clicking it shows
			// Home and then Gym in the notification.
			click(screen, R.id.hiddenNotificationBox);
		}
		Notification n = shadowOf(notifications).getNotification(1);
		// FLAG_ONGOING_EVENT keeps the notification from being swiped away.
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals("Home", shown());

		// Car is hidden from the notification, so right goes Home, Gym, Home; left goes back to Gym.
		tap(R.id.rightButton);
		assertEquals("Gym", shown());
		tap(R.id.rightButton);
		assertEquals("Home", shown());
		tap(R.id.leftButton);
		assertEquals("Gym", shown());
		// Center applies the shown profile, Gym's media 14, and switches the title to the
		// selected-profile color.
		tap(R.id.centerButton);
		assertEquals(14, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(ColorControl.selectedNotificationTextColor(context),
				((TextView) notificationView().findViewById(R.id.TitleText)).getCurrentTextColor());

		// Open selects while the notification is not linked, and opens FrontScreen once it is.
		tap(R.id.leftButton);
		assertEquals("Home", shown());
		tap(R.id.app_open);
		// Unlinked, open applies the shown profile, Home's media 3, and starts no activity.
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertNull(shadowOf(context).getNextStartedActivity());
		ProfileControl.setNotificationLinked(context, true);
		tap(R.id.rightButton);
		tap(R.id.app_open);
		Intent open = shadowOf(context).getNextStartedActivity();
		assertEquals(FrontScreen.class.getName(), open.getComponent().getClassName());
		// Linked, open only starts FrontScreen: Gym is shown but not applied, so media stays at 3.
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// With the lock in the notification, the lock entry comes after the last profile.
		VolumeLockControl.setLockInNotification(context, true);
		// Gym is the last visible profile, so one more step right reaches the lock entry.
		tap(R.id.rightButton);
		assertEquals("Lock Off", shown());
		tap(R.id.centerButton);
		assertEquals("Lock On", shown());
		assertTrue(VolumeLockControl.returnOn(context));
		// While the lock is on, a profile cannot be chosen from the notification.
		tap(R.id.rightButton);
		// Two steps right go from the lock to Home and then to Gym.
		tap(R.id.rightButton);
		assertEquals("Gym", shown());
		tap(R.id.centerButton);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		tap(R.id.leftButton);
		tap(R.id.leftButton);
		assertEquals("Lock On", shown());
		tap(R.id.centerButton);
		assertFalse(VolumeLockControl.returnOn(context));
		// Turning the lock off stops the VolumeLockActive service.
		assertEquals(VolumeLockActive.class.getName(), stoppedService());

		for (int profile : new int[] {0, 2}) {
			tapRow(screen, profile);
			// The boxes are unchecked now, since both profiles are shown; clicking them hides both
			// again.
			assertFalse(((CheckBox) screen.findViewById(R.id.hiddenNotificationBox)).isChecked());
			click(screen, R.id.hiddenNotificationBox);
		}
		// With every profile hidden again, notification 1 is removed.
		assertNull(shadowOf(notifications).getNotification(1));
	}

	@Test
	public void arrowsStopWhenEveryProfileIsHidden() {
		// Each profile starts hidden from the notification; here all are hidden from the widget too.
		ProfileNotificationService.notificationStart(context);
		tap(R.id.rightButton);
		assertEquals("Car", shown());
		for (int profile = 0; profile < 3; profile++)
			ProfileControl.setHidden(context, profile, true);
		// The explicit component makes the broadcast reach the ProfileWidget receiver, with the
		// action string as it stands.
		context.sendBroadcast(new Intent("ActionRecieverLeft").setComponent(new ComponentName(context, ProfileWidget.class)));
		idle();
		// With all three profiles hidden, the left step must still return; the test expects the
		// stored widget position to stay at 2.
		assertEquals(2, prefs.getInt("ProfileWidgetProgress", 0));
	}

	@Test
	public void singleProfileNotificationAppliesItsProfile() throws Exception {
		ProfileControl.setOldNotificationHidden(context, 1, false);
		ProfileNotificationService.updateSingle(context);
		Notification n = shadowOf(notifications).getNotification(1);
		assertEquals("Car", shadowOf(n).getContentTitle());
		// The single-profile notification names Car, and only Car's notification flag is cleared.
		assertEquals("Click to select Car", shadowOf(n).getContentText());
		assertFalse(ProfileControl.returnNotificationHidden(context, 1));
		assertTrue(ProfileControl.returnNotificationHidden(context, 0));
		// send fires the PendingIntent, and idle runs its delivery, which applies Car: media 11,
		// ring 6.
		n.contentIntent.send();
		idle();
		assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	/**
	 * Set by the widget test before widgetText and press use it.
	 */
	private View widget;

	private String widgetText(int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private void press(int button) {
		assertTrue(widget.findViewById(button).performClick());
		idle();
	}

	/**
	 * Robolectric's widget host leaves out what the system does with an update addressed to the
	 * provider: apply it to every widget of that provider.
	 */
	@Implements(AppWidgetManager.class)
	public static class ProviderUpdatingWidgetManager extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// getAppWidgetIds lists the ids created for the provider, so the test's widget
			// receives the update that was addressed to the provider.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	@Test
	@Config(shadows = ProviderUpdatingWidgetManager.class)
	public void widgetDrawsStepsSelectsLocksAndGoesAway() throws Exception {
		// Colors are stored before the widget exists, so its first draw already uses them.
		ColorControl.setInnerWidgetColor(context, "#FF102030");
		ColorControl.setSelectedWidgetTitleColor(context, "#FF00FF00");
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int id = shadowOf(manager).createWidget(ProfileWidget.class, R.layout.profile_widget);
		widget = shadowOf(manager).getViewFor(id);
		// Creating the widget records a start of ProfileWidgetService, but the shadow does not run
		// it, so the service is built and created on the next line.
		assertEquals(ProfileWidgetService.class.getName(), startedService());
		ServiceController<ProfileWidgetService> service = Robolectric.buildService(ProfileWidgetService.class).create();
		try {
			assertTrue(prefs.getBoolean("ProfileWidgetOut", false));
			await(new Callable<Boolean>() {
				public Boolean call() {
					return widgetText(R.id.TitleText).equals("Home");
				}
			});
			// The extra wait lets later updates, such as the background color, land after the
			// title appears.
			Thread.sleep(200);
			idle();
			assertEquals(0xFF102030, ((ColorDrawable) widget.findViewById(R.id.innerWidgetLayout).getBackground()).getColor());
			assertEquals(" 0 ", widgetText(R.id.textView6));
			assertEquals("1 ", widgetText(R.id.textView7));
			// At Home, index 0, textView6 holds the current index, textView7 the next, 1, and
			// textView5 the previous, which wraps round to 2.
			assertEquals(" 2", widgetText(R.id.textView5));

			press(R.id.rightBigButton);
			assertEquals("Car", widgetText(R.id.TitleText));
			assertEquals(" 1 ", widgetText(R.id.textView6));
			press(R.id.centerButton);
			assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			assertEquals(0xFF00FF00, ((TextView) widget.findViewById(R.id.TitleText)).getCurrentTextColor());
			press(R.id.leftBigButton);
			press(R.id.leftBigButton);
			// Two steps left from Car pass Home and wrap round to Gym.
			assertEquals("Gym", widgetText(R.id.TitleText));
			press(R.id.app_open);
			// Unlinked, open applies Gym's media 14, as in the notification.
			assertEquals(14, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

			ProfileControl.setWidgetLinked(context, true);
			press(R.id.app_open);
			assertEquals(FrontScreen.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());

			VolumeLockControl.setLockInWidget(context, true);
			press(R.id.rightBigButton);
			assertEquals("Lock Off", widgetText(R.id.TitleText));
			press(R.id.centerButton);
			assertEquals("Lock On", widgetText(R.id.TitleText));
			assertTrue(VolumeLockControl.returnOn(context));
			// Turning the lock on stores the current media level, 14, under profile -1 and starts
			// VolumeLockActive.
			assertEquals(14, ProfileControl.returnVolumeLevels(context, -1, "Media"));
			assertEquals(VolumeLockActive.class.getName(), startedService());
			press(R.id.centerButton);
			assertEquals("Lock Off", widgetText(R.id.TitleText));
			assertFalse(VolumeLockControl.returnOn(context));
			assertEquals(VolumeLockActive.class.getName(), stoppedService());

			// The disabled broadcast clears ProfileWidgetOut and stops ProfileWidgetService.
			context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
					.setComponent(new ComponentName(context, ProfileWidget.class)));
			idle();
			assertFalse(prefs.getBoolean("ProfileWidgetOut", true));
			assertEquals(ProfileWidgetService.class.getName(), stoppedService());
		} finally {
			// Destroyed in finally so the service is torn down even when an assertion fails.
			service.destroy();
		}
	}
}
