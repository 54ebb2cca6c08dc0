/*
 * Keeps a home-screen profile widget drawn and responds to its buttons. A Timer started in
 * onCreate repeatedly redraws the title, recomputes the scrolling column of entry numbers and
 * reattaches the click intents. Static methods run the same redraws on demand, and also move or
 * apply the focused entry. Shared state lives in default SharedPreferences and in the static row
 * fields: ProfileWidgetProgress holds the focused entry, ProfileWidgetSelected holds the applied
 * profile, and ProfileWidgetOut gates updateWidget. cycleText must run before handleText for rows
 * other than six to be current. Each redraw step builds its own RemoteViews and pushes it to every
 * ProfileWidget instance.
 */
package com.peldavio.android.soundcontrolfree;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The service is started and never bound; its lifetime controls only the timer. Every static
 * method works from a Context alone, with no instance needed.
 */
public class ProfileWidgetService extends Service {

	/**
	 * These actions tag the four click broadcasts sent to ProfileWidget. All four PendingIntents
	 * share request code 0 and target, so these distinct actions are what keep them from matching
	 * each other and being overwritten under FLAG_UPDATE_CURRENT.
	 */
	private static final String ACTION_WIDGET_LEFT = "ActionRecieverLeft";
	private static final String ACTION_WIDGET_MIDDLE = "ActionRecieverMiddle";
	private static final String ACTION_WIDGET_OPEN = "ActionRecieverOpen";
	private static final String ACTION_WIDGET_RIGHT = "ActionRecieverRight";
	
	/**
	 * Profile numbers shown in rows 1 to 5 and 7 to 11. Row 6 always reads ProfileWidgetProgress
	 * directly. -5 means the row is blank, -1 means the Volume Lock entry, and -3 comes from
	 * cycleUp or cycleDown when no profile is visible. These static fields persist between calls, so
	 * they are stale until cycleText has run.
	 */
	private static int one = 1;
	private static int two = 2;
	private static int three = 3;
	private static int four = 4;
	private static int five = 5;
	private static int seven = 7;
	private static int eight = 8;
	private static int nine = 9;
	private static int ten = 10;
	private static int eleven = 11;
	
	/**
	 * There is one Timer per service instance. Its task runs on the Timer's own background thread,
	 * not on the main thread, and onDestroy stops it.
	 */
	Timer timer = new Timer();
	
	/** GLOBAL VARIABLES END **/
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service runs only while started.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Let the app know that the widget is out.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor = sp.edit();
		// The flag is stored before scheduling so that updateWidget, which does nothing while the
		// flag is false, starts drawing. commit writes synchronously, so the flag is saved before
		// the first timer tick.
		editor.putBoolean("ProfileWidgetOut", true); editor.commit();
		scheduleNextUpdate();
	}
		
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// cancel ends the timer thread and drops the scheduled task, so no redraw runs after the
		// service is destroyed; purge then clears cancelled tasks from the queue.
		timer.cancel();
		timer.purge();
	}
	
	/**
	 * Each tick redraws the title and colors, recomputes and draws the eleven rows, then
	 * reattaches the button intents. Because isSelected compares live volume levels, a tick also
	 * picks up volume changes made outside the widget.
	 */
	TimerTask update = new TimerTask() {
		 @Override
		 public void run() {
			 handleNameBack(getBaseContext());
			 cycleText(getBaseContext());
			 updateClickListener(getBaseContext());
		 }
	};
	
	/**
	 * Performs a full redraw on demand, but does nothing until the service has set
	 * ProfileWidgetOut. It calls handleText rather than cycleText, so rows other than six keep
	 * their last computed numbers.
	 */
	public static void updateWidget(Context context) {
		
		// Creates SharedPreferences. 
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		
		if (sp.getBoolean("ProfileWidgetOut", false)) {
			
			RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.profile_widget);
			
			updateViews.setTextColor(R.id.app_open, ColorControl.openWidgetTextColor(context));
			updateViews.setInt(R.id.innerWidgetLayout, "setBackgroundColor", ColorControl.innerWidgetColor(context));
			updateViews.setInt(R.id.outerWidgetLayout, "setBackgroundColor", ColorControl.borderWidgetColor(context));
			updateViews.setInt(R.id.leftBigButton, "setBackgroundColor", ColorControl.widgetButtonBackColor(context));
			updateViews.setInt(R.id.rightBigButton, "setBackgroundColor", ColorControl.widgetButtonBackColor(context));
			
			// Focus -1 is the Volume Lock entry, so the title shows the lock state instead of a
			// profile name.
			if (sp.getInt("ProfileWidgetProgress", 0) != -1) {
				
				updateViews.setTextViewText(R.id.TitleText, ProfileControl.returnProfileName(context, sp.getInt("ProfileWidgetProgress", 0)));
				
				if (isSelected(context, sp.getInt("ProfileWidgetProgress", 0)))
					updateViews.setTextColor(R.id.TitleText, ColorControl.selectedWidgetTitleColor(context));
				else
					updateViews.setTextColor(R.id.TitleText, ColorControl.nonSelectedWidgetTitleColor(context));
				
			} else {
				
				if (VolumeLockControl.returnOn(context)) {	
					updateViews.setTextColor(R.id.TitleText, ColorControl.selectedWidgetTitleColor(context));
					updateViews.setTextViewText(R.id.TitleText, "Lock On");
				} else {
					updateViews.setTextColor(R.id.TitleText, ColorControl.nonSelectedWidgetTitleColor(context));
					updateViews.setTextViewText(R.id.TitleText, "Lock Off");
				}
			}
				
			updateViews.setTextColor(R.id.left_arrow, ColorControl.widgetButtonColor(context));
			updateViews.setTextColor(R.id.right_arrow, ColorControl.widgetButtonColor(context));
			
			// Declarations
			ComponentName thisWidget = new ComponentName(context, ProfileWidget.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			
			// Updating by ComponentName pushes these views to every placed instance of the widget
			// at once.
			manager.updateAppWidget(thisWidget, updateViews);
				
			// Handle Text Changes
			handleText(context);
			// Click intents are reattached last, in an update of their own.
			updateClickListener(context);
			
		}
		
	}
	
	/**
	 * Builds four broadcast PendingIntents aimed at ProfileWidget and attaches them to the left,
	 * center, open and right views.
	 */
	private static void updateClickListener(Context context) {
		
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.profile_widget);
		
		Intent IL = new Intent(context, ProfileWidget.class);
		Intent IM = new Intent(context, ProfileWidget.class);
		Intent IO = new Intent(context, ProfileWidget.class);
		Intent IR = new Intent(context, ProfileWidget.class);
		
		IL.setAction(ACTION_WIDGET_LEFT);
		IM.setAction(ACTION_WIDGET_MIDDLE);
		IO.setAction(ACTION_WIDGET_OPEN);
		IR.setAction(ACTION_WIDGET_RIGHT);
		
		// Request code and target class are the same for all four, so only the action tells them
		// apart. FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and replaces its
		// extras.
		PendingIntent PL = PendingIntent.getBroadcast(context, 0, IL, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent PM = PendingIntent.getBroadcast(context, 0, IM, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent PO = PendingIntent.getBroadcast(context, 0, IO, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent PR = PendingIntent.getBroadcast(context, 0, IR, PendingIntent.FLAG_UPDATE_CURRENT);
		
		updateViews.setOnClickPendingIntent(R.id.leftBigButton, PL);
		updateViews.setOnClickPendingIntent(R.id.centerButton, PM);
		updateViews.setOnClickPendingIntent(R.id.app_open, PO);
		updateViews.setOnClickPendingIntent(R.id.rightBigButton, PR);
		
		// Declarations
		ComponentName thisWidget = new ComponentName(context, ProfileWidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		
		manager.updateAppWidget(thisWidget, updateViews);
	}
	
	private void scheduleNextUpdate(){
		   
		// A delay of 0 runs the first tick at once, and the period is returnRate seconds converted
		// to milliseconds. Timer throws IllegalArgumentException for a period of zero or less. A
		// TimerTask may be scheduled only once, so this must run only once per service instance.
		timer.scheduleAtFixedRate(update, 0, ProfileControl.returnRate(getBaseContext()) * 1000);
	
	}
	
	/**
	 * Acts on the focused entry. On the lock entry it flips Volume Lock. On a profile it records
	 * the profile as selected and applies it, unless the lock entry is in the widget and the lock
	 * is on, in which case nothing changes.
	 */
	static void select(Context context) {
		
		// Create SharedPreferences
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		
		int n = sp.getInt("ProfileWidgetProgress", 0);
		
		if (n == -1) {		
			if (VolumeLockControl.returnOn(context)) {
				VolumeLockControl.setLockOn(context, false);
				// Turn Volume Lock Service Off
				Intent VLA = new Intent(context, VolumeLockActive.class);
				context.stopService(VLA);
			} else {
				
				// Get Local Volume
				int ph = VolumeControl.getVolumeLevel(context, VolumeControl.phone);
				int n2 = VolumeControl.getVolumeLevel(context, VolumeControl.notification);
				int s = VolumeControl.getVolumeLevel(context, VolumeControl.system);
				int m = VolumeControl.getVolumeLevel(context, VolumeControl.media);
				int a = VolumeControl.getVolumeLevel(context, VolumeControl.alarm);
				int d = VolumeControl.getVolumeLevel(context, VolumeControl.dtmf);
				int i = VolumeControl.getVolumeLevel(context, VolumeControl.incall);
				String v = "never";
				// Vibrate is stored as "always" only when getVibrate returns the vibrate ringer
				// mode; every other mode is stored as "never".
				if (VolumeControl.getVibrate(context) == AudioManager.RINGER_MODE_VIBRATE)
					v = "always";
				// Turning the lock on first snapshots the current levels of all seven streams into
				// profile slot -1, named Lock. This save happens even when returnActive is false,
				// and in that case the lock stays off.
				ProfileControl.editProfile(context, -1, "Lock", ph, n2, s, m, a, d, i, v);
				
				// Only if Volume Lock is Active
				if (VolumeLockControl.returnActive(context)) {
					
					// setLockOn and the service start happen together, and only when returnActive
					// is true.
					VolumeLockControl.setLockOn(context, true);
					// Start Volume Lock Service
					Intent VLA = new Intent(context, VolumeLockActive.class);
					context.startService(VLA);
				}
				
				
			}
		} else {

			// With the lock entry in the widget, an active lock blocks profile changes; without
			// the entry, the profile applies whatever the lock state.
			if (VolumeLockControl.getLockInWidget(context)) {
				if (!VolumeLockControl.returnOn(context)) {
					// Set Selected Profile
					editor.putInt("ProfileWidgetSelected", n); editor.commit();
					ProfileControl.setVolume(context, n, 0);
				}
				
			} else {
				
				// Set Selected Profile
				editor.putInt("ProfileWidgetSelected", n); editor.commit();
				ProfileControl.setVolume(context, n, 0);
				
			}
		}
		// Only the title and row colors are refreshed here. handleText keeps the row numbers
		// because focus did not move.
		handleNameBack(context);
		handleText(context);
			
	}
	
	/**
	 * whichWay is +1 or -1. Focus wraps around the visible entries and skips hidden profiles by
	 * recursing in the same direction. If every profile is hidden, focus stays where it lands.
	 */
	static void toggle(int whichWay, Context context) {
		
		// Create SharedPreferences
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		
		// Local Variables
		int n = sp.getInt("ProfileWidgetProgress", 0) + whichWay;
		// m is the profile count. Valid focus is 0 to m-1 without the lock entry, and -1 to m-1
		// with it.
		int m = ProfileControl.returnNumProfiles(context);
			
		if (!VolumeLockControl.getLockInWidget(context)) {
		
			// Focus wraps in both directions. Example: with m = 3, focus 0 and whichWay -1 give n
			// = -1, stored as 2; focus 2 and whichWay +1 give n = 3, stored as 0. Any other
			// out-of-range n is not written, which leaves the old focus in place.
			if (n > -1 && n < m) {
				editor.putInt("ProfileWidgetProgress", n);
				editor.commit();
			}
			if (n == -1) {
				editor.putInt("ProfileWidgetProgress", m-1);
				editor.commit();
			}
			if (n == m) {
				editor.putInt("ProfileWidgetProgress", 0);
				editor.commit();
			}
			
			// Avoid Hidden Profiles
			if (ProfileControl.returnHidden(context, sp.getInt("ProfileWidgetProgress", 0))
					&& ProfileControl.returnNumberHidden(context) < m) {
				// Recursing reads the focus just stored and steps once more in the same direction.
				// Every recursion level also redraws at its end.
				if (whichWay == 1)
					toggle(1, context);
				else
					toggle(-1, context);
			}
		
		} else {
		
			if (VolumeLockControl.getLockInWidget(context)) {
				// The lock entry -1 joins the cycle between the last profile and profile 0.
				// Example: with m = 3, focus 2 and +1 give n = 3, stored as -1; focus -1 and -1
				// give n = -2, stored as 2.
				if (n > -2 && n < m) {
					editor.putInt("ProfileWidgetProgress", n);
					editor.commit();
				}
				if (n == -2) {
					editor.putInt("ProfileWidgetProgress", m-1);
					editor.commit();
				}
				if (n == m) {
					editor.putInt("ProfileWidgetProgress", -1);
					editor.commit();
				}
				
				// Avoid Hidden Profiles
				if (ProfileControl.returnHidden(context, sp.getInt("ProfileWidgetProgress", 0))) {
					// Allow Volume Lock to Be Shown
					if (sp.getInt("ProfileWidgetProgress", 0) != -1) {
						// The lock entry is never skipped, so it also ends the recursion when
						// every profile is hidden, since stepping one at a time through -1 to m-1
						// must reach it.
						if (whichWay == 1)
							toggle(1, context);
						else
							toggle(-1, context);
					}
				}
			}
		}
		
		// Redraws the title and recomputes the rows so the column scrolls around the new focus.
		handleNameBack(context);
		cycleText(context);
		
	}
	
	/**
	 * Returns true only when number is the stored selected profile and the current notification,
	 * media, alarm and in-call levels all equal that profile's stored levels. Phone, system and
	 * DTMF levels are not compared. A profile therefore stops counting as selected once any of the
	 * four compared streams changes.
	 */
	private static boolean isSelected(Context context, int number) {
		
		// SharedPreferences
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		
		if (number == sp.getInt("ProfileWidgetSelected", 0) &&
				VolumeControl.getVolumeLevel(context, VolumeControl.notification) == ProfileControl.returnVolumeLevels(context, number, "Notification") &&
				VolumeControl.getVolumeLevel(context, VolumeControl.media) == ProfileControl.returnVolumeLevels(context, number, "Media") &&
				VolumeControl.getVolumeLevel(context, VolumeControl.alarm) == ProfileControl.returnVolumeLevels(context, number, "Alarm") &&
				VolumeControl.getVolumeLevel(context, VolumeControl.incall) == ProfileControl.returnVolumeLevels(context, number, "Incall"))
			return true;
			
		return false;
	}
	
	/**
	 * Draws the title (a profile name or the lock state) and all widget colors, but no row
	 * numbers, in an update of its own.
	 */
	static void handleNameBack(Context context) {
		
		// Creates remote views
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.profile_widget);
		
		// Create SharePreferences
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Colors
		updateViews.setTextColor(R.id.app_open, ColorControl.openWidgetTextColor(context));
		
		if (sp.getInt("ProfileWidgetProgress", 0) != -1) {
			
			// Set the text of profile name
			String name = ProfileControl.returnProfileName(context, sp.getInt("ProfileWidgetProgress", 0));
			updateViews.setTextViewText(R.id.TitleText, name);
			
			if (isSelected(context, sp.getInt("ProfileWidgetProgress", 0))) {
				
				// Change color of widget title when selected
				updateViews.setTextColor(R.id.TitleText, ColorControl.selectedWidgetTitleColor(context));
				
			} else {
				
				// Change color of widget title when not selected
				updateViews.setTextColor(R.id.TitleText, ColorControl.nonSelectedWidgetTitleColor(context));
				
			}
			
		} else {
			
			if (VolumeLockControl.returnOn(context)) {
				updateViews.setTextColor(R.id.TitleText, ColorControl.selectedWidgetTitleColor(context));
				updateViews.setTextViewText(R.id.TitleText, "Lock On");
			} else {
				updateViews.setTextColor(R.id.TitleText, ColorControl.nonSelectedWidgetTitleColor(context));
				updateViews.setTextViewText(R.id.TitleText, "Lock Off");
			}
		
		}
			
		updateViews.setInt(R.id.innerWidgetLayout, "setBackgroundColor", ColorControl.innerWidgetColor(context));
		updateViews.setInt(R.id.outerWidgetLayout, "setBackgroundColor", ColorControl.borderWidgetColor(context));
		updateViews.setInt(R.id.leftBigButton, "setBackgroundColor", ColorControl.widgetButtonBackColor(context));
		updateViews.setInt(R.id.rightBigButton, "setBackgroundColor", ColorControl.widgetButtonBackColor(context));
		updateViews.setTextColor(R.id.left_arrow, ColorControl.widgetButtonColor(context));
		updateViews.setTextColor(R.id.right_arrow, ColorControl.widgetButtonColor(context));
		
		// Declarations
		ComponentName thisWidget = new ComponentName(context, ProfileWidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		
		manager.updateAppWidget(thisWidget, updateViews);
		
	}
	
	/**
	 * Draws rows 1 to 11 from the static row fields, with row 6 taken from the stored focus. A row
	 * is hidden for -5, shows L colored by the lock state for -1, and otherwise shows its number
	 * colored by isSelected. Padding spaces go left of the number above the focus, right of it
	 * below, and on both sides in row six.
	 */
	static void handleText(Context context) {
				
		// Create remote views
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.profile_widget);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		
		int p1 = one;
		int p2 = two;
		int p3 = three;
		int p4 = four;
		int p5 = five;
		// Row six comes straight from preferences, so it is current even when the other rows are
		// stale.
		int p6 = sp.getInt("ProfileWidgetProgress", 0);
		int p7 = seven;
		int p8 = eight;
		int p9 = nine;
		int p10 = ten;
		int p11 = eleven;
		
		int selectedColor = ColorControl.selectedWidgetTextColor(context);
		int nonSelectedColor = ColorControl.nonSelectedWidgetTextColor(context);
	
			// Handle 11 line
			if (p11 == -5) {
				
				// INVISIBLE keeps the row's space in the layout, so the other rows do not shift.
				updateViews.setViewVisibility(R.id.textView11, View.INVISIBLE);
				
			} else if (p11 == -1) {
				
				updateViews.setViewVisibility(R.id.textView11, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView11, "L");
				// The color of the lock entry follows whether the lock is on, not isSelected.
				if (VolumeLockControl.returnOn(context))
					updateViews.setTextColor(R.id.textView11, selectedColor);
				else
					updateViews.setTextColor(R.id.textView11, nonSelectedColor);
				
			} else {
				
				updateViews.setViewVisibility(R.id.textView11, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView11, Integer.toString(p11));
				if (isSelected(context, p11))
					updateViews.setTextColor(R.id.textView11, selectedColor);
				else
					updateViews.setTextColor(R.id.textView11, nonSelectedColor);
				
			}
		
			// Handle 10 line
			if (p10 == -5) {
				
				updateViews.setViewVisibility(R.id.textView10, View.INVISIBLE);
				
			} else if (p10 == -1) {
				
				updateViews.setViewVisibility(R.id.textView10, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView10, "L ");
				if (VolumeLockControl.returnOn(context))
					updateViews.setTextColor(R.id.textView10, selectedColor);
				else
					updateViews.setTextColor(R.id.textView10, nonSelectedColor);
				
			} else {
				
				updateViews.setViewVisibility(R.id.textView10, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView10, (Integer.toString(p10) + " "));
				if (isSelected(context, p10))
					updateViews.setTextColor(R.id.textView10, selectedColor);
				else
					updateViews.setTextColor(R.id.textView10, nonSelectedColor);
				
			}
			
			// Handle 9 line
			if (p9 == -5) {
				
				updateViews.setViewVisibility(R.id.textView9, View.INVISIBLE);
				
			} else if (p9 == -1) {
				
				updateViews.setViewVisibility(R.id.textView9, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView9, "L ");
				if (VolumeLockControl.returnOn(context))
					updateViews.setTextColor(R.id.textView9, selectedColor);
				else
					updateViews.setTextColor(R.id.textView9, nonSelectedColor);
				
			} else {
				
				updateViews.setViewVisibility(R.id.textView9, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView9, (Integer.toString(p9) + " "));
				if (isSelected(context, p9))
					updateViews.setTextColor(R.id.textView9, selectedColor);
				else
					updateViews.setTextColor(R.id.textView9, nonSelectedColor);
				
			}
			
			// Handle 8 line
			if (p8 == -5) {
				
				updateViews.setViewVisibility(R.id.textView8, View.INVISIBLE);
				
			} else if (p8 == -1) {
				
				updateViews.setViewVisibility(R.id.textView8, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView8, "L ");
				if (VolumeLockControl.returnOn(context))
					updateViews.setTextColor(R.id.textView8, selectedColor);
				else
					updateViews.setTextColor(R.id.textView8, nonSelectedColor);
				
			} else {
				
				updateViews.setViewVisibility(R.id.textView8, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView8, (Integer.toString(p8) + " "));
				if (isSelected(context, p8))
					updateViews.setTextColor(R.id.textView8, selectedColor);
				else
					updateViews.setTextColor(R.id.textView8, nonSelectedColor);
				
			}
			
			// Handle 7 line
			if (p7 == -5) {
				
				updateViews.setViewVisibility(R.id.textView7, View.INVISIBLE);
				
			} else if (p7 == -1) {
				
				updateViews.setViewVisibility(R.id.textView7, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView7, "L ");
				if (VolumeLockControl.returnOn(context))
					updateViews.setTextColor(R.id.textView7, selectedColor);
				else
					updateViews.setTextColor(R.id.textView7, nonSelectedColor);
				
			} else {
				
				updateViews.setViewVisibility(R.id.textView7, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView7, (Integer.toString(p7) + " "));
				if (isSelected(context, p7))
					updateViews.setTextColor(R.id.textView7, selectedColor);
				else
					updateViews.setTextColor(R.id.textView7, nonSelectedColor);
				
			}
			
			// Handle 6 line
			if (p6 == -5) {
				
				updateViews.setViewVisibility(R.id.textView6, View.INVISIBLE);
				
			} else if (p6 == -1) {
				
				updateViews.setViewVisibility(R.id.textView6, View.VISIBLE);
				// The focus row is padded on both sides for the lock entry as well.
				updateViews.setTextViewText(R.id.textView6, " L ");
				if (VolumeLockControl.returnOn(context))
					updateViews.setTextColor(R.id.textView6, selectedColor);
				else
					updateViews.setTextColor(R.id.textView6, nonSelectedColor);
				
			} else {
				
				updateViews.setViewVisibility(R.id.textView6, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView6, " " + Integer.toString(p6) + " ");
				if (isSelected(context, p6))
					updateViews.setTextColor(R.id.textView6, selectedColor);
				else
					updateViews.setTextColor(R.id.textView6, nonSelectedColor);
				
			}
			
			// Handle 5 line
			if (p5 == -5) {
				
				updateViews.setViewVisibility(R.id.textView5, View.INVISIBLE);
				
			} else if (p5 == -1) {
				
				updateViews.setViewVisibility(R.id.textView5, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView5, " L");
				if (VolumeLockControl.returnOn(context))
					updateViews.setTextColor(R.id.textView5, selectedColor);
				else
					updateViews.setTextColor(R.id.textView5, nonSelectedColor);
				
			} else {
				
				updateViews.setViewVisibility(R.id.textView5, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView5, (" " + Integer.toString(p5)));
				if (isSelected(context, p5))
					updateViews.setTextColor(R.id.textView5, selectedColor);
				else
					updateViews.setTextColor(R.id.textView5, nonSelectedColor);
				
			}
			
			// Handle 4 line
			if (p4 == -5) {
				
				updateViews.setViewVisibility(R.id.textView4, View.INVISIBLE);
				
			} else if (p4 == -1) {
				
				updateViews.setViewVisibility(R.id.textView4, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView4, (" L"));
				if (VolumeLockControl.returnOn(context))
					updateViews.setTextColor(R.id.textView4, selectedColor);
				else
					updateViews.setTextColor(R.id.textView4, nonSelectedColor);
				
			} else {
				
				updateViews.setViewVisibility(R.id.textView4, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView4, (" " + Integer.toString(p4)));
				if (isSelected(context, p4))
					updateViews.setTextColor(R.id.textView4, selectedColor);
				else
					updateViews.setTextColor(R.id.textView4, nonSelectedColor);
				
			}
			
			// Handle 3 line
			if (p3 == -5) {
				
				updateViews.setViewVisibility(R.id.textView3, View.INVISIBLE);
				
			} else if (p3 == -1) {
				
				updateViews.setViewVisibility(R.id.textView3, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView3, (" L"));
				if (VolumeLockControl.returnOn(context))
					updateViews.setTextColor(R.id.textView3, selectedColor);
				else
					updateViews.setTextColor(R.id.textView3, nonSelectedColor);
				
			} else {
				
				updateViews.setViewVisibility(R.id.textView3, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView3, (" " + Integer.toString(p3)));
				if (isSelected(context, p3))
					updateViews.setTextColor(R.id.textView3, selectedColor);
				else
					updateViews.setTextColor(R.id.textView3, nonSelectedColor);
				
			}
			
			// Handle 2 line
			if (p2 == -5) {
				
				updateViews.setViewVisibility(R.id.textView2, View.INVISIBLE);
				
			} else if (p2 == -1) {
				
				updateViews.setViewVisibility(R.id.textView2, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView2, (" L"));
				if (VolumeLockControl.returnOn(context))
					updateViews.setTextColor(R.id.textView2, selectedColor);
				else
					updateViews.setTextColor(R.id.textView2, nonSelectedColor);
				
			} else {
				
				updateViews.setViewVisibility(R.id.textView2, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView2, (" " + Integer.toString(p2)));
				if (isSelected(context, p2))
					updateViews.setTextColor(R.id.textView2, selectedColor);
				else
					updateViews.setTextColor(R.id.textView2, nonSelectedColor);
				
			}
			
			// Handle 1 line
			if (p1 == -5) {
				
				updateViews.setViewVisibility(R.id.textView1, View.INVISIBLE);
				
			} else if (p1 == -1) {
				
				updateViews.setViewVisibility(R.id.textView1, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView1, "L");
				if (VolumeLockControl.returnOn(context))
					updateViews.setTextColor(R.id.textView1, selectedColor);
				else
					updateViews.setTextColor(R.id.textView1, nonSelectedColor);
				
			} else {
				
				updateViews.setViewVisibility(R.id.textView1, View.VISIBLE);
				updateViews.setTextViewText(R.id.textView1, Integer.toString(p1));
				if (isSelected(context, p1))
					updateViews.setTextColor(R.id.textView1, selectedColor);
				else
					updateViews.setTextColor(R.id.textView1, nonSelectedColor);
				
			}
			
			// Declarations
			ComponentName thisWidget = new ComponentName(context, ProfileWidget.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
				
			// All eleven rows go out in a single update.
			manager.updateAppWidget(thisWidget, updateViews);
	}
		
	/**
	 * Returns the next visible entry after num, wrapping at the end. -3 means there are no
	 * profiles, or, without the lock entry, no visible ones. Wrapping passes -1 so the next entry
	 * is 0, or passes -2 when the lock is in the widget so the next entry is the lock (-1). Hidden
	 * entries are skipped by recursing.
	 */
	static int cycleUp(Context context, int num) {
		
		if (!VolumeLockControl.getLockInWidget(context)) {
		
			// Without this check, when all profiles are hidden the wrap and hidden branches would
			// recurse forever.
			if (ProfileControl.returnNumProfiles(context) <= ProfileControl.returnNumberHidden(context))
				return -3;
			
			int n = num + 1;
			// Example: with 5 profiles, num 4 gives n = 5, so cycleUp(-1) restarts at 0 and checks
			// that entry for being hidden too.
			if (n >= ProfileControl.returnNumProfiles(context))
				n = cycleUp(context, -1);
			
			
			// Example: with profile 2 hidden, num 1 gives n = 2, so cycleUp(2) returns 3.
			if (ProfileControl.returnHidden(context, n))
				n = cycleUp(context, n);
			
			return n;
		
		} else {
			
			// In this branch the hidden count is not checked; only an empty profile list returns
			// -3.
			if (ProfileControl.returnNumProfiles(context) < 1)
				return -3;
			
			int n = num + 1;
			// Wrapping with -2 makes the next entry -1, which is the lock entry.
			if (n >= ProfileControl.returnNumProfiles(context))
				n = cycleUp(context, -2);
			
			
			if (ProfileControl.returnHidden(context, n))
				n = cycleUp(context, n);
			
			return n;
			
		}
		
	}
	
	/**
	 * Works as the mirror of cycleUp. It returns the visible entry before num, wraps from the
	 * start to the last profile, and returns -3 in the same empty cases.
	 */
	static int cycleDown(Context context, int num) {
		
		
		if (!VolumeLockControl.getLockInWidget(context)) {
		
			if (ProfileControl.returnNumProfiles(context) <= ProfileControl.returnNumberHidden(context))
				return -3;
			
			int n = num - 1;
			// Example: with 3 profiles, num 0 gives n = -1, so cycleDown(3) returns 2, which is
			// then checked for being hidden in turn.
			if (n <= -1)
				n = cycleDown(context, ProfileControl.returnNumProfiles(context));
			
			
			if (ProfileControl.returnHidden(context, n))
				n = cycleDown(context, n);
			
			return n;
			
		} else {
			
			if (ProfileControl.returnNumProfiles(context) < 1)
				return -3;
			
			int n = num - 1;
			// With the lock entry, -1 is a valid result and only -2 wraps. Example: with 3
			// profiles, num 0 gives -1, the lock entry, and num -1 gives -2, so cycleDown(3)
			// returns 2.
			if (n <= -2)
				n = cycleDown(context, ProfileControl.returnNumProfiles(context));
			
			
			if (ProfileControl.returnHidden(context, n))
				n = cycleDown(context, n);
			
			return n;
			
		}
		
	}
	
	/**
	 * Row eleven holds the entry after row ten. It is blanked when diff is 2 or more or row ten is
	 * blank. ten must already hold this round's value, which the call order in cycleText ensures.
	 */
	static void handleEleven(Context context, int diff) {
		
		eleven = cycleUp(context, ten);
		if (diff >= 2 || ten == -5)
			eleven=-5;
		
	}
	
	/**
	 * Row ten follows row nine and blanks at diff 4 or more, or when row nine is blank.
	 */
	static void handleTen(Context context, int diff) {
		
		ten = cycleUp(context, nine);
		if (diff >= 4 || nine == -5)
			ten=-5;
		
	}
	
	/**
	 * Row nine follows row eight and blanks at diff 6 or more.
	 */
	static void handleNine(Context context, int diff) {
		
		nine = cycleUp(context, eight);
		if (diff >= 6 || eight == -5)
			nine=-5;
		
	}
	
	/**
	 * Row eight follows row seven and blanks at diff 8 or more.
	 */
	static void handleEight(Context context, int diff) {
		
		eight = cycleUp(context, seven);
		if (diff >= 8 || seven == -5)
			eight=-5;
			
	}
	
	/**
	 * Row seven holds the entry after the focus. It is the last lower row to blank, at diff 10,
	 * and it does not check row six, which is never blanked.
	 */
	static void handleSeven(Context context, int diff) {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		
		int p = sp.getInt("ProfileWidgetProgress", 0);
		seven = cycleUp(context, p);
		if (diff >= 10)
			seven=-5;
		
	}
	
	/**
	 * Row five holds the entry before the focus and blanks at diff 9 or more.
	 */
	static void handleFive(Context context, int diff) {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		
		int p = sp.getInt("ProfileWidgetProgress", 0);
		five = cycleDown(context, p);
		if (diff >= 9)
			five=-5;
		
		
	}
	
	/**
	 * Reads five, so handleFive must already have run this round.
	 */
	static void handleFour(Context context, int diff) {
		
		four = cycleDown(context, five);
		if (diff >= 7 || five == -5)
			four=-5;
			
	}
	
	static void handleThree(Context context, int diff) {
		
		three = cycleDown(context, four);
		if (diff >= 5 || four == -5)
			three=-5;
		
	}
	
	/**
	 * Row two comes before row three and blanks at diff 3 or more.
	 */
	static void handleTwo(Context context, int diff) {
		
		two = cycleDown(context, three);
		if (diff >= 3 || three == -5)
			two=-5;
		
	}
	
	/**
	 * Row one is the first row to blank, at any diff of 1 or more.
	 */
	static void handleOne(Context context, int diff) {
		
		one = cycleDown(context, two);
		if (diff >= 1 || two == -5)
			one=-5;
		
	}
	
	/**
	 * diff counts spare slots among the eleven rows, and the handlers blank them alternately from
	 * the outer ends inward, starting at the top. Example: with 4 profiles, none hidden and no
	 * lock entry, diff = 11 - 4 = 7, which blanks rows 1, 11, 2, 10, 3, 9 and 4 and leaves rows 5
	 * to 8 showing four entries.
	 */
	static void cycleText(Context context) {
		
		int diff = 0;
		
		int n = ProfileControl.returnNumProfiles(context);
		int h = ProfileControl.returnNumberHidden(context);
		
		if (!VolumeLockControl.getLockInWidget(context)) {
			
			// With more than eleven visible entries, diff stays 0 and no row is blanked.
			if (((n-h) <= 11))
				diff = 11 - (n-h);
			
		} else {

			// The lock entry counts as one more visible entry. Example: 4 profiles with 1 hidden
			// give diff = 11 - (4 + 1 - 1) = 7.
			if (((n+1-h) <= 11))
				diff = 11 - (n+1-h);
		}
		
		// Order matters, because each handler reads the new value of its inner neighbour, so rows
		// are computed from the focus outward, starting with seven and five. When no entry is
		// visible, diff is at least 10 and every row except six is blanked, so a -3 from the cycle
		// methods is never drawn.
		handleSeven(context, diff);	
		handleFive(context, diff);
		handleEight(context, diff);
		handleFour(context, diff);
		handleNine(context, diff);
		handleThree(context, diff);
		handleTen(context, diff);
		handleTwo(context, diff);
		handleEleven(context, diff);
		handleOne(context, diff);
		
		// Draws the rows just computed.
		handleText(context);
	}
	
}
