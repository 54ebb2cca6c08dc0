/*
 * Lets the user choose which system events (airplane mode on or off, headset in or out, screen on
 * or off, power in or out) should switch to the profile being edited. onCreate colors the layout,
 * then check() ticks each box whose stored profile number equals ProfileControl.getProfileEdited
 * and copies that state into eight boolean fields. Checkbox listeners keep those fields in step
 * with the boxes, and nothing is saved until Save is pressed. Save walks the fields in a fixed
 * order and calls the matching TriggerControl setter or clearer for each event before finishing;
 * Cancel and the home button finish without writing anything.
 */
package com.peldavio.android.soundcontrolfree;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class TriggerEditor extends SherlockFragmentActivity {

	/**
	 * Pending choice for each event, one per checkbox. check() and the checkbox listeners write
	 * these fields, and only the Save handler reads them.
	 */
	private boolean headIn=false, headOut=false, airOn=false, airOff=false;
	private boolean powerIn=false, powerOut=false, screenOn=false, screenOff=false;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Format view
		setContentView(R.layout.trigger_editor);
		
		// Shows the up arrow in the action bar; tapping it arrives in onOptionsItemSelected as
		// android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		handleDividers();

		handleTextColor();

		// Load saved trigger states for the edited profile
		check();

		// Register listeners for checkboxes
		setCheckedChangeListener();
	
		// Register listeners for buttons
		setButtonClickListener();		
		
	}
	/**
	 * The home item closes the screen and reports the event as handled; every other item goes to
	 * the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		
		case android.R.id.home:
			finishThis();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	/**
	 * Single exit used by the home item, Save and Cancel, so each of them closes the screen in the
	 * same way.
	 */
	private void finishThis() {
		finish();
	}

	/**
	 * Titles get ColorControl's main text color and the eight checkboxes get its other color. Each
	 * id must exist in the trigger_editor layout, or the setTextColor call on the null view throws
	 * a NullPointerException.
	 */
	private void handleTextColor() {
		int intColor = ColorControl.mainTextColor(getBaseContext());
		int n = ColorControl.otherColor(getBaseContext());
		
		TextView t1 = (TextView)findViewById(R.id.airplaneTitle);
		TextView t2 = (TextView)findViewById(R.id.headsetTitle);
		TextView t3 = (TextView)findViewById(R.id.screenTitle);
		TextView t4 = (TextView)findViewById(R.id.powerTitle);
		

        CheckBox c1 = (CheckBox)findViewById(R.id.airOn);
        CheckBox c2 = (CheckBox)findViewById(R.id.airOff);
        CheckBox c3 = (CheckBox)findViewById(R.id.headIn);
        CheckBox c4 = (CheckBox)findViewById(R.id.headOut);
        CheckBox c5 = (CheckBox)findViewById(R.id.screenOn);
        CheckBox c6 = (CheckBox)findViewById(R.id.screenOff);
        CheckBox c7 = (CheckBox)findViewById(R.id.powerIn);
        CheckBox c8 = (CheckBox)findViewById(R.id.powerOut);
        

		t1.setTextColor(intColor);
        t2.setTextColor(intColor);
        t3.setTextColor(intColor);
        t4.setTextColor(intColor);
		
		c1.setTextColor(n);
        c2.setTextColor(n);
        c3.setTextColor(n);
        c4.setTextColor(n);
        c5.setTextColor(n);
        c6.setTextColor(n);
        c7.setTextColor(n);
        c8.setTextColor(n);
	}
	
	/**
	 * Gives the four divider rows the divider color from ColorControl.
	 */
	private void handleDividers() {
		int intColor = ColorControl.dividerColor(getBaseContext());
		
		TableRow t1 = (TableRow)findViewById(R.id.mainDividerRow1);
        TableRow t2 = (TableRow)findViewById(R.id.mainDividerRow2);
        TableRow t3 = (TableRow)findViewById(R.id.mainDividerRow3);
        TableRow t4 = (TableRow)findViewById(R.id.mainDividerRow4);

		t1.setBackgroundColor(intColor);
        t2.setBackgroundColor(intColor);
        t3.setBackgroundColor(intColor);
        t4.setBackgroundColor(intColor);
	}
	
	/**
	 * Each event's key stores a single profile number, and -2 is the default when the key is
	 * missing. -2 is also the value TriggerControl writes when a trigger is cleared. A box is
	 * ticked only when the stored number is the edited profile. For example, if HeadSetIn holds 3
	 * and profile 3 is being edited, the box is ticked; if it holds 5, the box stays unticked even
	 * though that trigger is active for profile 5.
	 */
	private void check() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		CheckBox airplaneOn = (CheckBox)findViewById(R.id.airOn);
        CheckBox airplaneOff = (CheckBox)findViewById(R.id.airOff);
        CheckBox headsetIn = (CheckBox)findViewById(R.id.headIn);
        CheckBox headsetOut = (CheckBox)findViewById(R.id.headOut);
        CheckBox cscreenOn = (CheckBox)findViewById(R.id.screenOn);
        CheckBox cscreenOff = (CheckBox)findViewById(R.id.screenOff);
        CheckBox cpowerIn = (CheckBox)findViewById(R.id.powerIn);
        CheckBox cpowerOut = (CheckBox)findViewById(R.id.powerOut);

        // The fields are set directly here because the listeners are only registered after check()
        // runs, so the setChecked calls cannot reach them.
        if(prefs.getInt("HeadSetIn", -2) == ProfileControl.getProfileEdited(getBaseContext()))
        {
        	headsetIn.setChecked(true);
        	headIn=true;
        } else
        {
        	headsetIn.setChecked(false);
        	headIn=false;
        }
        if(prefs.getInt("HeadSetOut", -2) == ProfileControl.getProfileEdited(getBaseContext()))
        {
        	headsetOut.setChecked(true);
        	headOut=true;
        } else
        {
        	headsetOut.setChecked(false);
        	headOut=false;
        }
        if(prefs.getInt("AirplaneOff", -2) == ProfileControl.getProfileEdited(getBaseContext()))
        {
        	airplaneOff.setChecked(true);
        	airOff=true;
        } else
        {
        	airplaneOff.setChecked(false);
        	airOff=false;
        }
        if(prefs.getInt("AirplaneOn", -2) == ProfileControl.getProfileEdited(getBaseContext()))
        {
        	airplaneOn.setChecked(true);
        	airOn=true;
        } else
        {
        	airplaneOn.setChecked(false);
        	airOn=false;
        }
        
        if(prefs.getInt("ScreenOff", -2) == ProfileControl.getProfileEdited(getBaseContext()))
        {
        	cscreenOff.setChecked(true);
        	screenOff = true;
        } else
        {
        	cscreenOff.setChecked(false);
        	screenOff = false;
        }
        if(prefs.getInt("ScreenOn", -2) == ProfileControl.getProfileEdited(getBaseContext()))
        {
        	cscreenOn.setChecked(true);
        	screenOn = true;
        } else
        {
        	cscreenOn.setChecked(false);
        	screenOn = false;
        }
        
        if(prefs.getInt("PowerOut", -2) == ProfileControl.getProfileEdited(getBaseContext()))
        {
        	cpowerOut.setChecked(true);
        	powerOut = true;
        } else
        {
        	cpowerOut.setChecked(false);
        	powerOut = false;
        }
        if(prefs.getInt("PowerIn", -2) == ProfileControl.getProfileEdited(getBaseContext()))
        {
        	cpowerIn.setChecked(true);
        	powerIn = true;
        } else
        {
        	cpowerIn.setChecked(false);
        	powerIn = false;
        }
	}
	
	/**
	 * Each listener only copies isChecked into its field, so ticking or unticking a box changes
	 * nothing in preferences until Save is pressed.
	 */
	private void setCheckedChangeListener() {
		CheckBox airplaneOn = (CheckBox)findViewById(R.id.airOn);
        airplaneOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { airOn = isChecked; }});
        CheckBox airplaneOff = (CheckBox)findViewById(R.id.airOff);
        airplaneOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { airOff = isChecked; }});
        CheckBox headsetIn = (CheckBox)findViewById(R.id.headIn);
        headsetIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { headIn = isChecked;	}});
        CheckBox headsetOut = (CheckBox)findViewById(R.id.headOut);
        headsetOut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { headOut = isChecked;	}});
        CheckBox cscreenOn = (CheckBox)findViewById(R.id.screenOn);
        cscreenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { screenOn = isChecked;	}});
        CheckBox cscreenOff = (CheckBox)findViewById(R.id.screenOff);
        cscreenOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { screenOff = isChecked;	}});
        CheckBox cpowerIn = (CheckBox)findViewById(R.id.powerIn);
        cpowerIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { powerIn = isChecked;	}});
        CheckBox cpowerOut = (CheckBox)findViewById(R.id.powerOut);
        cpowerOut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { powerOut = isChecked;	}});

	}

	private void setButtonClickListener() {
		Button save = (Button)findViewById(R.id.SaveButton);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A ticked event claims its key for this profile, overwriting any other profile
				// stored there. An unticked event is cleared only when the key still holds this
				// profile.
				if (airOn)
				{
					// Stores the profile under "AirplaneOn" and starts AirplaneListener unless the
					// "AirplaneTrigOn" preference is true.
					TriggerControl.setAirplaneTrigger(getBaseContext(), "On", ProfileControl.getProfileEdited(getBaseContext()));
				} else
				{
					// Clears "AirplaneOn" only if it holds this profile, and stops
					// AirplaneListener only once both airplane keys read -2. For example, with
					// AirplaneOn=2, AirplaneOff=-2 and profile 2 edited, AirplaneOn becomes -2,
					// both keys are -2, and setAirplaneTrigger(..., -2) stops the service.
					TriggerControl.setAirplaneInactive(getBaseContext(), "On", ProfileControl.getProfileEdited(getBaseContext()));
				}
				
				if (airOff)
				{
					TriggerControl.setAirplaneTrigger(getBaseContext(), "Off", ProfileControl.getProfileEdited(getBaseContext()));
				} else
				{
					TriggerControl.setAirplaneInactive(getBaseContext(), "Off", ProfileControl.getProfileEdited(getBaseContext()));
				}
				
				// Headset events work like the airplane pair: the listener service stays running
				// while either HeadSetIn or HeadSetOut still holds a profile.
				if (headIn)
				{
					TriggerControl.setHeadsetTrigger(getBaseContext(), "In", ProfileControl.getProfileEdited(getBaseContext()));
				} else
				{
					TriggerControl.setHeadsetInactive(getBaseContext(), "In", ProfileControl.getProfileEdited(getBaseContext()));
				}

				if (headOut)
				{
					TriggerControl.setHeadsetTrigger(getBaseContext(), "Out", ProfileControl.getProfileEdited(getBaseContext()));
				} else
				{
					TriggerControl.setHeadsetInactive(getBaseContext(), "Out", ProfileControl.getProfileEdited(getBaseContext()));
				}

				// The screen and power clearers act only when their key holds this profile. In
				// that case they write -2 and stop that event's own listener; otherwise they do
				// nothing, so unticking here never removes another profile's trigger.
				if (screenOn)
				{
					TriggerControl.setScreenOnTrigger(getBaseContext(), ProfileControl.getProfileEdited(getBaseContext()));
				} else
				{
					TriggerControl.setScreenOnInactive(getBaseContext(), ProfileControl.getProfileEdited(getBaseContext()));
				}
				
				if (screenOff)
				{
					TriggerControl.setScreenOffTrigger(getBaseContext(), ProfileControl.getProfileEdited(getBaseContext()));
				} else
				{
					TriggerControl.setScreenOffInactive(getBaseContext(), ProfileControl.getProfileEdited(getBaseContext()));
				}

				if (powerIn)
				{
					TriggerControl.setPowerInTrigger(getBaseContext(), ProfileControl.getProfileEdited(getBaseContext()));
				} else
				{
					TriggerControl.setPowerInInactive(getBaseContext(), ProfileControl.getProfileEdited(getBaseContext()));
				}
				
				if (powerOut)
				{
					TriggerControl.setPowerOutTrigger(getBaseContext(), ProfileControl.getProfileEdited(getBaseContext()));
				} else
				{
					TriggerControl.setPowerOutInactive(getBaseContext(), ProfileControl.getProfileEdited(getBaseContext()));
				}

				// TriggerControl writes with commit(), which is synchronous, so every preference
				// above is stored before the activity closes.
				finishThis();
			}
		});	
		
		// Closing without the Save handler drops the field changes, because they were never
		// written to preferences.
		Button cancel = (Button)findViewById(R.id.CancelButton);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishThis();

			}
		});	
	}
}
