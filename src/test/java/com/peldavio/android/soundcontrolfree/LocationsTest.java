package com.peldavio.android.soundcontrolfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The Locations tab and the LocationControl service, with Robolectric standing in for the GPS. */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

	Application context = RuntimeEnvironment.getApplication();
	AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	LocationManager gps = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	FrontScreen screen;

	@Before
	public void twoProfilesAndAGps() {
		ProfileControl.createProfile(context, 0, "Home", 2, 2, 2, 3, 2, 2, 2, "never");
		ProfileControl.createProfile(context, 1, "Car", 6, 6, 6, 11, 6, 6, 6, "never");
		shadowOf(gps).setLocationEnabled(true);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		LocationControl.lat = 0;
		LocationControl.lon = 0;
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
		((ListView) screen.findViewById(android.R.id.list)).performItemClick(null, position, position);
		idle();
	}

	/** Hands the GPS a fix once some thread is listening for one. */
	private void fix(final double lat, final double lon) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).size() > 0;
			}
		});
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(8);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(gps).simulateLocation(location);
	}

	private void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(condition.call());
	}

	private void findHere(final double lat, final double lon) throws Exception {
		click(R.id.getLocationButton);
		final Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		fix(lat, lon);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !waiting.isShowing() && LocationControl.returnLatitude(context, LocationControl.getLocationEdited(context)) == lat;
			}
		});
		assertEquals(lon, LocationControl.returnLongitude(context, LocationControl.getLocationEdited(context)), 0);
	}

	@Test
	public void locationsAreAddedLocatedNamedSwitchedAndDeleted() throws Exception {
		screen = Robolectric.buildActivity(FrontScreen.class).setup().get();
		screen.getSupportActionBar().setSelectedNavigationItem(3);
		idle();
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.LocationLayout).getVisibility());
		tapRow(0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.LocationLayout).getVisibility());
		assertEquals("Location 0", text(R.id.locationNameLarge));
		findHere(40.0, -3.0);
		assertEquals("Latitude: 40.0", text(R.id.lat_text));
		assertEquals("Longitude: -3.0", text(R.id.textView2));

		click(R.id.locNameButton);
		PopupWindow popup = shadowOf(context).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.windowNamer)).setText("Office");
		popup.getContentView().findViewById(R.id.windowSave).performClick();
		assertEquals("Office", LocationControl.returnName(context, 0));
		assertEquals("Office", text(R.id.locationNameLarge));
		click(R.id.locNameButton);
		popup = shadowOf(context).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.windowNamer)).setText("Ignored");
		popup.getContentView().findViewById(R.id.windowCancel).performClick();
		assertFalse(popup.isShowing());
		assertEquals("Office", LocationControl.returnName(context, 0));

		click(R.id.leftLocButton);
		assertEquals("Car", text(R.id.profileLocText));
		click(R.id.ButtonLoc);
		assertEquals("On", text(R.id.ButtonLoc));
		assertTrue(LocationControl.getLocationOn(context, 0));
		assertEquals(1, LocationControl.returnLocationProfile(context, 0));
		assertEquals(40.0, LocationControl.returnLatitude(context, 0), 0);
		assertEquals(LocationControl.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());

		tapRow(1);
		findHere(51.5, -0.1);
		click(R.id.ButtonLoc);
		assertEquals(0, LocationControl.returnLocationProfile(context, 1));
		assertNull(shadowOf(context).getNextStartedService());
		assertEquals(40.0, LocationControl.returnLatitude(context, 0), 0);
		assertEquals(51.5, LocationControl.returnLatitude(context, 1), 0);

		tapRow(0);
		click(R.id.ButtonLoc);
		assertEquals("Off", text(R.id.ButtonLoc));
		assertNull(shadowOf(context).getNextStoppedService());
		tapRow(1);
		click(R.id.ButtonLoc);
		assertEquals(LocationControl.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());

		tapRow(0);
		click(R.id.deleteLocation);
		assertEquals(1, LocationControl.returnNumLocations(context));
		assertEquals("Location 1", LocationControl.returnName(context, 0));
		assertEquals(51.5, LocationControl.returnLatitude(context, 0), 0);
		assertEquals("Add New Location", ((ListView) screen.findViewById(android.R.id.list)).getAdapter().getItem(1));
	}

	@Test
	public void serviceAppliesTheProfileOfTheLocationItIsIn() throws Exception {
		LocationControl.createLocation(context, 0, 51.5, -0.1, 0, "Home");
		LocationControl.createLocation(context, 1, 40.0, -3.0, 1, "Office");
		LocationControl.setLocationOn(context, 0, true);
		LocationControl.setLocationOn(context, 1, true);
		LocationControl.setLocAccuracy(context, 0.001);
		LayoutControl.setLocNotif(context, true);
		ProfileControl.setVolume(context, 0, 0);
		ServiceController<LocationControl> service = Robolectric.buildService(LocationControl.class).create();
		fix(40.0008, -2.9995);
		try {
			// The location is paused once its profile is applied.
			await(new Callable<Boolean>() {
				public Boolean call() {
					return LocationControl.getLocationPaused(context) == 1;
				}
			});
			assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));
			assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			Notification n = shadowOf(notifications).getNotification(77);
			assertEquals("Location Control", shadowOf(n).getContentTitle());
			assertEquals("Office  triggered.", shadowOf(n).getContentText());
			// While the device stays there, the location is not applied again.
			ProfileControl.setVolume(context, 0, 0);
			Thread.sleep(1200);
			assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		} finally {
			service.destroy();
		}
	}

	@Test
	public void aFixOutsideEveryLocationChangesNothing() throws Exception {
		LocationControl.createLocation(context, 0, 40.0, -3.0, 1, "Office");
		LocationControl.setLocationOn(context, 0, true);
		LocationControl.setLocAccuracy(context, 0.001);
		ProfileControl.setVolume(context, 0, 0);
		ServiceController<LocationControl> service = Robolectric.buildService(LocationControl.class).create();
		try {
			fix(40.0, -3.0015);
			await(new Callable<Boolean>() {
				public Boolean call() {
					return LocationControl.lon == -3.0015;
				}
			});
			Thread.sleep(1200);
			assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			assertEquals(-1, LocationControl.getLocationPaused(context));
		} finally {
			service.destroy();
		}
	}
}
