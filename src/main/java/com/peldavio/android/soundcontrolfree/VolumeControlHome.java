/*
 * Builds a volume screen with one row per audio stream and adds all-mute, vibrate and lock
 * buttons, keeping the rows in step with device levels read through VolumeControl. Each row has a
 * slider, a "level/max" label, and mute, plus and minus buttons. onCreateView inflates the layout.
 * onStart runs a one-time setup check, then sets visibility, colours, slider ranges and listeners;
 * onResume repaints colours and re-reads the levels. Each control writes a level through
 * VolumeControl and then calls setSeekbars, which reads the levels back into sliders and labels,
 * so the device holds the state rather than the views.
 */
package com.peldavio.android.soundcontrolfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

public class VolumeControlHome extends Fragment{
	/**
	 * The AudioManager stream type of each row, passed directly to VolumeControl.
	 */
	private static int PHONE = AudioManager.STREAM_RING;
	private static int NOTIFICATION = AudioManager.STREAM_NOTIFICATION;
	private static int SYSTEM = AudioManager.STREAM_SYSTEM;
	private static int MEDIA = AudioManager.STREAM_MUSIC;
	private static int ALARM = AudioManager.STREAM_ALARM;
	private static int DTMF = AudioManager.STREAM_DTMF;
	private static int INCALL = AudioManager.STREAM_VOICE_CALL;
	/**
	 * Passed as the last argument of every setVolumeLevel call in this class. Nothing assigns it
	 * again, so every slider and button write uses the same value, 0.
	 */
	private int FLAG = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		 // With no parent container there is nowhere to place the layout, so no view is returned
		 // and the framework shows nothing for this fragment.
		 if (container == null) {
	            return null;
	        }
		 // attachToRoot is false because the fragment machinery adds the returned view to the
		 // container itself.
		 return(inflater.inflate(R.layout.front_volume_control, container, false));
	}
	
	@Override
	public void onStart(){
		super.onStart();
		 // Every method below finds its views through getActivity(), so they depend on the
		 // inflated layout already being attached to the activity, which is the case by onStart.
		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	     SharedPreferences.Editor editor = prefs.edit();
	        // A missing TimeRun key reads as 0. On the first start the stream test runs and the
	        // app is marked unpaid, then 2 is stored so later starts skip this block. Any stored
	        // value other than 2, for example 1, runs the block again. commit writes
	        // synchronously, so the marker is saved before the screen is set up.
	        if (prefs.getInt("TimeRun", 0) != 2){
	        	VolumeControl.testStreams(getActivity());
	    		LayoutControl.setAppPaid(getActivity(), false);
	            editor.putInt("TimeRun", 2);
	            editor.commit();
	        }
	        // hideUnused sets row and divider visibility first, and the colour methods after it
	        // only paint. fixSeekbars sets each slider's range before positioning it, so a bar's
	        // position and its stream level share the same scale.
	        hideUnused();
	        handleDividers();
	        handleTextColor();
	        handleButtons();
	        setVibrate();
	        setLock();
	        fixSeekbars();
	        // Listeners are attached after fixSeekbars, so on a freshly inflated view the first
	        // slider positioning does not reach them. Re-attaching on a later onStart replaces the
	        // earlier listeners on the same bars.
	        setOnSeekBarChangeListener();
	        setButtonClickListener();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Only colours, slider positions and button states are refreshed here. Stream visibility
		// and slider ranges are set only in onStart, so a change to them shows on the next
		// onStart. On first display onStart and onResume both run, so setSeekbars runs twice.
		handleDividers();
		handleButtons();
		handleTextColor();
		setSeekbars();
        setVibrate();
        setLock();
	}
	
	
	/**
	 * Writes each value label as " level/max " with one space on each side, e.g. a ring stream at
	 * 5 of 7 shows " 5/7 ". Both numbers are read fresh from VolumeControl, so the label shows the
	 * device level even when it differs from the slider. Every slider and button handler calls
	 * this after its write.
	 */
	private void handleValues(){
		
    	TextView pV = (TextView) getActivity().findViewById(R.id.phoneValue);
    	TextView nV = (TextView) getActivity().findViewById(R.id.notificationValue);
    	TextView sV = (TextView) getActivity().findViewById(R.id.systemValue);
    	TextView mV = (TextView) getActivity().findViewById(R.id.mediaValue);
    	TextView aV = (TextView) getActivity().findViewById(R.id.alarmValue);
    	TextView dV = (TextView) getActivity().findViewById(R.id.dtmfValue);
    	TextView iV = (TextView) getActivity().findViewById(R.id.incallValue);
    	
    	pV.setText(" " + VolumeControl.getVolumeLevel(getActivity(), PHONE) + "/" + VolumeControl.getMaxValue(getActivity(), PHONE) + " ");
    	nV.setText(" " + VolumeControl.getVolumeLevel(getActivity(), NOTIFICATION) + "/" +  VolumeControl.getMaxValue(getActivity(), NOTIFICATION) + " ");
    	sV.setText(" " + VolumeControl.getVolumeLevel(getActivity(), SYSTEM) + "/" +  VolumeControl.getMaxValue(getActivity(), SYSTEM) + " ");
    	mV.setText(" " + VolumeControl.getVolumeLevel(getActivity(), MEDIA) + "/" +  VolumeControl.getMaxValue(getActivity(), MEDIA) + " ");
    	aV.setText(" " + VolumeControl.getVolumeLevel(getActivity(), ALARM) + "/" +  VolumeControl.getMaxValue(getActivity(), ALARM) +" ");
    	dV.setText(" " + VolumeControl.getVolumeLevel(getActivity(), DTMF) + "/" +  VolumeControl.getMaxValue(getActivity(),DTMF) + " ");
    	iV.setText(" " + VolumeControl.getVolumeLevel(getActivity(), INCALL) + "/" +  VolumeControl.getMaxValue(getActivity(), INCALL) + " ");
    }
	
	/**
	 * The vibrate button is shown as selected only when getVibrate returns the vibrate ringer
	 * mode. Any other mode shows it as not selected.
	 */
	private void setVibrate(){
		Button vib = (Button) getActivity().findViewById(R.id.vibrateButton);
		if (VolumeControl.getVibrate(getActivity()) != AudioManager.RINGER_MODE_VIBRATE){
			vib.setTextColor(ColorControl.nonSelectedButtonTextColor(getActivity()));
		}
		else{
			vib.setTextColor(ColorControl.selectedButtonTextColor(getActivity()));
		}
	}
	
	/**
	 * Shows the lock button as selected when VolumeLockControl reports the lock on, and as
	 * unselected otherwise. The lock click handler calls this after toggling, so the colour
	 * follows the stored state rather than the click.
	 */
	private void setLock(){
		Button lock = (Button) getActivity().findViewById(R.id.lockButton);
		if (VolumeLockControl.returnOn(getActivity()) == false){
			lock.setTextColor(ColorControl.nonSelectedButtonTextColor(getActivity()));
		}
		else{
			lock.setTextColor(ColorControl.selectedButtonTextColor(getActivity()));
		}
	}
	/**
	 * Titles get the main text colour and value labels the info colour. Value label visibility
	 * comes from LayoutControl.help, whose return goes straight into setVisibility, so it has to
	 * be one of View's visibility constants.
	 */
	private void handleTextColor(){
		int n = ColorControl.infoTextColor(getActivity());
		int m = ColorControl.mainTextColor(getActivity());
		TextView pT = (TextView) getActivity().findViewById(R.id.phoneControlTitle);
		TextView nT = (TextView) getActivity().findViewById(R.id.notificationControlTitle);
		TextView sT = (TextView) getActivity().findViewById(R.id.systemControlTitle);
		TextView mT = (TextView) getActivity().findViewById(R.id.mediaControlTitle);
		TextView aT = (TextView) getActivity().findViewById(R.id.alarmControlTitle);
		TextView dT = (TextView) getActivity().findViewById(R.id.dtmfControlTitle);
		TextView iT = (TextView) getActivity().findViewById(R.id.incallControlTitle);
		
		TextView pV = (TextView) getActivity().findViewById(R.id.phoneValue);
    	TextView nV = (TextView) getActivity().findViewById(R.id.notificationValue);
    	TextView sV = (TextView) getActivity().findViewById(R.id.systemValue);
    	TextView mV = (TextView) getActivity().findViewById(R.id.mediaValue);
    	TextView aV = (TextView) getActivity().findViewById(R.id.alarmValue);
    	TextView dV = (TextView) getActivity().findViewById(R.id.dtmfValue);
    	TextView iV = (TextView) getActivity().findViewById(R.id.incallValue);
		
		pT.setTextColor(m);
		nT.setTextColor(m);
		sT.setTextColor(m);
		mT.setTextColor(m);
		aT.setTextColor(m);
		dT.setTextColor(m);
		iT.setTextColor(m);
		
		pV.setTextColor(n);
		nV.setTextColor(n);
		sV.setTextColor(n);
		mV.setTextColor(n);
		aV.setTextColor(n);
		iV.setTextColor(n);
		dV.setTextColor(n);
		
		// All seven value labels share one visibility, so they appear or vanish together.
		pV.setVisibility(LayoutControl.help(getActivity()));
		nV.setVisibility(LayoutControl.help(getActivity()));
		sV.setVisibility(LayoutControl.help(getActivity()));
		mV.setVisibility(LayoutControl.help(getActivity()));
		aV.setVisibility(LayoutControl.help(getActivity()));
		iV.setVisibility(LayoutControl.help(getActivity()));
		dV.setVisibility(LayoutControl.help(getActivity()));
	}
	
	/**
	 * All 22 buttons get the same regular text colour. The all-mute button's visibility is not set
	 * here, so it keeps what the layout declares. Per-stream mute buttons follow
	 * LayoutControl.muters, and plus and minus buttons both follow LayoutControl.incrementers, so
	 * the two always show or hide as a pair.
	 */
	private void handleButtons(){
		int intColor = ColorControl.regularButtonTextColor(getActivity());
		Button b1 = (Button) getActivity().findViewById(R.id.allMuteButton);
		Button b2 = (Button) getActivity().findViewById(R.id.phoneMuteButton);
		Button b3 = (Button) getActivity().findViewById(R.id.notificationMuteButton);
		Button b4 = (Button) getActivity().findViewById(R.id.systemMuteButton);
		Button b5 = (Button) getActivity().findViewById(R.id.mediaMuteButton);
		Button b6 = (Button) getActivity().findViewById(R.id.alarmMuteButton);
		Button b7 = (Button) getActivity().findViewById(R.id.dtmfMuteButton);
		Button b8 = (Button) getActivity().findViewById(R.id.incallMuteButton);
		
		Button p1 = (Button) getActivity().findViewById(R.id.phonePlus);
		Button p2 = (Button) getActivity().findViewById(R.id.notificationPlus);
		Button p3 = (Button) getActivity().findViewById(R.id.systemPlus);
		Button p4 = (Button) getActivity().findViewById(R.id.mediaPlus);
		Button p5 = (Button) getActivity().findViewById(R.id.alarmPlus);
		Button p6 = (Button) getActivity().findViewById(R.id.dtmfPlus);
		Button p7 = (Button) getActivity().findViewById(R.id.incallPlus);
		
		Button m1 = (Button) getActivity().findViewById(R.id.phoneMinus);
		Button m2 = (Button) getActivity().findViewById(R.id.notificationMinus);
		Button m3 = (Button) getActivity().findViewById(R.id.systemMinus);
		Button m4 = (Button) getActivity().findViewById(R.id.mediaMinus);
		Button m5 = (Button) getActivity().findViewById(R.id.alarmMinus);
		Button m6 = (Button) getActivity().findViewById(R.id.dtmfMinus);
		Button m7 = (Button) getActivity().findViewById(R.id.incallMinus);
		
		b1.setTextColor(intColor);
		b2.setTextColor(intColor);
		b3.setTextColor(intColor);
		b4.setTextColor(intColor);
		b5.setTextColor(intColor);
		b6.setTextColor(intColor);
		b7.setTextColor(intColor);
		b8.setTextColor(intColor);
		
		p1.setTextColor(intColor);
		p2.setTextColor(intColor);
		p3.setTextColor(intColor);
		p4.setTextColor(intColor);
		p5.setTextColor(intColor);
		p6.setTextColor(intColor);
		p7.setTextColor(intColor);
		
		m1.setTextColor(intColor);
		m2.setTextColor(intColor);
		m3.setTextColor(intColor);
		m4.setTextColor(intColor);
		m5.setTextColor(intColor);
		m6.setTextColor(intColor);
		m7.setTextColor(intColor);
		
		// Only b2 to b8 are listed; b1 is the all-mute button and is left visible.
		b2.setVisibility(LayoutControl.muters(getActivity()));
		b3.setVisibility(LayoutControl.muters(getActivity()));
		b4.setVisibility(LayoutControl.muters(getActivity()));
		b5.setVisibility(LayoutControl.muters(getActivity()));
		b6.setVisibility(LayoutControl.muters(getActivity()));
		b7.setVisibility(LayoutControl.muters(getActivity()));
		b8.setVisibility(LayoutControl.muters(getActivity()));
		
		p1.setVisibility(LayoutControl.incrementers(getActivity()));
		p2.setVisibility(LayoutControl.incrementers(getActivity()));
		p3.setVisibility(LayoutControl.incrementers(getActivity()));
		p4.setVisibility(LayoutControl.incrementers(getActivity()));
		p5.setVisibility(LayoutControl.incrementers(getActivity()));
		p6.setVisibility(LayoutControl.incrementers(getActivity()));
		p7.setVisibility(LayoutControl.incrementers(getActivity()));
		
		m1.setVisibility(LayoutControl.incrementers(getActivity()));
		m2.setVisibility(LayoutControl.incrementers(getActivity()));
		m3.setVisibility(LayoutControl.incrementers(getActivity()));
		m4.setVisibility(LayoutControl.incrementers(getActivity()));
		m5.setVisibility(LayoutControl.incrementers(getActivity()));
		m6.setVisibility(LayoutControl.incrementers(getActivity()));
		m7.setVisibility(LayoutControl.incrementers(getActivity()));
	}
	/**
	 * Paints all eight divider rows with one colour. Visibility is left to hideUnused, so a
	 * divider set to GONE there stays gone and still gets the colour.
	 */
	private void handleDividers(){
		int intColor = ColorControl.dividerColor(getActivity());
    	TableRow t1 = (TableRow) getActivity().findViewById(R.id.mainDividerRow1);
    	TableRow t2 = (TableRow) getActivity().findViewById(R.id.mainDividerRow2);
    	TableRow t3 = (TableRow) getActivity().findViewById(R.id.mainDividerRow3);
    	TableRow t4 = (TableRow) getActivity().findViewById(R.id.mainDividerRow4);
    	TableRow t5 = (TableRow) getActivity().findViewById(R.id.mainDividerRow5);
    	TableRow t6 = (TableRow) getActivity().findViewById(R.id.mainDividerRow6);
    	TableRow t7 = (TableRow) getActivity().findViewById(R.id.mainDividerRow7);
    	TableRow t8 = (TableRow) getActivity().findViewById(R.id.mainDividerRow8);
    	
    	t1.setBackgroundColor(intColor);
    	t2.setBackgroundColor(intColor);
    	t3.setBackgroundColor(intColor);
    	t4.setBackgroundColor(intColor);
    	t5.setBackgroundColor(intColor);
    	t6.setBackgroundColor(intColor);
    	t7.setBackgroundColor(intColor);
    	t8.setBackgroundColor(intColor);
	}
	
	/**
	 * Handles six of the seven streams, each with its own row and one divider. The notification
	 * row and dividers 1 and 3 are never touched here, so they keep the layout's visibility. A row
	 * and its divider are shown only when getStreamHidden returns true, and set to GONE for any
	 * other result. The explicit VISIBLE branch makes a row removed on an earlier start come back
	 * once the result changes.
	 */
	private void hideUnused(){
		TableRow v1 = (TableRow) getActivity().findViewById(R.id.phoneVolumeControl);
		TableRow v2 = (TableRow) getActivity().findViewById(R.id.systemVolumeControl);
		TableRow v3 = (TableRow) getActivity().findViewById(R.id.incallVolumeControl);
		TableRow v4 = (TableRow) getActivity().findViewById(R.id.alarmVolumeControl);
		TableRow v5 = (TableRow) getActivity().findViewById(R.id.dtmfVolumeControl);
		TableRow v6 = (TableRow) getActivity().findViewById(R.id.mediaVolumeControl);
		
		// Divider pairing used below: phone with 2, system with 4, in-call with 5, DTMF with 7,
		// alarm with 8, media with 6. Each divider is always switched together with its row.
		TableRow t2 = (TableRow) getActivity().findViewById(R.id.mainDividerRow2);
		TableRow t4 = (TableRow) getActivity().findViewById(R.id.mainDividerRow4);
    	TableRow t5 = (TableRow) getActivity().findViewById(R.id.mainDividerRow5);
    	TableRow t7 = (TableRow) getActivity().findViewById(R.id.mainDividerRow7);
    	TableRow t8 = (TableRow) getActivity().findViewById(R.id.mainDividerRow8);
    	TableRow t6 = (TableRow) getActivity().findViewById(R.id.mainDividerRow6);
    	
		if (LayoutControl.getStreamHidden(getActivity(),PHONE) != true){
			v1.setVisibility(View.GONE);
			t2.setVisibility(View.GONE);
		}
		else{
			v1.setVisibility(View.VISIBLE);
			t2.setVisibility(View.VISIBLE);
		}
		
		if (LayoutControl.getStreamHidden(getActivity(),SYSTEM) != true){
			v2.setVisibility(View.GONE);
			t4.setVisibility(View.GONE);
		}
		else{
			v2.setVisibility(View.VISIBLE);
			t4.setVisibility(View.VISIBLE);
		}
		
		if (LayoutControl.getStreamHidden(getActivity(),INCALL) != true){
			v3.setVisibility(View.GONE);
			t5.setVisibility(View.GONE);
		}
		else{
			v3.setVisibility(View.VISIBLE);
			t5.setVisibility(View.VISIBLE);
		}
		if (LayoutControl.getStreamHidden(getActivity(),DTMF) != true){
			v5.setVisibility(View.GONE);
			t7.setVisibility(View.GONE);
		}
		else{
			v5.setVisibility(View.VISIBLE);
			t7.setVisibility(View.VISIBLE);
		}
		if (LayoutControl.getStreamHidden(getActivity(),ALARM) != true){
			v4.setVisibility(View.GONE);
			t8.setVisibility(View.GONE);
			
		}
		else{
			v4.setVisibility(View.VISIBLE);
			t8.setVisibility(View.VISIBLE);
		}
		if (LayoutControl.getStreamHidden(getActivity(),MEDIA) != true){
			v6.setVisibility(View.GONE);
			t6.setVisibility(View.GONE);
		}
		else{
			v6.setVisibility(View.VISIBLE);
			t6.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * Sets each slider's range to its stream's maximum, so slider positions map one-to-one onto
	 * levels; a maximum of 7 gives positions 0 through 7. It then fills in the current levels
	 * through setSeekbars. Only onStart calls this, so the ranges are not re-read on resume.
	 */
	private void fixSeekbars(){
		 SeekBar p = (SeekBar) getActivity().findViewById(R.id.phoneBar);
	       p.setMax(VolumeControl.getMaxValue(getActivity(), PHONE));
	       SeekBar n = (SeekBar) getActivity().findViewById(R.id.notificationBar);
	       n.setMax(VolumeControl.getMaxValue(getActivity(), NOTIFICATION));
	       SeekBar s = (SeekBar) getActivity().findViewById(R.id.systemBar);
	       s.setMax(VolumeControl.getMaxValue(getActivity(), SYSTEM));
	       SeekBar m = (SeekBar) getActivity().findViewById(R.id.mediaBar);
	       m.setMax(VolumeControl.getMaxValue(getActivity(),MEDIA));
	       SeekBar a = (SeekBar) getActivity().findViewById(R.id.alarmBar);
	       a.setMax(VolumeControl.getMaxValue(getActivity(), ALARM));
	       SeekBar i = (SeekBar) getActivity().findViewById(R.id.incallBar);
	       i.setMax(VolumeControl.getMaxValue(getActivity(), INCALL));
	       SeekBar d = (SeekBar) getActivity().findViewById(R.id.dtmfBar);
	       d.setMax(VolumeControl.getMaxValue(getActivity(), DTMF));
	       setSeekbars();
	}
	/**
	 * Moves each slider to its stream's current level, then refreshes the labels and calls
	 * setVolumeMode with the notification and media positions just set. Once the listeners are
	 * attached, each setProgress that changes a bar fires onProgressChanged with fromUser false.
	 * That runs the bar's onStopTrackingTouch, which writes the same level back to the device.
	 */
	private void setSeekbars(){
		final SeekBar phoneSeek = (SeekBar) getActivity().findViewById(R.id.phoneBar);
	    final SeekBar notificationSeek = (SeekBar) getActivity().findViewById(R.id.notificationBar);
	    final SeekBar systemSeek = (SeekBar) getActivity().findViewById(R.id.systemBar);
	    final SeekBar mediaSeek = (SeekBar) getActivity().findViewById(R.id.mediaBar);
	    final SeekBar alarmSeek = (SeekBar) getActivity().findViewById(R.id.alarmBar);
	    final SeekBar dtmfSeek = (SeekBar) getActivity().findViewById(R.id.dtmfBar);
	    final SeekBar incallSeek = (SeekBar) getActivity().findViewById(R.id.incallBar);
	    
	    
	    phoneSeek.setProgress(VolumeControl.getVolumeLevel(getActivity(),PHONE));
	    notificationSeek.setProgress(VolumeControl.getVolumeLevel(getActivity(),NOTIFICATION));
	    systemSeek.setProgress(VolumeControl.getVolumeLevel(getActivity(),SYSTEM));
	    mediaSeek.setProgress(VolumeControl.getVolumeLevel(getActivity(),MEDIA));
	    alarmSeek.setProgress(VolumeControl.getVolumeLevel(getActivity(),ALARM));
	    dtmfSeek.setProgress(VolumeControl.getVolumeLevel(getActivity(),DTMF));
	    incallSeek.setProgress(VolumeControl.getVolumeLevel(getActivity(),INCALL));
	    
	    // Labels are refreshed after the bars are moved, so they show the levels read by
	    // handleValues itself and not slider positions.
	    handleValues();
	    // The two positions are read back from the bars just set, so they are already within each
	    // bar's 0 to max range.
	    VolumeControl.setVolumeMode(getActivity(), NOTIFICATION, MEDIA, notificationSeek.getProgress(), mediaSeek.getProgress(), true);
	    
	}
	
	private void setOnSeekBarChangeListener(){
		// These three are final so the anonymous listeners below can read them when events arrive.
		// Notification and media positions feed every setVolumeMode call.
		final SeekBar phoneSeek = (SeekBar) getActivity().findViewById(R.id.phoneBar);
	    final SeekBar mediaSeek = (SeekBar) getActivity().findViewById(R.id.mediaBar);
	    final SeekBar notificationSeek = (SeekBar) getActivity().findViewById(R.id.notificationBar);
	    // On every slider, onProgressChanged sends user drags (fromUser true) to
	    // onStartTrackingTouch and code-driven changes to onStopTrackingTouch. The framework also
	    // calls both directly at touch down and release. For phone, setVolumeMode runs only on
	    // release and on code-driven changes. Dragging from 3 to 5 writes 4 and then 5 to the ring
	    // stream, and the mode call happens once when the finger lifts.
	    phoneSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  
	        @Override  
	        public void onStopTrackingTouch(SeekBar seekBar) {  
	        	VolumeControl.setVolumeLevel(getActivity(),PHONE, seekBar.getProgress(), FLAG);
	        	VolumeControl.setVolumeMode(getActivity(), NOTIFICATION, MEDIA, notificationSeek.getProgress(), mediaSeek.getProgress(), true);
	        handleValues();
	        }
	        @Override  
	        public void onStartTrackingTouch(SeekBar seekBar) {  
	        	VolumeControl.setVolumeLevel(getActivity(),PHONE, seekBar.getProgress(), FLAG);
	        	handleValues();
	        }  
	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        	// This branch decides which of the two handlers runs for every position change, so
	        	// moving a setVolumeMode call between them changes how often it fires during a
	        	// drag.
	        	if (fromUser){
	        		onStartTrackingTouch(seekBar);
	        	}
	        	else{
	        		onStopTrackingTouch(seekBar);
	        	}
	        }
	        
	        
	        
		});
	    // Notification reverses the phone pattern. setVolumeMode runs on touch down and on every
	    // drag step, using this bar's own position. On release and on code-driven changes, only
	    // the level is written.
	    notificationSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  
	        @Override  
	        public void onStopTrackingTouch(SeekBar seekBar) {  
	        	VolumeControl.setVolumeLevel(getActivity(),NOTIFICATION, seekBar.getProgress(), FLAG);
	        	handleValues();
	        }  
	        @Override  
	        public void onStartTrackingTouch(SeekBar seekBar) {  
	        	VolumeControl.setVolumeLevel(getActivity(),NOTIFICATION, seekBar.getProgress(), FLAG);
	        	// Calling setVolumeMode on every step means the mode is recomputed from each
	        	// intermediate notification level, not just the final one.
	        	VolumeControl.setVolumeMode(getActivity(), NOTIFICATION, MEDIA, seekBar.getProgress(), mediaSeek.getProgress(), true);
	        	handleValues();
	        }  
	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        	if (fromUser){
	        		onStartTrackingTouch(seekBar);
	        	}
	        	else{
	        		onStopTrackingTouch(seekBar);
	        	}
	        }
		});
	    final SeekBar systemSeek = (SeekBar) getActivity().findViewById(R.id.systemBar);
	    // The system slider follows the phone pattern: it writes the level on every step and calls
	    // setVolumeMode only on release or on code-driven changes.
	    systemSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  
	        @Override  
	        public void onStopTrackingTouch(SeekBar seekBar) {  
	        	VolumeControl.setVolumeLevel(getActivity(),SYSTEM, seekBar.getProgress(), FLAG);
	        	VolumeControl.setVolumeMode(getActivity(), NOTIFICATION, MEDIA, notificationSeek.getProgress(), mediaSeek.getProgress(), true);
	        	handleValues();
	        }  
	        @Override  
	        public void onStartTrackingTouch(SeekBar seekBar) {  
	        	VolumeControl.setVolumeLevel(getActivity(),SYSTEM, seekBar.getProgress(), FLAG);
	        	handleValues();
	        }  
	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        	if (fromUser){
	        		onStartTrackingTouch(seekBar);
	        	}
	        	else{
	        		onStopTrackingTouch(seekBar);
	        	}
	        }
		});
	    
	    // The media slider also follows the phone pattern. On release it passes its own position
	    // as the media argument, so the mode call sees the value the user let go at.
	    mediaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  
	        @Override  
	        public void onStopTrackingTouch(SeekBar seekBar) {  
	        	VolumeControl.setVolumeLevel(getActivity(),MEDIA, seekBar.getProgress(), FLAG);
	        	VolumeControl.setVolumeMode(getActivity(), NOTIFICATION, MEDIA, notificationSeek.getProgress(), seekBar.getProgress(), true);
	        	handleValues();
	        }  
	        @Override  
	        public void onStartTrackingTouch(SeekBar seekBar) {  
	        	VolumeControl.setVolumeLevel(getActivity(),MEDIA, seekBar.getProgress(), FLAG);
	        	handleValues();
	        }  
	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        	if (fromUser){
	        		onStartTrackingTouch(seekBar);
	        	}
	        	else{
	        		onStopTrackingTouch(seekBar);
	        	}
	        }
		});
	    
	    final SeekBar alarmSeek = (SeekBar) getActivity().findViewById(R.id.alarmBar);
	    // The alarm slider follows the phone pattern, calling setVolumeMode with the current
	    // notification and media positions.
	    alarmSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  
	        @Override  
	        public void onStopTrackingTouch(SeekBar seekBar) {  
	        	VolumeControl.setVolumeLevel(getActivity(),ALARM, seekBar.getProgress(), FLAG);
	        	VolumeControl.setVolumeMode(getActivity(), NOTIFICATION, MEDIA, notificationSeek.getProgress(), mediaSeek.getProgress(), true);
	        	handleValues();
	        }  
	        @Override  
	        public void onStartTrackingTouch(SeekBar seekBar) {  
	        	VolumeControl.setVolumeLevel(getActivity(),ALARM, seekBar.getProgress(), FLAG);
	        	handleValues();
	        }  
	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        	if (fromUser){
	        		onStartTrackingTouch(seekBar);
	        	}
	        	else{
	        		onStopTrackingTouch(seekBar);
	        	}
	        }
		});
	    final SeekBar incallSeek = (SeekBar) getActivity().findViewById(R.id.incallBar);
	    // The in-call slider follows the phone pattern. Drag steps write only the level.
	    incallSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  
	        @Override  
	        public void onStopTrackingTouch(SeekBar seekBar) {  
	        	VolumeControl.setVolumeLevel(getActivity(),INCALL, seekBar.getProgress(), FLAG);
	        	VolumeControl.setVolumeMode(getActivity(), NOTIFICATION, MEDIA, notificationSeek.getProgress(), mediaSeek.getProgress(), true);
	        	handleValues();
	        }  
	        @Override  
	        public void onStartTrackingTouch(SeekBar seekBar) {  
	        	VolumeControl.setVolumeLevel(getActivity(),INCALL, seekBar.getProgress(), FLAG);
	        	handleValues();
	        }  
	       @Override
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        	if (fromUser){
	        		onStartTrackingTouch(seekBar);
	        	}
	        	else{
	        		onStopTrackingTouch(seekBar);
	        	}
	        }
		});
	    final SeekBar dtmfSeek = (SeekBar) getActivity().findViewById(R.id.dtmfBar);
	    // The DTMF slider follows the phone pattern too; it is the last of the seven slider
	    // listeners.
	    dtmfSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  
	        @Override  
	        public void onStopTrackingTouch(SeekBar seekBar) {  
	        	VolumeControl.setVolumeLevel(getActivity(),DTMF, seekBar.getProgress(), FLAG);
	        	VolumeControl.setVolumeMode(getActivity(), NOTIFICATION, MEDIA, notificationSeek.getProgress(), mediaSeek.getProgress(), true);
	        	handleValues();
	        }
	        @Override  
	        public void onStartTrackingTouch(SeekBar seekBar) {  
	        	VolumeControl.setVolumeLevel(getActivity(),DTMF, seekBar.getProgress(), FLAG);
	        	handleValues();
	        }  
	       @Override
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        	if (fromUser){
	        		onStartTrackingTouch(seekBar);
	        	}
	        	else{
	        		onStopTrackingTouch(seekBar);
	        	}
	        }
		});
	}
	
	/**
	 * Takes a snapshot of all seven current levels and the vibrate state into the profile named
	 * "Lock", passing -1 as the profile id. Vibrate is stored as "always" only when getVibrate
	 * returns the vibrate ringer mode, and as "never" otherwise.
	 */
	private void startLock(){
		int phone = VolumeControl.getVolumeLevel(getActivity(), PHONE);
		int notification = VolumeControl.getVolumeLevel(getActivity(), NOTIFICATION);
		int system = VolumeControl.getVolumeLevel(getActivity(), SYSTEM);
		int media = VolumeControl.getVolumeLevel(getActivity(), MEDIA);
		int alarm = VolumeControl.getVolumeLevel(getActivity(), ALARM);
		int dtmf = VolumeControl.getVolumeLevel(getActivity(), DTMF);
		int incall = VolumeControl.getVolumeLevel(getActivity(), INCALL);
		String vibrate="never";
		if (VolumeControl.getVibrate(getActivity()) == AudioManager.RINGER_MODE_VIBRATE){
			vibrate = "always";
		}
		ProfileControl.editProfile(getActivity(), -1, "Lock", phone, notification, system, media, alarm, dtmf, incall, vibrate);
		// The snapshot is saved whether or not the service starts; the service is started only
		// when VolumeLockControl.returnActive is true.
		if (VolumeLockControl.returnActive(getActivity())){
			Intent VLA = new Intent(getActivity(), VolumeLockActive.class);
			 getActivity().startService(VLA);
		}
	}
	/**
	 * Stops the service by its class. If it is not running, stopService just returns false, so
	 * calling this twice has no extra effect.
	 */
	private void stopLock(){
		 Intent VLA = new Intent(getActivity(), VolumeLockActive.class);
		 getActivity().stopService(VLA);
	}
	/**
	 * Wires every button. Each handler writes through VolumeControl and then calls setSeekbars,
	 * setVibrate or setLock, so the screen re-reads the device or stored state instead of trusting
	 * its own.
	 */
	private void setButtonClickListener(){
		 Button allMute = (Button) getActivity().findViewById(R.id.allMuteButton);
	       allMute.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Mutes all seven streams one after another, then one setSeekbars call
	            	// refreshes every bar and label. Each bar that moved then triggers its
	            	// listener, which writes 0 again for that stream.
	            	VolumeControl.setVolumeLevel(getActivity(), PHONE, 0, FLAG);
	            	VolumeControl.setVolumeLevel(getActivity(), NOTIFICATION, 0, FLAG);
	            	VolumeControl.setVolumeLevel(getActivity(), SYSTEM, 0, FLAG);
	            	VolumeControl.setVolumeLevel(getActivity(), MEDIA, 0, FLAG);
	            	VolumeControl.setVolumeLevel(getActivity(), ALARM, 0, FLAG);
	            	VolumeControl.setVolumeLevel(getActivity(), INCALL, 0, FLAG);
	            	VolumeControl.setVolumeLevel(getActivity(), DTMF, 0, FLAG);
	            	setSeekbars();
	            }
	        });
	       Button vibrate = (Button) getActivity().findViewById(R.id.vibrateButton);
	       vibrate.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Toggles between the only two states this button sets: "never" when
	            	// getVibrate is the vibrate mode, "always" otherwise. The button colour is refreshed
	            	// afterwards from the newly read state.
	            	if (VolumeControl.getVibrate(getActivity()) == AudioManager.RINGER_MODE_VIBRATE){
	            		VolumeControl.handleVibrate("never", getActivity());
	            	}
	            	else{
	            		VolumeControl.handleVibrate("always", getActivity());
	            	}
	                        setVibrate();
	            }
	        });
	       Button Lock = (Button) getActivity().findViewById(R.id.lockButton);
	       Lock.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	        	   // The lock state is stored before startLock or stopLock runs. setLock then
	        	   // repaints the button from that stored state.
	        	   if (VolumeLockControl.returnOn(getActivity()) == false){
	        		   VolumeLockControl.setLockOn(getActivity(), true);
	        		   startLock();
	        	   }
	        	   else{
	        		   VolumeLockControl.setLockOn(getActivity(), false);
	        		   stopLock();
	        	   }
	        	   setLock();
	            }
	        });
	       Button phoneMute = (Button) getActivity().findViewById(R.id.phoneMuteButton);
	       phoneMute.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Muting writes 0 directly with no bounds check, since 0 is always the lowest
	            	// slider position.
	            	VolumeControl.setVolumeLevel(getActivity(), PHONE, 0, FLAG);
	            	setSeekbars();
	            }
	        });
	       Button phonePlus = (Button) getActivity().findViewById(R.id.phonePlus);
	       phonePlus.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Raises the level by one only if the result does not exceed the stream
	            	// maximum. At 7 of 7, n is 8, the check fails, and nothing is written or
	            	// refreshed.
	            	int n = VolumeControl.getVolumeLevel(getActivity(), PHONE) + 1;
	            	if (n<= VolumeControl.getMaxValue(getActivity(), PHONE)){
	            		VolumeControl.setVolumeLevel(getActivity(), PHONE, n, FLAG);
	            		setSeekbars();
	            	}
	            }
	        });
	       Button phoneMinus = (Button) getActivity().findViewById(R.id.phoneMinus);
	       phoneMinus.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Lowers the level by one only while the result stays at or above 0. At level
	            	// 0, n is -1, so the click does nothing.
	            	int n = VolumeControl.getVolumeLevel(getActivity(), PHONE) - 1;
	            	if (n>= 0){
	            		VolumeControl.setVolumeLevel(getActivity(), PHONE, n, FLAG);
	            		setSeekbars();
	            	}
	            }
	        });
	       
	       Button notificationMute = (Button) getActivity().findViewById(R.id.notificationMuteButton);
	       notificationMute.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// The notification mute writes 0 and then re-reads all bars, which also
	            	// recalls setVolumeMode with the new notification position of 0.
	            	VolumeControl.setVolumeLevel(getActivity(), NOTIFICATION, 0, FLAG);
	            	setSeekbars();
	            }
	        });
	       Button notificationPlus = (Button) getActivity().findViewById(R.id.notificationPlus);
	       notificationPlus.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Same bounds as the phone plus button, checked against the notification
	            	// stream's own maximum.
	            	int n = VolumeControl.getVolumeLevel(getActivity(), NOTIFICATION) + 1;
	            	if (n<= VolumeControl.getMaxValue(getActivity(), NOTIFICATION)){
	            		VolumeControl.setVolumeLevel(getActivity(), NOTIFICATION, n, FLAG);
	            		setSeekbars();
	            	}
	            }
	        });
	       Button notificationMinus = (Button) getActivity().findViewById(R.id.notificationMinus);
	       notificationMinus.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Same lower bound as the phone minus button. A click at 0 does nothing.
	            	int n = VolumeControl.getVolumeLevel(getActivity(), NOTIFICATION) - 1;
	            	if (n>= 0){
	            		VolumeControl.setVolumeLevel(getActivity(), NOTIFICATION, n, FLAG);
	            		setSeekbars();
	            	}
	            }
	        });
	       Button systemMute = (Button) getActivity().findViewById(R.id.systemMuteButton);
	       systemMute.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// The system mute writes 0 and then resyncs every bar and label.
	            	VolumeControl.setVolumeLevel(getActivity(), SYSTEM, 0, FLAG);
	            	setSeekbars();
	            }
	        });
	       Button systemPlus = (Button) getActivity().findViewById(R.id.systemPlus);
	       systemPlus.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// The upper bound uses the system stream's maximum, read fresh on each click.
	            	int n = VolumeControl.getVolumeLevel(getActivity(), SYSTEM) + 1;
	            	if (n<= VolumeControl.getMaxValue(getActivity(), SYSTEM)){
	            		VolumeControl.setVolumeLevel(getActivity(), SYSTEM, n, FLAG);
	            		setSeekbars();
	            	}
	            }
	        });
	       Button systemMinus = (Button) getActivity().findViewById(R.id.systemMinus);
	       systemMinus.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Stops at 0 like every minus button, so the level never goes negative.
	            	int n = VolumeControl.getVolumeLevel(getActivity(), SYSTEM) - 1;
	            	if (n>= 0){
	            		VolumeControl.setVolumeLevel(getActivity(), SYSTEM, n, FLAG);
	            		setSeekbars();
	            	}
	            }
	        });
	       Button mediaMute = (Button) getActivity().findViewById(R.id.mediaMuteButton);
	       mediaMute.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// The media mute writes 0. The setVolumeMode call inside setSeekbars then
	            	// receives 0 as the media position.
	            	VolumeControl.setVolumeLevel(getActivity(), MEDIA, 0, FLAG);
	            	setSeekbars();
	            }
	        });
	       Button mediaPlus = (Button) getActivity().findViewById(R.id.mediaPlus);
	       mediaPlus.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Bounded by the media stream's maximum. A click at the maximum writes
	            	// nothing.
	            	int n = VolumeControl.getVolumeLevel(getActivity(), MEDIA) + 1;
	            	if (n<= VolumeControl.getMaxValue(getActivity(), MEDIA)){
	            		VolumeControl.setVolumeLevel(getActivity(), MEDIA, n, FLAG);
	            		setSeekbars();
	            	}
	            }
	        });
	       Button mediaMinus = (Button) getActivity().findViewById(R.id.mediaMinus);
	       mediaMinus.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Lower bound 0, as for the other streams.
	            	int n = VolumeControl.getVolumeLevel(getActivity(), MEDIA) - 1;
	            	if (n>= 0){
	            		VolumeControl.setVolumeLevel(getActivity(), MEDIA, n, FLAG);
	            		setSeekbars();
	            	}
	            }
	        });
	       Button alarmMute = (Button) getActivity().findViewById(R.id.alarmMuteButton);
	       alarmMute.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// The alarm mute writes 0 and then resyncs.
	            	VolumeControl.setVolumeLevel(getActivity(), ALARM, 0, FLAG);
	            	setSeekbars();
	            }
	        });
	       Button alarmPlus = (Button) getActivity().findViewById(R.id.alarmPlus);
	       alarmPlus.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Bounded by the alarm stream's maximum, read fresh on each click.
	            	int n = VolumeControl.getVolumeLevel(getActivity(), ALARM) + 1;
	            	if (n<= VolumeControl.getMaxValue(getActivity(), ALARM)){
	            		VolumeControl.setVolumeLevel(getActivity(), ALARM, n, FLAG);
	            		setSeekbars();
	            	}
	            }
	        });
	       Button alarmMinus = (Button) getActivity().findViewById(R.id.alarmMinus);
	       alarmMinus.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// A click at alarm level 0 gives -1 and does nothing.
	            	int n = VolumeControl.getVolumeLevel(getActivity(), ALARM) - 1;
	            	if (n >= 0){
	            		VolumeControl.setVolumeLevel(getActivity(), ALARM, n, FLAG);
	            		setSeekbars();
	            	}
	            }
	        });
	       Button incallMute = (Button) getActivity().findViewById(R.id.incallMuteButton);
	       incallMute.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// The in-call mute writes 0 and then resyncs every bar and label.
	            	VolumeControl.setVolumeLevel(getActivity(), INCALL, 0, FLAG);
	            	setSeekbars();
	            }
	        });
	       Button incallPlus = (Button) getActivity().findViewById(R.id.incallPlus);
	       incallPlus.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Bounded by the in-call stream's maximum.
	            	int n = VolumeControl.getVolumeLevel(getActivity(), INCALL) + 1;
	            	if (n<= VolumeControl.getMaxValue(getActivity(), INCALL)){
	            		VolumeControl.setVolumeLevel(getActivity(), INCALL, n, FLAG);
	            		setSeekbars();
	            	}
	            }
	        });
	       Button incallMinus = (Button) getActivity().findViewById(R.id.incallMinus);
	       incallMinus.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Lower bound 0 for the in-call stream.
	            	int n = VolumeControl.getVolumeLevel(getActivity(), INCALL) - 1;
	            	if (n>= 0){
	            		VolumeControl.setVolumeLevel(getActivity(), INCALL, n, FLAG);
	            		setSeekbars();
	            	}
	            }
	        });
	       Button dtmfMute = (Button) getActivity().findViewById(R.id.dtmfMuteButton);
	       dtmfMute.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// The DTMF mute writes 0 and then resyncs every bar and label.
	            	VolumeControl.setVolumeLevel(getActivity(), DTMF, 0, FLAG);
	            	setSeekbars();
	            }
	        });
	       Button dtmfPlus = (Button) getActivity().findViewById(R.id.dtmfPlus);
	       dtmfPlus.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Bounded by the DTMF stream's maximum. At the top, a click does nothing.
	            	int n = VolumeControl.getVolumeLevel(getActivity(), DTMF) + 1;
	            	if (n<= VolumeControl.getMaxValue(getActivity(), DTMF)){
	            		VolumeControl.setVolumeLevel(getActivity(), DTMF, n, FLAG);
	            		setSeekbars();
	            	}
	            }
	        });
	       Button dtmfMinus = (Button) getActivity().findViewById(R.id.dtmfMinus);
	       dtmfMinus.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// The last minus button. At level 0, n is -1, so nothing is written and
	            	// nothing is refreshed.
	            	int n = VolumeControl.getVolumeLevel(getActivity(), DTMF) - 1;
	            	if (n>= 0){
	            		VolumeControl.setVolumeLevel(getActivity(), DTMF, n, FLAG);
	            		setSeekbars();
	            	}
	            }
	        });
	}

	
}
