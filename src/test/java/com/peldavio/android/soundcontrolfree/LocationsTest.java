/*
 * Covers the Locations tab, index 3, and the LocationControl service, with Robolectric's shadow
 * LocationManager in place of the GPS. Every test starts with the Home and Car profiles, the GPS
 * provider enabled, and the static LocationControl.lat and lon reset to 0. fix waits until a
 * provider has a listener, then hands it a location; awaitSaved polls until the search stores it.
 * await is used throughout because the search and the service report on other threads.
 */
package com.peldavio.android.soundcontrolfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The Locations tab and the LocationControl service, with Robolectric standing in for the GPS. */
public class LocationsTest extends AppHarness {

	LocationManager gps = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

	@Before
	public void twoProfilesAndAGps() {
		twoProfiles();
		shadowOf(gps).setLocationEnabled(true);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// lat and lon are static, so without the reset one test's last reading would carry into
		// the next; aFixOutsideEveryLocationChangesNothing waits on lon.
		LocationControl.lat = 0;
		LocationControl.lon = 0;
	}

	private Callable<Boolean> listening(final String provider) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// True once any listener has asked this provider for updates.
				return shadowOf(gps).getLocationRequests(provider).size() > 0;
			}
		};
	}

	/** Hands the provider a fix once some thread is listening to it. */
	private void fix(String provider, double lat, double lon) throws Exception {
		// simulateLocation only reaches listeners that are already registered, so the location is
		// not handed over until one is.
		await(listening(provider));
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lon);
		// An accuracy of 8 m, with the wall-clock and elapsed-realtime stamps set to now, so the
		// reading is current.
		location.setAccuracy(8);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(gps).simulateLocation(location);
	}

	private void findHere(double lat, double lon) throws Exception {
		click(R.id.getLocationButton);
		Dialog waiting = ShadowDialog.getLatestDialog();
		// The search dialog must be showing before any location arrives.
		assertTrue(waiting.isShowing());
		fix(LocationManager.GPS_PROVIDER, lat, lon);
		awaitSaved(waiting, lat, lon);
	}

	/** Waits for the search to close its dialog and store the fix in the location being edited. */
	private void awaitSaved(final Dialog waiting, final double lat, double lon) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Latitude is compared exactly because the stored value must equal the one handed
				// in; longitude is checked once the latitude matches.
				return !waiting.isShowing() && LocationControl.returnLatitude(context, LocationControl.getLocationEdited(context)) == lat;
			}
		});
		assertEquals(lon, LocationControl.returnLongitude(context, LocationControl.getLocationEdited(context)), 0);
	}

	@Test
	public void locationsAreAddedLocatedNamedSwitchedAndDeleted() throws Exception {
		startFront(3);
		// The detail layout stays INVISIBLE until a row is chosen.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.LocationLayout).getVisibility());
		// On an empty list row 0 is the add row, so the tap creates "Location 0" and opens it for
		// editing.
		tapRow(0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.LocationLayout).getVisibility());
		assertEquals("Location 0", text(R.id.locationNameLarge));
		findHere(40.0, -3.0);
		assertEquals("Latitude: 40.0", text(R.id.lat_text));
		assertEquals("Longitude: -3.0", text(R.id.textView2));

		// Save in the naming popup stores the typed name and shows it; Cancel below closes the
		// popup and leaves the stored name as "Office".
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

		// The new location starts on Home, profile 0; with two profiles, left wraps round to Car,
		// profile 1.
		click(R.id.leftLocButton);
		assertEquals("Car", text(R.id.profileLocText));
		click(R.id.ButtonLoc);
		assertEquals("On", text(R.id.ButtonLoc));
		assertTrue(LocationControl.getLocationOn(context, 0));
		assertEquals(1, LocationControl.returnLocationProfile(context, 0));
		assertEquals(40.0, LocationControl.returnLatitude(context, 0), 0);
		// Turning on the first location starts the LocationControl service.
		assertEquals(LocationControl.class.getName(), startedService());

		tapRow(1);
		findHere(51.5, -0.1);
		click(R.id.ButtonLoc);
		assertEquals(0, LocationControl.returnLocationProfile(context, 1));
		// With the service already running, turning on a second location starts no new service.
		assertNull(shadowOf(context).getNextStartedService());
		assertEquals(40.0, LocationControl.returnLatitude(context, 0), 0);
		assertEquals(51.5, LocationControl.returnLatitude(context, 1), 0);

		tapRow(0);
		click(R.id.ButtonLoc);
		assertEquals("Off", text(R.id.ButtonLoc));
		// The service stops only when the last location is turned off; the first off leaves
		// location 1 on.
		assertNull(shadowOf(context).getNextStoppedService());
		tapRow(1);
		click(R.id.ButtonLoc);
		assertEquals(LocationControl.class.getName(), stoppedService());

		tapRow(0);
		click(R.id.deleteLocation);
		// Deleting row 0 shifts location 1 down with its own name and latitude, and the add row
		// moves up to position 1.
		assertEquals(1, LocationControl.returnNumLocations(context));
		assertEquals("Location 1", LocationControl.returnName(context, 0));
		assertEquals(51.5, LocationControl.returnLatitude(context, 0), 0);
		assertEquals("Add New Location", row(screen, 1));
	}

	@Test
	public void deleteKeepsEachLocationsOwnOnOffAndShowsTheSelectedOne() {
		LocationControl.createLocation(context, 0, 40.0, -3.0, 1, "Office");
		LocationControl.createLocation(context, 1, 51.5, -0.1, 0, "Cafe");
		LocationControl.setLocationOn(context, 0, true);
		startFront(3);
		tapRow(0);
		click(R.id.deleteLocation);
		// After the delete, slot 0 holds Cafe, whose own on flag was false; Office's true flag
		// does not stay behind in the slot.
		assertFalse(LocationControl.getLocationOn(context, 0));
		// Office was the only location on, so the background service stops with it.
		assertEquals(LocationControl.class.getName(), stoppedService());
		assertEquals("Cafe", text(R.id.locationNameLarge));
		assertEquals("Off", text(R.id.ButtonLoc));
		// The screen shows Cafe's data: Off and profile 0, Home.
		assertEquals("Home", text(R.id.profileLocText));
		// Deleting the location at row 1 shows the one before it, not the removed slot.
		tapRow(1);
		click(R.id.deleteLocation);
		assertEquals("Cafe", text(R.id.locationNameLarge));
		// The latitude confirms the fields show Cafe's values and not those of the deleted slot.
		assertEquals("Latitude: 51.5", text(R.id.lat_text));
	}

	@Test
	public void withoutAGpsFixTheSearchAsksTheNetworkAfterNinetySeconds() throws Exception {
		startFront(3);
		tapRow(0);
		click(R.id.getLocationButton);
		Dialog waiting = ShadowDialog.getLatestDialog();
		await(listening(LocationManager.GPS_PROVIDER));
		// Indoors no satellite fix comes, and the search has been running for 88 seconds.
		LocationThread.time_elapsed = 88;
		// fix first waits for a network listener, which proves the fallback started before the
		// location is handed over.
		fix(LocationManager.NETWORK_PROVIDER, 48.75, 2.25);
		awaitSaved(waiting, 48.75, 2.25);
	}

	@Test
	public void serviceAppliesTheProfileOfTheLocationItIsIn() throws Exception {
		LocationControl.createLocation(context, 0, 51.5, -0.1, 0, "Home");
		LocationControl.createLocation(context, 1, 40.0, -3.0, 1, "Office");
		LocationControl.setLocationOn(context, 0, true);
		LocationControl.setLocationOn(context, 1, true);
		// With accuracy 0.001, the reading 40.0008, -2.9995 is 0.0008 and 0.0005 from Office and
		// counts as inside it, while Home at 51.5 is far away; the later -3.0015 is 0.0015 off and
		// counts as outside.
		LocationControl.setLocAccuracy(context, 0.001);
		LayoutControl.setLocNotif(context, true);
		// Applying Home first makes media 3 the baseline, so media 11 and ring 6 can only come
		// from Office's profile, Car.
		ProfileControl.setVolume(context, 0, 0);
		// create alone runs onCreate, which is where the service is expected to start listening.
		ServiceController<LocationControl> service = Robolectric.buildService(LocationControl.class).create();
		fix(LocationManager.GPS_PROVIDER, 40.0008, -2.9995);
		try {
			// The location is paused once its profile is applied.
			await(new Callable<Boolean>() {
				public Boolean call() {
					return LocationControl.getLocationPaused(context) == 1;
				}
			});
			assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_RING));
			assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			// LocNotif was switched on above, so the trigger posts notification 77; its text holds
			// two spaces.
			Notification n = shadowOf(notifications).getNotification(77);
			assertEquals("Location Control", shadowOf(n).getContentTitle());
			assertEquals("Office  triggered.", shadowOf(n).getContentText());
			// While the device stays there, the location is not applied again.
			ProfileControl.setVolume(context, 0, 0);
			// Media is reset to 3, and the wait gives the service time to apply Office again;
			// staying at 3 shows that the paused location was not reapplied.
			Thread.sleep(1200);
			assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		} finally {
			// Destroying in finally tears the service down even when an assertion fails.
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
			fix(LocationManager.GPS_PROVIDER, 40.0, -3.0015);
			await(new Callable<Boolean>() {
				public Boolean call() {
					// The service writes the reading into the static lon, so this shows the
					// reading was handled before the checks that nothing changed.
					return LocationControl.lon == -3.0015;
				}
			});
			Thread.sleep(1200);
			assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			// -1 means that no location is paused.
			assertEquals(-1, LocationControl.getLocationPaused(context));
		} finally {
			service.destroy();
		}
	}
}
