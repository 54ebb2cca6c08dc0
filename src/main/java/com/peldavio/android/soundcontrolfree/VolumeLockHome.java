/*
 * Shows and edits the volume lock settings. On creation it colors the dividers and text, loads the
 * stored lock-up, lock-down, active, trigger and refresh-rate values into the views, and only then
 * attaches listeners that write each change straight back through VolumeLockControl. onResume
 * reloads colors and checks so the screen matches the stored settings whenever it returns to the
 * foreground.
 */
package com.peldavio.android.soundcontrolfree;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

//Allows modification and viewing of volume lock settings
public class VolumeLockHome extends SherlockFragmentActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volume_lock_settings);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		//Add title to action bar
		getSupportActionBar().setTitle("Volume Lock Settings");
		
		//Set colors and text of views
		handleDividers();
		// Besides colors, this also sets the seek bar position and the rate label from the stored
		// rate.
		handleColors();
		
		//Check views
		setChecked();
		
		//Set listeners for views
		setButtonClickListener();
		// The listeners are attached after setChecked and handleColors, so filling the views on
		// creation writes nothing back to storage.
		setOnSeekBarChangeListener();
		setCheckedChangeListener();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Here the listeners are already attached, so a view whose loaded value differs from its
		// current one fires its listener and stores that same value again.
		handleColors();
		setChecked();
	}
	
	//Sets colors for views
	private void handleColors(){
		// One color is shared by both checkbox labels and both radio button labels.
		int n = ColorControl.otherColor(getBaseContext());
		
		SeekBar refSeek = (SeekBar) findViewById(R.id.lockRefSeek);
		// In onResume this can fire the seek listener with fromUser false, which saves the
		// progress back; a stored rate of 0 would be rewritten as 1.
		refSeek.setProgress(VolumeLockControl.returnRate(getBaseContext()));
		
		Button b1 = (Button) findViewById(R.id.triggerButton);
		TextView h1 = (TextView) findViewById(R.id.helpText1);
        TextView t1 = (TextView) findViewById(R.id.refLockText);
        TextView t2 = (TextView) findViewById(R.id.refStatus);
		// The label shows the stored rate, not the bar position; a rate of 250 gives " 250 (ms)".
		t2.setText(" "+VolumeLockControl.returnRate(getBaseContext())+" (ms)");
		
		CheckBox lockUp = (CheckBox) findViewById(R.id.lockUp);
		CheckBox lockDown = (CheckBox) findViewById(R.id.lockDown);
		RadioButton active = (RadioButton) findViewById(R.id.radioActive);
		RadioButton trigger = (RadioButton) findViewById(R.id.triggerRadio);

		lockUp.setTextColor(n);
		lockDown.setTextColor(n);
		active.setTextColor(n);
		trigger.setTextColor(n);
		
		b1.setTextColor(ColorControl.regularButtonTextColor(getBaseContext()));
		h1.setTextColor(ColorControl.infoTextColor(getBaseContext()));
		// LayoutControl.help supplies a visibility value that is applied to both the help text and
		// the rate label.
		h1.setVisibility(LayoutControl.help(getBaseContext()));
		t2.setTextColor(ColorControl.infoTextColor(getBaseContext()));
		t1.setTextColor(ColorControl.mainTextColor(getBaseContext()));
		t2.setVisibility(LayoutControl.help(getBaseContext()));
	}
	
	//Sets behavior of ActionBar buttons
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action bar's up arrow simply closes this screen.
			finishThis();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	//Colors dividers on this page
	private void handleDividers(){
		int intColor = ColorControl.dividerColor(getBaseContext());
		TableRow t1 = (TableRow) findViewById(R.id.mainDividerRow1);
		TableRow t2 = (TableRow) findViewById(R.id.mainDividerRow2);
		TableRow t3 = (TableRow) findViewById(R.id.mainDividerRow3);
		TableRow t4 = (TableRow) findViewById(R.id.mainDividerRow4);
		t1.setBackgroundColor(intColor);
	    t2.setBackgroundColor(intColor);
	    t3.setBackgroundColor(intColor);
	    t4.setBackgroundColor(intColor);
	}
	
	private void finishThis(){
		finish();
	}
	
	private void startTriggerEditor(){
		// Stores -1 as the edited profile before TriggerEditor starts.
		ProfileControl.setProfileEdited(getBaseContext(), -1);
		Intent n = new Intent(getBaseContext(), TriggerEditor.class);
		startActivity(n);
	}
	
	/**
	 * Copies the four stored flags into the views; it is called again on resume.
	 */
	private void setChecked(){
		CheckBox lockUp = (CheckBox) findViewById(R.id.lockUp);
		CheckBox lockDown = (CheckBox) findViewById(R.id.lockDown);
		RadioButton active = (RadioButton) findViewById(R.id.radioActive);
		RadioButton trigger = (RadioButton) findViewById(R.id.triggerRadio);
		
		lockUp.setChecked(VolumeLockControl.returnLockUp(getBaseContext()));
		lockDown.setChecked(VolumeLockControl.returnLockDown(getBaseContext()));
		active.setChecked(VolumeLockControl.returnActive(getBaseContext()));
		trigger.setChecked(VolumeLockControl.returnTrigger(getBaseContext()));
	}
	
	//Sets listener for button
	private void setButtonClickListener(){
        Button triggers = (Button) findViewById(R.id.triggerButton);
        triggers.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		startTriggerEditor();
        	}
        });
	}
	
	//Sets listeners for CheckBoxes and Radio Buttons
	private void setCheckedChangeListener(){
		CheckBox lockUp = (CheckBox) findViewById(R.id.lockUp);
		// Every checkbox and radio button saves its new state as soon as it changes; there is no
		// separate save step.
		lockUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
        	@Override
        	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
        		VolumeLockControl.setLockUp(getBaseContext(), isChecked);
        	}});
		
		CheckBox lockDown = (CheckBox) findViewById(R.id.lockDown);
		lockDown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
        	@Override
        	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
        		VolumeLockControl.setLockDown(getBaseContext(), isChecked);
        	}});
		
		RadioButton active = (RadioButton) findViewById(R.id.radioActive);
		active.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
        	@Override
        	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
        		VolumeLockControl.setActive(getBaseContext(), isChecked);
        	}});
		
		RadioButton trigger = (RadioButton) findViewById(R.id.triggerRadio);
		trigger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
        	@Override
        	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
        		VolumeLockControl.setTrigger(getBaseContext(), isChecked);
        	}});
	}
	
	//Sets listener for SeekBar
	private void setOnSeekBarChangeListener(){
        SeekBar refSeek = (SeekBar) findViewById(R.id.lockRefSeek);
        refSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Drags by the user and programmatic changes both take the same save-and-relabel
				// path; only the method name differs.
				if(fromUser)
					onStartTrackingTouch(seekBar);
				else
					onStopTrackingTouch(seekBar);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Progress 0 is bumped to 1, so the stored rate is never 0. For example, dragging
				// to 0 calls setProgress(1), which fires onProgressChanged(1, false) and saves 1
				// through onStopTrackingTouch, and then this call saves 1 again.
				if(seekBar.getProgress() == 0)
					seekBar.setProgress(1);
				TextView t2 = (TextView) findViewById(R.id.refStatus);
				VolumeLockControl.setLockRefresh(getBaseContext(), seekBar.getProgress());
				// The label is rebuilt from the value read back from storage, so it shows what was
				// actually saved.
				t2.setText(" "+VolumeLockControl.returnRate(getBaseContext())+" (ms)");
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Has the same zero guard as onStartTrackingTouch, because programmatic changes,
				// including those made by handleColors, arrive here.
				if(seekBar.getProgress() == 0)
					seekBar.setProgress(1);
				TextView t2 = (TextView) findViewById(R.id.refStatus);
				VolumeLockControl.setLockRefresh(getBaseContext(), seekBar.getProgress());
				t2.setText(" "+VolumeLockControl.returnRate(getBaseContext())+" (ms)");
			}
        });
	}

}
