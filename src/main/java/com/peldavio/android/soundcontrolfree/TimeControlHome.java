/*
 * Shows the saved timers as a list ending in an "Add New Timer" row, next to an editor panel for
 * the timer that TimeControl marks as edited. Tapping a row either creates a timer at that index
 * or switches the edited index. loadOtherSide then copies the stored name, profile, hour, minute
 * and repeat flags into the widgets and into this fragment's fields, which act as the working
 * copy. The on/off button reads the picker, saves the working copy through TimeControl.editTimer,
 * and arms or cancels an AlarmManager broadcast whose request code is the timer index. The name
 * popup and the delete button also write through TimeControl and then reload the panel.
 */
package com.peldavio.android.soundcontrolfree;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import net.simonvt.widget.TimePicker;

public class TimeControlHome extends SherlockListFragment {

	/**
	 * Kept as a field so the popup's button listeners can dismiss the window that createPopup
	 * opened.
	 */
	PopupWindow popUp;
	/**
	 * Repeat flags for the edited timer. In setAlarm, twelve wins when both are set, and neither
	 * means a one-shot alarm.
	 */
	boolean isTwelve = false;
	boolean isTwentyFour = false;
	/**
	 * Working copy of the time. Only handlePicker refreshes it from the picker, so a save from the
	 * name popup uses the last loaded values.
	 */
	int hour = 0;
	int minute = 0;
	/**
	 * profile is the profile currently shown in the chooser and moved by the arrows, while
	 * profileSelected is the one saved with the timer. cycleName colours the text by whether they
	 * match.
	 */
	int profile = 0;
	int profileSelected = 0;
	/**
	 * Used to rebuild PendingIntents for cancelling. PendingIntent matching ignores extras, so
	 * this extra-less intent with the same action and request code matches the one setAlarm
	 * registered.
	 */
	Intent intent = new Intent("ALARM_INTENT_SOUND_CONTROL");
	/**
	 * Registered dynamically when the first timer is switched on, and unregistered in cancelAlarm
	 * once none remain on.
	 */
	TimeControlService receiver = new TimeControlService();
	String timerName = "Timer";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/*
		 * Handle null container.
		 */
		if (container == null) {
			// With no parent container there is nothing to inflate into, so no view is created.
			return null;
		}
		View v = inflater.inflate(R.layout.front_time_control, container,
				false);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		/*
		 * Sets up listAdapter and necessary alterations of UI.
		 */

		setListAdapter(new ColoredAdapter(getActivity(), TimerNames()));
		// The adapter is set before adjustDividers, which needs getListView.
		loadOtherSide();
		adjustDividers();
		loadOtherSide();
		handleButtons();
		colorText();
		// setOnClickListener replaces any earlier listener, so calling these on each onStart does
		// not stack them.
		setButtonClickListener();
		setCheckedChangeListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		setListAdapter(new ColoredAdapter(getActivity(), TimerNames()));
		handleButtons();
		colorText();
		// Rebuilds the list and panel from TimeControl on every resume, but keeps the profile the
		// chooser was showing.
		manageOtherSide(TimeControl.getTimerEdited(getActivity()));
	}

	private void adjustDividers() {
		ListView lv = getListView();
		ColorDrawable divider = new ColorDrawable(ColorControl.dividerColor(getActivity()));
		lv.setDivider(divider);
		lv.setDividerHeight(1);
	}

	private void colorText() {
		TextView title = (TextView) getActivity().findViewById(R.id.timeNameLarge);
		CheckBox twelve = (CheckBox) getActivity().findViewById(R.id.twelveBox);
		CheckBox twenty = (CheckBox) getActivity().findViewById(R.id.twentyfourBox);
		title.setTextColor(ColorControl.mainTextColor(getActivity()));
		twelve.setTextColor(ColorControl.otherColor(getActivity()));
		twenty.setTextColor(ColorControl.otherColor(getActivity()));
	}

	private void setChecked() {
		int s = ColorControl.selectedButtonTextColor(getActivity());
		int n = ColorControl.nonSelectedButtonTextColor(getActivity());
		Button b1 = (Button) getActivity().findViewById(R.id.toggleButton1);
		// The label and colour mirror the stored on state of the edited timer, not the working
		// copy.
		if (TimeControl.getTimerOn(getActivity(), TimeControl.getTimerEdited(getActivity()))) {
			b1.setText("On");
			b1.setTextColor(s);
		}
		if (!TimeControl.getTimerOn(getActivity(),
				TimeControl.getTimerEdited(getActivity()))) {
			b1.setText("Off");
			b1.setTextColor(n);
		}
	}

	private void loadOtherSide() {
		/*
		 * Loads timers on full screen version.
		 */
		TextView title = (TextView) getActivity().findViewById(R.id.timeNameLarge);
		CheckBox twelve = (CheckBox) getActivity().findViewById(R.id.twelveBox);
		CheckBox twenty = (CheckBox) getActivity().findViewById(R.id.twentyfourBox);
		RelativeLayout L1 = (RelativeLayout) getActivity().findViewById(R.id.TimeLayout);
		TimePicker tp1 = (TimePicker) getActivity().findViewById(R.id.timePicker1);
		TextView t = (TextView) getActivity().findViewById(R.id.profileTimeText);
		// With no timers the editor panel is hidden. INVISIBLE still keeps its space in the
		// layout.
		if (TimeControl.returnNumTimers(getActivity()) >= 1) {
			L1.setVisibility(View.VISIBLE);
			setChecked();
			timerName = TimeControl.returnTimerName(getActivity(),
					TimeControl.getTimerEdited(getActivity()));
			title.setText(timerName);
			t.setText(ProfileControl.returnProfileName(getActivity(),
					TimeControl.returnTimerProfile(getActivity(),
							TimeControl.getTimerEdited(getActivity()))));
			// Both indices start at the saved profile, so cycleName shows it in the selected
			// colour.
			profile = profileSelected = TimeControl.returnTimerProfile(getActivity(),
					TimeControl.getTimerEdited(getActivity()));
			// Once setCheckedChangeListener has run, changing a box here fires its listener, which
			// sets the same flag again.
			twelve.setChecked(TimeControl.returnTwelve(getActivity(),
					TimeControl.getTimerEdited(getActivity())));
			isTwelve = TimeControl.returnTwelve(getActivity(),
					TimeControl.getTimerEdited(getActivity()));
			twenty.setChecked(TimeControl.returnTwentyFour(getActivity(),
					TimeControl.getTimerEdited(getActivity())));
			isTwentyFour = TimeControl.returnTwentyFour(getActivity(),
					TimeControl.getTimerEdited(getActivity()));
			tp1.setCurrentHour(TimeControl.returnHours(getActivity(),
					TimeControl.getTimerEdited(getActivity())));
			hour = TimeControl.returnHours(getActivity(),
					TimeControl.getTimerEdited(getActivity()));
			tp1.setCurrentMinute(TimeControl.returnMinutes(getActivity(),
					TimeControl.getTimerEdited(getActivity())));
			minute = TimeControl.returnMinutes(getActivity(),
					TimeControl.getTimerEdited(getActivity()));
			cycleName();
		}
		else {
			L1.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same loading as loadOtherSide, except profile and profileSelected are left as they were. The
	 * chooser therefore keeps the profile being browsed, and cycleName colours it against the
	 * earlier selection.
	 */
	private void manageOtherSide(int profileNum) {
		/*
		 * Loads timers on full screen version.
		 */
		TextView title = (TextView) getActivity().findViewById(R.id.timeNameLarge);
		CheckBox twelve = (CheckBox) getActivity().findViewById(R.id.twelveBox);
		RelativeLayout L1 = (RelativeLayout) getActivity().findViewById(R.id.TimeLayout);
		CheckBox twenty = (CheckBox) getActivity().findViewById(R.id.twentyfourBox);
		TimePicker tp1 = (TimePicker) getActivity().findViewById(R.id.timePicker1);
		TextView t = (TextView) getActivity().findViewById(R.id.profileTimeText);
		if (TimeControl.returnNumTimers(getActivity()) >= 1) {
			L1.setVisibility(View.VISIBLE);
			setChecked();
			timerName = TimeControl.returnTimerName(getActivity(),
					TimeControl.getTimerEdited(getActivity()));
			t.setText(ProfileControl.returnProfileName(getActivity(),
					TimeControl.returnTimerProfile(getActivity(),
							TimeControl.getTimerEdited(getActivity()))));
			title.setText(timerName);
			twelve.setChecked(TimeControl.returnTwelve(getActivity(),
					TimeControl.getTimerEdited(getActivity())));
			twenty.setChecked(TimeControl.returnTwentyFour(getActivity(),
					TimeControl.getTimerEdited(getActivity())));
			tp1.setCurrentHour(TimeControl.returnHours(getActivity(),
					TimeControl.getTimerEdited(getActivity())));
			tp1.setCurrentMinute(TimeControl.returnMinutes(getActivity(),
					TimeControl.getTimerEdited(getActivity())));
			minute = TimeControl.returnMinutes(getActivity(),
					TimeControl.getTimerEdited(getActivity()));
			hour = TimeControl.returnHours(getActivity(),
					TimeControl.getTimerEdited(getActivity()));
			isTwentyFour = TimeControl.returnTwentyFour(getActivity(),
					TimeControl.getTimerEdited(getActivity()));
			isTwelve = TimeControl.returnTwelve(getActivity(),
					TimeControl.getTimerEdited(getActivity()));
			cycleName();
		}
		else {
			L1.setVisibility(View.INVISIBLE);
		}
	}

	private void createPopup() {
		/*
		 * Handles the layout and button listeners for popup window.
		 */
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.name_popup, null, false);
		// Fixed size in pixels, not density-independent units.
		popUp = new PopupWindow(500, 250);
		popUp.setContentView(layout);
		// A background drawable is set so that, with outside touch enabled, a tap outside the
		// popup dismisses it.
		popUp.setBackgroundDrawable(new BitmapDrawable());
		popUp.setOutsideTouchable(true);
		popUp.setFocusable(true);
		popUp.showAtLocation(inflater.inflate(R.layout.front_time_control, null),
				Gravity.TOP, 10, 60);
		final EditText t = (EditText) layout.findViewById(R.id.windowNamer);
		// Prefilled with the current name, so saving without typing keeps it.
		t.setText(timerName);
		Button c = (Button) layout.findViewById(R.id.windowCancel);
		c.setTextColor(ColorControl.regularButtonTextColor(getActivity()));
		c.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				popUp.dismiss();
			}

		});
		Button s = (Button) layout.findViewById(R.id.windowSave);
		s.setTextColor(ColorControl.regularButtonTextColor(getActivity()));
		s.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Saves the new name together with the whole working copy (hour, minute,
				// profileSelected, flags), not just the name.
				String name = t.getText().toString();
				timerName = name;
				TimeControl.editTimer(getActivity(),
						TimeControl.getTimerEdited(getActivity()), hour, minute,
						profileSelected, isTwelve, isTwentyFour, timerName);
				// The list is rebuilt so the renamed row appears, then the panel is reloaded from
				// storage.
				setListAdapter(new ColoredAdapter(getActivity(), TimerNames()));
				loadOtherSide();
				popUp.dismiss();
			}

		});

	}

	@Override
	public void onListItemClick(ListView l, View v, int pos, long id) {
		/*
		 * Handles timer selection.
		 * Passes pos to either TimeControl or UI.
		 */
		if (TimeControl.returnNumTimers(getActivity()) == 0 && pos == 0) {
			TimeControl.createTimer(getActivity(), pos, 0, 0, 0, false, false, "Timer "
					+ pos);
			setListAdapter(new ColoredAdapter(getActivity(), TimerNames()));
			TimeControl.setTimerEdited(getActivity(), 0);
			loadOtherSide();
		}
		else if (TimeControl.returnNumTimers(getActivity()) != 0) {
			// Tapping the add row creates a timer at the end. Example: with 3 timers, pos 3
			// creates "Timer 3" at index 3 with 00:00, profile 0 and no repeat, and makes it the
			// edited timer.
			if (pos == TimeControl.returnNumTimers(getActivity())) {
				TimeControl.createTimer(getActivity(), pos, 0, 0, 0, false, false, "Timer "
						+ pos);
				setListAdapter(new ColoredAdapter(getActivity(), TimerNames()));
				TimeControl.setTimerEdited(getActivity(), pos);
				loadOtherSide();
			}
			else {
				// An existing timer is just made the edited one and loaded into the panel.
				TimeControl.setTimerEdited(getActivity(), pos);
				loadOtherSide();
			}
		}
	}

	/**
	 * The only path that copies the picker into hour and minute. It is called from the on/off
	 * button before saving.
	 */
	private void handlePicker() {
		TimePicker tp1 = (TimePicker) getActivity().findViewById(R.id.timePicker1);
		hour = tp1.getCurrentHour();
		minute = tp1.getCurrentMinute();
	}

	private void handleButtons() {
		/*
		 * Initializes Button View. Assigns the color of the buttons.
		 */
		int intColor = ColorControl.regularButtonTextColor(getActivity());
		Button b1 = (Button) getActivity().findViewById(R.id.deleteTimer);
		Button b3 = (Button) getActivity().findViewById(R.id.timeName);
		Button w1 = (Button) getActivity().findViewById(R.id.leftButton);
		Button w2 = (Button) getActivity().findViewById(R.id.rightButton);
		b1.setTextColor(intColor);
		b3.setTextColor(intColor);
		w2.setTextColor(ColorControl.profileChooserButtonTextColor(getActivity()));
		w1.setTextColor(ColorControl.profileChooserButtonTextColor(getActivity()));

	}

	private void setButtonClickListener() {
		/*
		 * Sets listeners for standard navigation buttons. Handles timer
		 * creation/deletion.
		 */
		Button n = (Button) getActivity().findViewById(R.id.timeName);
		n.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				createPopup();
			}

		});

		Button left = (Button) getActivity().findViewById(R.id.leftButton);
		left.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Left and right step the shown profile by one, wrapping around (see toggle).
				toggle(-1);
			}

		});

		Button right = (Button) getActivity().findViewById(R.id.rightButton);
		right.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				toggle(1);
			}

		});

		Button delete = (Button) getActivity().findViewById(R.id.deleteTimer);
		delete.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				delete();
				setListAdapter(new ColoredAdapter(getActivity(), TimerNames()));

				// After a delete, the timer before the removed one is selected, clamped to 0.
				// Example: deleting index 2 selects index 1, and deleting index 0 keeps index 0.
				if (TimeControl.getTimerEdited(getActivity()) - 1 >= 0) {
					TimeControl.setTimerEdited(getActivity(),
							TimeControl.getTimerEdited(getActivity()) - 1);
				}
				else {
					TimeControl.setTimerEdited(getActivity(), 0);
				}
				loadOtherSide();
			}

		});

		TextView t = (TextView) getActivity().findViewById(R.id.profileTimeText);
		t.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				// Tapping the profile text adopts the shown profile only in memory. It is stored
				// on the next save.
				profileSelected = profile;
				cycleName();
			}

		});

		Button on = (Button) getActivity().findViewById(R.id.toggleButton1);
		on.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Order matters: the picker is read and the shown profile adopted before editTimer
				// saves them, and setAlarm then reads those same fields.
				handlePicker();
				profileSelected = profile;
				cycleName();
				TimeControl.editTimer(getActivity(),
						TimeControl.getTimerEdited(getActivity()), hour, minute,
						profileSelected, isTwelve, isTwentyFour, timerName);

				// Flips the stored on state. Turning on arms the alarm, and turning off cancels
				// it, with cancelAlarm clearing the flag again.
				if (!TimeControl.getTimerOn(getActivity(),
						TimeControl.getTimerEdited(getActivity()))) {
					TimeControl.setTimerOn(getActivity(),
							TimeControl.getTimerEdited(getActivity()), true);
					setAlarm();

				}
				else if (TimeControl.getTimerOn(getActivity(),
						TimeControl.getTimerEdited(getActivity()))) {
					TimeControl.setTimerOn(getActivity(),
							TimeControl.getTimerEdited(getActivity()), false);
					cancelAlarm();
				}

				// Refreshes the button label and colour from the new stored state.
				setChecked();
			}

		});
	}

	/**
	 * Wraps the index at both ends. Example: with 3 profiles, stepping -1 from 0 gives 2, and
	 * stepping +1 from 2 gives 0. The wrap assumes steps of ±1 from an index already in range.
	 */
	private void toggle(int whichWay) {
		profile += whichWay;
		int m = ProfileControl.returnNumProfiles(getActivity());
		if (profile == -1)
			profile = m - 1;
		if (profile == m)
			profile = 0;
		cycleName();
	}

	private void cycleName() {
		// handles color on multi button
		TextView t = (TextView) getActivity().findViewById(R.id.profileTimeText);
		t.setText(ProfileControl.returnProfileName(getActivity(), profile));
		// The matching profile uses the selected colour, and any other browsed profile uses the
		// non-selected colour.
		if (profile == profileSelected) {
			t.setTextColor(ColorControl.selectedPCTextColor(getActivity()));
		}
		else
			t.setTextColor(ColorControl.nonSelectedPCTextColor(getActivity()));

	}

	/**
	 * Removes the edited timer by shifting every later timer down one slot and deleting the last
	 * slot. When exactly one timer exists, nothing is removed.
	 */
	private void delete() {
		int n = TimeControl.getTimerEdited(getActivity());
		if (TimeControl.returnNumTimers(getActivity()) != 1) {
			AlarmManager alarm = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
			// Example: with timers 0..3 and index 1 deleted, the loop cancels alarm 1 and copies 2
			// into 1, cancels 2 and copies 3 into 2, then cancels 3 and deletes slot 3. The bound
			// is re-read each pass, so the final deleteTimer shrinks the count and ends the loop.
			for (int x = n; x < TimeControl.returnNumTimers(getActivity()); x++) {
				alarm.cancel(PendingIntent.getBroadcast(getActivity(), x, intent, PendingIntent.FLAG_UPDATE_CURRENT));
				// n is the destination slot and stays equal to x. Copying includes the on state,
				// so the shifted timer keeps it.
				if (x + 1 < TimeControl.returnNumTimers(getActivity())) {
					int minute = TimeControl.returnMinutes(getActivity(), x + 1);
					int hour = TimeControl.returnHours(getActivity(), x + 1);
					int prof = TimeControl.returnTimerProfile(getActivity(), x + 1);
					boolean twelve = TimeControl.returnTwelve(getActivity(), x + 1);
					String name = TimeControl.returnTimerName(getActivity(), x + 1);
					boolean twenty = TimeControl.returnTwentyFour(getActivity(), x + 1);
					TimeControl.editTimer(getActivity(), n, hour, minute, prof, twelve,
							twenty, name);
					TimeControl.setTimerOn(getActivity(), n, TimeControl.getTimerOn(getActivity(), x + 1));
					n++;
				}
				else {
					TimeControl.deleteTimer(getActivity(), x);
				}
			}
			// Alarms are keyed by index, and every alarm from the deleted index up was cancelled,
			// so each shifted timer that is on is re-armed at its new index.
			for (int x = TimeControl.getTimerEdited(getActivity()); x < TimeControl.returnNumTimers(getActivity()); x++)
				if (TimeControl.getTimerOn(getActivity(), x))
					DeviceStartReceiver.setAlarm(getActivity(), x);

		}
	}

	/**
	 * Keeps the repeat flags in step with the boxes. They are stored only when a save calls
	 * editTimer.
	 */
	private void setCheckedChangeListener() {
		CheckBox boxTwelve = (CheckBox) getActivity().findViewById(R.id.twelveBox);
		boxTwelve.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isTwelve = isChecked;
			}
		});
		CheckBox boxTwenty = (CheckBox) getActivity().findViewById(
				R.id.twentyfourBox);
		boxTwenty.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isTwentyFour = isChecked;
			}
		});
	}

	private Vector<String> TimerNames() {
		/*
		 * Instantiates list from timers.
		 */
		Vector<String> t = new Vector<String>();
		// Each row's position equals its timer index, which onListItemClick relies on.
		if (TimeControl.returnNumTimers(getActivity()) != 0) {
			for (int x = 0; x < TimeControl.returnNumTimers(getActivity()); x++) {
				String name;
				name = TimeControl.returnTimerName(getActivity(), x);
				if (name != null) {
					t.add(x, name);
				}
			}
		}
		// The add row is placed at index numTimers, the position onListItemClick treats as
		// "create".
		t.add(TimeControl.returnNumTimers(getActivity()), "Add New Timer");
		return t;

	}

	private void setAlarm() {
		// Repeat interval in hours. isTwelve is checked last, so it overrides isTwentyFour, and 0
		// means fire once.
		int n = 0;
		if (isTwentyFour)
			n = 24;
		if (isTwelve)
			n = 12;

		Calendar cur_cal = new GregorianCalendar();
		cur_cal.setTimeInMillis(System.currentTimeMillis());

		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);

		// A time already passed today moves to tomorrow. Example: at 14:30, a timer for 09:00 is
		// scheduled for 09:00 the next day.
		if (cal.before(cur_cal)) {
			cal.add(Calendar.DATE, 1);
		}

		Intent intent = new Intent("ALARM_INTENT_SOUND_CONTROL");
		// The extra tells TimeControlService which timer fired. Using the index as request code
		// gives each timer its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extra.
		intent.putExtra("time_profile", TimeControl.getTimerEdited(getActivity()));
		PendingIntent pintent = PendingIntent.getBroadcast(getActivity(),
				TimeControl.getTimerEdited(getActivity()), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// create alarm manager
		AlarmManager alarm = (AlarmManager) getActivity().getSystemService(
				Context.ALARM_SERVICE);

		if (n != 0) {
			// Interval in milliseconds. Example: n = 12 gives 12·60·60·1000 = 43,200,000.
			alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), n * 60
					* 60 * 1000, pintent);
		}
		else if (n == 0) {
			alarm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pintent);
		}
		// setTimerOn has already counted this timer, so a count of 1 means it is the first one on
		// and the receiver is registered once.
		if(TimeControl.numTimersOn(getActivity()) == 1)
			getActivity().registerReceiver(receiver,
				new IntentFilter("ALARM_INTENT_SOUND_CONTROL"));
	}

	private void cancelAlarm() {
		TimeControl.setTimerOn(getActivity(),
				TimeControl.getTimerEdited(getActivity()), false);
		// The receiver is unregistered only when no timer is left on. Unregistering a receiver
		// this instance never registered throws IllegalArgumentException: that case is ignored and
		// any other is rethrown.
		if (TimeControl.numTimersOn(getActivity()) == 0) {
			try {
				getActivity().unregisterReceiver(receiver);
			}
			catch (IllegalArgumentException e) {
				if (!e.getMessage().contains("Receiver not registered")) {
					throw e;
				}
			}
		}

		PendingIntent pintent = PendingIntent.getBroadcast(getActivity(),
				TimeControl.getTimerEdited(getActivity()), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getActivity().getSystemService(
				Context.ALARM_SERVICE);
		// Cancels the scheduled alarm and then the PendingIntent itself, so the same request code
		// can be created fresh later.
		alarm.cancel(pintent);
		pintent.cancel();
	}

}
