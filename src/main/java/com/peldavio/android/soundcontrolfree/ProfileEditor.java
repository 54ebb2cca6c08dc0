/*
 * Lets the user edit one stored sound profile: its name, seven stream volume levels and a vibrate
 * flag. onCreate loads the profile named by ProfileControl.getProfileEdited into the level fields
 * and the vibrate string. It then styles and hides views through ColorControl and LayoutControl,
 * sizes each seek bar to its stream's maximum, and attaches the listeners last. After that the
 * fields are the working copy: seek bar drags and the mute, plus and minus buttons write them and
 * redraw through setSeekbars and handleValues. Nothing is stored until Save passes every field to
 * ProfileControl.editProfile; Cancel and the action bar's home item close the screen and drop the
 * edits.
 */
package com.peldavio.android.soundcontrolfree;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class ProfileEditor extends SherlockFragmentActivity {
	/**
	 * The AudioManager stream type of each row, passed to VolumeControl and LayoutControl.
	 */
	private static int PHONE = AudioManager.STREAM_RING;
	private static int NOTIFICATION = AudioManager.STREAM_NOTIFICATION;
	private static int SYSTEM = AudioManager.STREAM_SYSTEM;
	private static int MEDIA = AudioManager.STREAM_MUSIC;
	private static int ALARM = AudioManager.STREAM_ALARM;
	private static int DTMF = AudioManager.STREAM_DTMF;
	/**
	 * PHONE maps to the ringer stream and INCALL to the voice call stream, so the row named for
	 * the phone governs ring volume, while call volume belongs to the in-call row.
	 */
	private static int INCALL = AudioManager.STREAM_VOICE_CALL;		
	/**
	 * Working copy of the profile's levels, one per stream. The seek bars (bounded by setMax), the
	 * plus handlers (checked against VolumeControl.getMaxValue) and the minus and mute handlers
	 * (floored at 0) change them only within 0 to that stream's maximum.
	 */
	private int phone = 0, notification = 0, system = 0, media = 0, alarm = 0, incall = 0, dtmf = 0;
	/**
	 * Only the exact string "never" counts as off; any other stored value is drawn as on, and the
	 * first toggle turns it into "never".
	 */
	private String vibrate = "never"; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_volume_edit);
		// Every lookup below asks ProfileControl.getProfileEdited again, so all of them read
		// whichever profile it names at that moment.
		EditText t = (EditText) findViewById(R.id.profileNameEdit);
		t.setText(ProfileControl.returnProfileName(this.getBaseContext(), ProfileControl.getProfileEdited(this.getBaseContext())));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The string keys select which stored level ProfileControl returns. Save later passes the
		// same values by position instead, so adding a stream needs both a key here and an
		// argument to editProfile.
		phone = ProfileControl.returnVolumeLevels(this.getBaseContext(), ProfileControl.getProfileEdited(this.getBaseContext()), "Phone");
		notification = ProfileControl.returnVolumeLevels(this.getBaseContext(), ProfileControl.getProfileEdited(this.getBaseContext()), "Notification");
		system = ProfileControl.returnVolumeLevels(this.getBaseContext(), ProfileControl.getProfileEdited(this.getBaseContext()), "System");
		media = ProfileControl.returnVolumeLevels(this.getBaseContext(), ProfileControl.getProfileEdited(this.getBaseContext()), "Media");
		alarm = ProfileControl.returnVolumeLevels(this.getBaseContext(), ProfileControl.getProfileEdited(this.getBaseContext()), "Alarm");
		incall = ProfileControl.returnVolumeLevels(this.getBaseContext(), ProfileControl.getProfileEdited(this.getBaseContext()), "Incall");
		dtmf = ProfileControl.returnVolumeLevels(this.getBaseContext(), ProfileControl.getProfileEdited(this.getBaseContext()), "Dtmf");
		vibrate = ProfileControl.returnVibrate(this.getBaseContext(), ProfileControl.getProfileEdited(this.getBaseContext()));
		// Order matters here: fixSeekbars sets each bar's maximum before its progress, and the
		// listeners are attached only after that. As a result, the first progress values flow from
		// the fields into the bars and are never read back through the listeners during setup.
		handleDividers();
		handleTextColor();
		setVibrate();
		handleButtons();
		hideUnused();
		fixSeekbars();
		setOnSeekBarChangeListener();
		setButtonClickListener();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow closes the screen without calling editProfile, exactly like Cancel, so
		// unsaved changes are lost.
		switch (item.getItemId()) {
			case android.R.id.home:
				finishThis();
				return(true);
		}
		return(super.onOptionsItemSelected(item));
	}
	/**
	 * A named method so that the anonymous click handlers can finish the activity without
	 * qualifying this.
	 */
	private void finishThis() {
		this.finish();
	}
	/**
	 * Writes each level label as the current field value over the stream's maximum. For example,
	 * phone 5 with a maximum of 7 shows " 5/7 ". The label reads the field, not the bar, so it
	 * must run after a field changes.
	 */
	private void handleValues() {
		TextView pV, nV, sV, mV, aV, dV, iV;
		pV = (TextView) findViewById(R.id.phoneValue);
		nV = (TextView) findViewById(R.id.notificationValue);
		sV = (TextView) findViewById(R.id.systemValue);
		mV = (TextView) findViewById(R.id.mediaValue);
		aV = (TextView) findViewById(R.id.alarmValue);
		dV = (TextView) findViewById(R.id.dtmfValue);
		iV = (TextView) findViewById(R.id.incallValue);
		pV.setText(" " + phone + "/" + VolumeControl.getMaxValue(this.getBaseContext(), PHONE) + " ");
		nV.setText(" " + notification + "/" + VolumeControl.getMaxValue(this.getBaseContext(), NOTIFICATION) + " ");
		sV.setText(" " + system + "/" + VolumeControl.getMaxValue(this.getBaseContext(), SYSTEM) + " ");
		mV.setText(" " + media + "/" + VolumeControl.getMaxValue(this.getBaseContext(), MEDIA) + " ");
		aV.setText(" " + alarm + "/" + VolumeControl.getMaxValue(this.getBaseContext(), ALARM) + " ");
		dV.setText(" " + dtmf + "/" + VolumeControl.getMaxValue(this.getBaseContext(), DTMF) + " ");
		iV.setText(" " + incall + "/" + VolumeControl.getMaxValue(this.getBaseContext(), INCALL) + " ");
		
	}
	/**
	 * Colors the titles, value labels and name box, and sets label visibility from
	 * LayoutControl.help. It also reloads every level and vibrate from ProfileControl, so calling
	 * it after the user has edited would replace those edits with the stored values.
	 */
	private void handleTextColor() {
		int n = ColorControl.infoTextColor(this.getBaseContext());
		int m = ColorControl.mainTextColor(this.getBaseContext());
		TextView pT,nT,sT,mT,aT,dT,iT, pV,nV,sV,mV,aV,dV,iV;
		EditText t = (EditText) findViewById(R.id.profileNameEdit);
		pT = (TextView) findViewById(R.id.phoneControlTitle);
		nT = (TextView) findViewById(R.id.notificationControlTitle);
		sT = (TextView) findViewById(R.id.systemControlTitle);
		mT = (TextView) findViewById(R.id.mediaControlTitle);
		aT = (TextView) findViewById(R.id.alarmControlTitle);
		dT = (TextView) findViewById(R.id.dtmfControlTitle);
		iT = (TextView) findViewById(R.id.incallControlTitle);
		pV = (TextView) findViewById(R.id.phoneValue);
		nV = (TextView) findViewById(R.id.notificationValue);
		sV = (TextView) findViewById(R.id.systemValue);
		mV = (TextView) findViewById(R.id.mediaValue);
		aV = (TextView) findViewById(R.id.alarmValue);
		dV = (TextView) findViewById(R.id.dtmfValue);
		iV = (TextView) findViewById(R.id.incallValue);
		// Titles use the main text color and value labels use the info color; the name box gets
		// its own color below.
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
		t.setTextColor(ColorControl.otherColor(this.getBaseContext()));
		// Only the value labels follow LayoutControl.help; the titles and bars stay visible
		// regardless.
		pV.setVisibility(LayoutControl.help(this.getBaseContext()));
		nV.setVisibility(LayoutControl.help(this.getBaseContext()));
		sV.setVisibility(LayoutControl.help(this.getBaseContext()));
		mV.setVisibility(LayoutControl.help(this.getBaseContext()));
		aV.setVisibility(LayoutControl.help(this.getBaseContext()));
		iV.setVisibility(LayoutControl.help(this.getBaseContext()));
		dV.setVisibility(LayoutControl.help(this.getBaseContext()));
		// These reads repeat the ones in onCreate and overwrite the fields with the stored profile
		// values.
		phone = ProfileControl.returnVolumeLevels(this.getBaseContext(), ProfileControl.getProfileEdited(this.getBaseContext()), "Phone");
		notification = ProfileControl.returnVolumeLevels(this.getBaseContext(), ProfileControl.getProfileEdited(this.getBaseContext()), "Notification");
		system = ProfileControl.returnVolumeLevels(this.getBaseContext(), ProfileControl.getProfileEdited(this.getBaseContext()), "System");
		media = ProfileControl.returnVolumeLevels(this.getBaseContext(), ProfileControl.getProfileEdited(this.getBaseContext()), "Media");
		alarm = ProfileControl.returnVolumeLevels(this.getBaseContext(), ProfileControl.getProfileEdited(this.getBaseContext()), "Alarm");
		incall = ProfileControl.returnVolumeLevels(this.getBaseContext(), ProfileControl.getProfileEdited(this.getBaseContext()), "Incall");
		dtmf = ProfileControl.returnVolumeLevels(this.getBaseContext(), ProfileControl.getProfileEdited(this.getBaseContext()), "Dtmf");		
		vibrate = ProfileControl.returnVibrate(this.getBaseContext(), ProfileControl.getProfileEdited(this.getBaseContext()));
	}
	/**
	 * Gives all eight divider rows the same background color. hideUnused runs later and may set
	 * some of these rows to GONE; dividers 1 and 3 are never hidden there.
	 */
	private void handleDividers() {
		int intColor = ColorControl.dividerColor(this.getBaseContext());		
		TableRow t1, t2, t3, t4, t5, t6, t7, t8;
		
		t1 = (TableRow) findViewById(R.id.mainDividerRow1);
		t2 = (TableRow) findViewById(R.id.mainDividerRow2);
		t3 = (TableRow) findViewById(R.id.mainDividerRow3);
		t4 = (TableRow) findViewById(R.id.mainDividerRow4);
		t5 = (TableRow) findViewById(R.id.mainDividerRow5);
		t6 = (TableRow) findViewById(R.id.mainDividerRow6);
		t7 = (TableRow) findViewById(R.id.mainDividerRow7);
		t8 = (TableRow) findViewById(R.id.mainDividerRow8);
		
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
	 * Colors the save and cancel buttons plus the seven mute, seven plus and seven minus buttons,
	 * 23 in all. The vibrate button is left out because setVibrate colors it by state. Mute
	 * visibility follows LayoutControl.muters, and plus and minus visibility follows
	 * LayoutControl.incrementers.
	 */
	private void handleButtons() {
		int intColor = ColorControl.regularButtonTextColor(this.getBaseContext());
		Button b1, b2, b3, b4, b5, b6, b7, b8, p1, p2, p3, p4, p5, p6, p7, m1, m2, m3, m4, m5, m6, m7, b9;
		b1 = (Button) findViewById(R.id.SaveButton);
		b2 = (Button) findViewById(R.id.phoneMuteButton);
		b3 = (Button) findViewById(R.id.notificationMuteButton);
		b4 = (Button) findViewById(R.id.systemMuteButton);
		b5 = (Button) findViewById(R.id.mediaMuteButton);
		b6 = (Button) findViewById(R.id.alarmMuteButton);
		b7 = (Button) findViewById(R.id.dtmfMuteButton);
		b8 = (Button) findViewById(R.id.incallMuteButton);
		p1 = (Button) findViewById(R.id.phonePlus);
		p2 = (Button) findViewById(R.id.notificationPlus);
		p3 = (Button) findViewById(R.id.systemPlus);
		p4 = (Button) findViewById(R.id.mediaPlus);
		p5 = (Button) findViewById(R.id.alarmPlus);
		p6 = (Button) findViewById(R.id.dtmfPlus);
		p7 = (Button) findViewById(R.id.incallPlus);
		m1 = (Button) findViewById(R.id.phoneMinus);
		m2 = (Button) findViewById(R.id.notificationMinus);
		m3 = (Button) findViewById(R.id.systemMinus);
		m4 = (Button) findViewById(R.id.mediaMinus);
		m5 = (Button) findViewById(R.id.alarmMinus);
		m6 = (Button) findViewById(R.id.dtmfMinus);
		m7 = (Button) findViewById(R.id.incallMinus);
		b9 = (Button) findViewById(R.id.CancelButton);
		b1.setTextColor(intColor);
		b2.setTextColor(intColor);
		b3.setTextColor(intColor);
		b4.setTextColor(intColor);
		b5.setTextColor(intColor);
		b6.setTextColor(intColor);
		b7.setTextColor(intColor);
		b8.setTextColor(intColor);
		b9.setTextColor(intColor);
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
		// The value returned by LayoutControl is passed straight to setVisibility, so it must be
		// one of the View visibility constants.
		b2.setVisibility(LayoutControl.muters(this.getBaseContext()));
		b3.setVisibility(LayoutControl.muters(this.getBaseContext()));
		b4.setVisibility(LayoutControl.muters(this.getBaseContext()));
		b5.setVisibility(LayoutControl.muters(this.getBaseContext()));
		b6.setVisibility(LayoutControl.muters(this.getBaseContext()));
		b7.setVisibility(LayoutControl.muters(this.getBaseContext()));
		b8.setVisibility(LayoutControl.muters(this.getBaseContext()));
		p1.setVisibility(LayoutControl.incrementers(this.getBaseContext()));
		p2.setVisibility(LayoutControl.incrementers(this.getBaseContext()));
		p3.setVisibility(LayoutControl.incrementers(this.getBaseContext()));
		p4.setVisibility(LayoutControl.incrementers(this.getBaseContext()));
		p5.setVisibility(LayoutControl.incrementers(this.getBaseContext()));
		p6.setVisibility(LayoutControl.incrementers(this.getBaseContext()));
		p7.setVisibility(LayoutControl.incrementers(this.getBaseContext()));
		m1.setVisibility(LayoutControl.incrementers(this.getBaseContext()));
		m2.setVisibility(LayoutControl.incrementers(this.getBaseContext()));
		m3.setVisibility(LayoutControl.incrementers(this.getBaseContext()));
		m4.setVisibility(LayoutControl.incrementers(this.getBaseContext()));
		m5.setVisibility(LayoutControl.incrementers(this.getBaseContext()));
		m6.setVisibility(LayoutControl.incrementers(this.getBaseContext()));
		m7.setVisibility(LayoutControl.incrementers(this.getBaseContext()));
	}
	/**
	 * Shows or removes six stream rows, each together with the divider paired to it: phone with 2,
	 * system with 4, in-call with 5, DTMF with 7, alarm with 8 and media with 6. The notification
	 * row is never touched here and always stays as the layout defines it.
	 */
	private void hideUnused() {
		TableRow v1, v2, v3, v4, v5, v6;
		v1 = (TableRow) findViewById(R.id.phoneVolumeControl);
		v2 = (TableRow) findViewById(R.id.systemVolumeControl);
		v3 = (TableRow) findViewById(R.id.incallVolumeControl);
		v4 = (TableRow) findViewById(R.id.alarmVolumeControl);
		v5 = (TableRow) findViewById(R.id.dtmfVolumeControl);
		v6 = (TableRow) findViewById(R.id.mediaVolumeControl);
		TableRow t2, t4, t5, t7, t6, t8;
		t2 = (TableRow) findViewById(R.id.mainDividerRow2);
		t4 = (TableRow) findViewById(R.id.mainDividerRow4);
		t5 = (TableRow) findViewById(R.id.mainDividerRow5);
		t7 = (TableRow) findViewById(R.id.mainDividerRow7);
		t6 = (TableRow) findViewById(R.id.mainDividerRow6);
		t8 = (TableRow) findViewById(R.id.mainDividerRow8);
		
		// A row is shown only when getStreamHidden returns true; false sets the row and its
		// divider to GONE, so they take up no space at all.
		if(!LayoutControl.getStreamHidden(this.getBaseContext(), PHONE)) {
			v1.setVisibility(View.GONE);
			t2.setVisibility(View.GONE);
		} else {
			v1.setVisibility(View.VISIBLE);
			t2.setVisibility(View.VISIBLE);
		}
		if(!LayoutControl.getStreamHidden(this.getBaseContext(), SYSTEM)) {
			v2.setVisibility(View.GONE);
			t4.setVisibility(View.GONE);
		} else {
			v2.setVisibility(View.VISIBLE);
			t4.setVisibility(View.VISIBLE);
		}
		if(!LayoutControl.getStreamHidden(this.getBaseContext(), INCALL)) {
			v3.setVisibility(View.GONE);
			t5.setVisibility(View.GONE);
		} else {
			v3.setVisibility(View.VISIBLE);
			t5.setVisibility(View.VISIBLE);
		}
		if(!LayoutControl.getStreamHidden(this.getBaseContext(), DTMF)) {
			v5.setVisibility(View.GONE);
			t7.setVisibility(View.GONE);
		} else {
			v5.setVisibility(View.VISIBLE);
			t7.setVisibility(View.VISIBLE);
		}
		if(!LayoutControl.getStreamHidden(this.getBaseContext(), ALARM)) {
			v4.setVisibility(View.GONE);
			t8.setVisibility(View.GONE);
		} else {
			v4.setVisibility(View.VISIBLE);
			t8.setVisibility(View.VISIBLE);
		}
		if(!LayoutControl.getStreamHidden(this.getBaseContext(), MEDIA)) {
			v6.setVisibility(View.GONE);
			t6.setVisibility(View.GONE);
		} else {
			v6.setVisibility(View.VISIBLE);
			t6.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Sets each bar's range to 0 through its stream's maximum from VolumeControl, then fills the
	 * bars. Setting the maximum first means setProgress is bounded by the stream's real range
	 * rather than the bar's default.
	 */
	private void fixSeekbars() {
		SeekBar p, n, s, m, a, i, d;
		p = (SeekBar) findViewById(R.id.phoneBar);
		p.setMax(VolumeControl.getMaxValue(this.getBaseContext(), PHONE));
		n = (SeekBar) findViewById(R.id.notificationBar);
		n.setMax(VolumeControl.getMaxValue(this.getBaseContext(), NOTIFICATION));
		s = (SeekBar) findViewById(R.id.systemBar);
		s.setMax(VolumeControl.getMaxValue(this.getBaseContext(), SYSTEM));
		m = (SeekBar) findViewById(R.id.mediaBar);
		m.setMax(VolumeControl.getMaxValue(this.getBaseContext(), MEDIA));
		a = (SeekBar) findViewById(R.id.alarmBar);
		a.setMax(VolumeControl.getMaxValue(this.getBaseContext(), ALARM));
		i = (SeekBar) findViewById(R.id.incallBar);
		i.setMax(VolumeControl.getMaxValue(this.getBaseContext(), INCALL));
		d = (SeekBar) findViewById(R.id.dtmfBar);
		d.setMax(VolumeControl.getMaxValue(this.getBaseContext(), DTMF));
		setSeekbars();
	}
	/**
	 * Selected text color means vibrate is on; "never" gets the non-selected color.
	 */
	private void setVibrate() {
		Button vib;
		vib = (Button) findViewById(R.id.vibrateButton);
		if("never".equals(vibrate))
			vib.setTextColor(ColorControl.nonSelectedButtonTextColor(this.getBaseContext()));
		else
			vib.setTextColor(ColorControl.selectedButtonTextColor(this.getBaseContext()));
	}
	/**
	 * Pushes all seven fields into their bars and redraws the labels; mute, plus and minus
	 * handlers call it after changing one field. It recolors the vibrate button too, with the same
	 * rule as setVibrate.
	 */
	private void setSeekbars() {
		SeekBar phoneSeek, notificationSeek, systemSeek, mediaSeek, alarmSeek, dtmfSeek, incallSeek;
		Button vib;
		phoneSeek = (SeekBar) findViewById(R.id.phoneBar);
		notificationSeek = (SeekBar) findViewById(R.id.notificationBar);
		systemSeek = (SeekBar) findViewById(R.id.systemBar);
		mediaSeek = (SeekBar) findViewById(R.id.mediaBar);
		alarmSeek = (SeekBar) findViewById(R.id.alarmBar);
		dtmfSeek = (SeekBar) findViewById(R.id.dtmfBar);
		incallSeek = (SeekBar) findViewById(R.id.incallBar);
		vib = (Button) findViewById(R.id.vibrateButton);
		if("never".equals(vibrate))
			vib.setTextColor(ColorControl.nonSelectedButtonTextColor(this.getBaseContext()));
		else
			vib.setTextColor(ColorControl.selectedButtonTextColor(this.getBaseContext()));
		// Once listeners are attached, a setProgress that changes a bar fires onProgressChanged
		// with fromUser false. That writes the bar's value back into the field, so a value above
		// the bar's maximum would come back clamped.
		phoneSeek.setProgress(phone);
		notificationSeek.setProgress(notification);
		systemSeek.setProgress(system);
		mediaSeek.setProgress(media);
		alarmSeek.setProgress(alarm);
		dtmfSeek.setProgress(dtmf);
		incallSeek.setProgress(incall);
		// Called directly because listeners fire only when progress actually changes, and are not
		// attached at all during onCreate.
		handleValues();
	}
	/**
	 * Attaches one listener per bar, each writing only its own field. All seven follow the same
	 * pattern, so a new stream needs its own copy.
	 */
	private void setOnSeekBarChangeListener(){
		SeekBar phoneSeek; 
		phoneSeek = (SeekBar) findViewById(R.id.phoneBar);
		phoneSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		        // Both branches do the same work: copy the bar's progress into the field and
		        // redraw the labels. So the field follows the bar whether the user dragged it or
		        // code called setProgress.
		        if(fromUser)
		            onStartTrackingTouch(seekBar);
		        else
		            onStopTrackingTouch(seekBar);
		    }
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Reads from the bar rather than the progress argument; both hold the same value
				// when called from onProgressChanged.
				phone = seekBar.getProgress();
				handleValues();
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				phone = seekBar.getProgress();
				handleValues();
			}
		});
	
		// Same pattern for the notification bar, writing notification.
		SeekBar notificationSeek; 
		notificationSeek = (SeekBar) findViewById(R.id.notificationBar);
		notificationSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		        if(fromUser)
		            onStartTrackingTouch(seekBar);
		        else
		            onStopTrackingTouch(seekBar);
		    }
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				notification = seekBar.getProgress();
				handleValues();
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				notification = seekBar.getProgress();
				handleValues();
			}
		});
		
		// Same pattern for the system bar, writing system.
		SeekBar systemSeek; 
		systemSeek = (SeekBar) findViewById(R.id.systemBar);
		systemSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		        if(fromUser)
		            onStartTrackingTouch(seekBar);
		        else
		            onStopTrackingTouch(seekBar);
		    }
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				system = seekBar.getProgress();
				handleValues();
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				system = seekBar.getProgress();
				handleValues();
			}
		});
		
		// Same pattern for the media bar, writing media.
		SeekBar mediaSeek; 
		mediaSeek = (SeekBar) findViewById(R.id.mediaBar);
		mediaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		        if(fromUser)
		            onStartTrackingTouch(seekBar);
		        else
		            onStopTrackingTouch(seekBar);
		    }
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				media = seekBar.getProgress();
				handleValues();
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				media = seekBar.getProgress();
				handleValues();
			}
		});
		
		// Same pattern for the alarm bar, writing alarm.
		SeekBar alarmSeek; 
		alarmSeek = (SeekBar) findViewById(R.id.alarmBar);
		alarmSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		        if(fromUser)
		            onStartTrackingTouch(seekBar);
		        else
		            onStopTrackingTouch(seekBar);
		    }
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				alarm = seekBar.getProgress();
				handleValues();
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				alarm = seekBar.getProgress();
				handleValues();
			}
		});
		
		// Same pattern for the in-call bar, writing incall.
		SeekBar incallSeek; 
		incallSeek = (SeekBar) findViewById(R.id.incallBar);
		incallSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		        if(fromUser)
		            onStartTrackingTouch(seekBar);
		        else
		            onStopTrackingTouch(seekBar);
		    }
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				incall = seekBar.getProgress();
				handleValues();
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				incall = seekBar.getProgress();
				handleValues();
			}
		});
		
		// Same pattern for the DTMF bar, writing dtmf.
		SeekBar dtmfSeek; 
		dtmfSeek = (SeekBar) findViewById(R.id.dtmfBar);
		dtmfSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		        if(fromUser)
		            onStartTrackingTouch(seekBar);
		        else
		            onStopTrackingTouch(seekBar);
		    }
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				dtmf = seekBar.getProgress();
				handleValues();
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				dtmf = seekBar.getProgress();
				handleValues();
			}
		});
	}
	/**
	 * Returns the name box text exactly as typed, including an empty string or surrounding spaces;
	 * save passes it on unchanged.
	 */
	private String getName() {
		EditText t = (EditText) findViewById(R.id.profileNameEdit);
		return t.getText().toString();
	}
	/**
	 * Wires save, cancel, the vibrate toggle and a mute, plus and minus button for each of the
	 * seven streams. Each volume handler changes only its own field and then calls setSeekbars to
	 * sync the bars and labels.
	 */
	private void setButtonClickListener() {
		Button save = (Button) findViewById(R.id.SaveButton);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = getName();
				// The arguments are positional and dtmf comes before incall here, unlike the field
				// declarations, so the order must match editProfile's parameter list.
				ProfileControl.editProfile(getBaseContext(), ProfileControl.getProfileEdited(getBaseContext()), 
						name, phone, notification, system, media, alarm, dtmf, incall, vibrate);
				// The screen closes right after saving, so the stored profile is the only result
				// of the edit.
				finishThis();
			}
		});
		Button cancel = (Button) findViewById(R.id.CancelButton);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishThis();
			}
		});
		Button vib = (Button) findViewById(R.id.vibrateButton);
		vib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between the two strings. A stored value other than "never" or "always"
				// becomes "never" on the first tap, then alternates normally.
				if("never".equals(vibrate))
					vibrate = "always";
				else
					vibrate = "never";
				setVibrate();
			}
		});
		Button phoneMute = (Button) findViewById(R.id.phoneMuteButton);
		phoneMute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mute sets the level to 0 and does not remember the previous value; pressing plus
				// afterwards starts again from 1.
				phone = 0;
				setSeekbars();
			}
		});
		Button phonePlus = (Button) findViewById(R.id.phonePlus);
		phonePlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works on a copy so the field changes only when the new value fits. For example,
				// with phone at 7 and a maximum of 7, n becomes 8, the check fails and nothing
				// changes.
				int n = phone;
				n++;
				if(n <= VolumeControl.getMaxValue(getBaseContext(), PHONE)) {
					phone = n;
					setSeekbars();
				}
			}
		});
		Button phoneMinus = (Button) findViewById(R.id.phoneMinus);
		phoneMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The floor is 0: at phone 0, n becomes -1, the check fails and the level stays 0.
				int n = phone;
				n--;
				if(n >= 0) {
					phone = n;
					setSeekbars();
				}
			}
		});
		// Notification handlers use the same mute, plus and minus rules as phone, bounded by the
		// notification stream's maximum.
		Button notificationMute = (Button) findViewById(R.id.notificationMuteButton);
		notificationMute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notification = 0;
				setSeekbars();
			}
		});
		Button notificationPlus = (Button) findViewById(R.id.notificationPlus);
		notificationPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int n = notification;
				n++;
				if(n <= VolumeControl.getMaxValue(getBaseContext(), NOTIFICATION)) {
					notification = n;
					setSeekbars();
				}
			}
		});
		Button notificationMinus = (Button) findViewById(R.id.notificationMinus);
		notificationMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int n = notification;
				n--;
				if(n >= 0) {
					notification = n;
					setSeekbars();
				}
			}
		});
		// System handlers follow the same rules, bounded by SYSTEM's maximum.
		Button systemMute = (Button) findViewById(R.id.systemMuteButton);
		systemMute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				system = 0;
				setSeekbars();
			}
		});
		Button systemPlus = (Button) findViewById(R.id.systemPlus);
		systemPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int n = system;
				n++;
				if(n <= VolumeControl.getMaxValue(getBaseContext(), SYSTEM)) {
					system = n;
					setSeekbars();
				}
			}
		});
		Button systemMinus = (Button) findViewById(R.id.systemMinus);
		systemMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int n = system;
				n--;
				if(n >= 0) {
					system = n;
					setSeekbars();
				}
			}
		});
		// Media handlers follow the same rules, bounded by MEDIA's maximum.
		Button mediaMute = (Button) findViewById(R.id.mediaMuteButton);
		mediaMute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				media = 0;
				setSeekbars();
			}
		});
		Button mediaPlus = (Button) findViewById(R.id.mediaPlus);
		mediaPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int n = media;
				n++;
				if(n <= VolumeControl.getMaxValue(getBaseContext(), MEDIA)) {
					media = n;
					setSeekbars();
				}
			}
		});
		Button mediaMinus = (Button) findViewById(R.id.mediaMinus);
		mediaMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int n = media;
				n--;
				if(n >= 0) {
					media = n;
					setSeekbars();
				}
			}
		});
		// Alarm handlers follow the same rules, bounded by ALARM's maximum.
		Button alarmMute = (Button) findViewById(R.id.alarmMuteButton);
		alarmMute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alarm = 0;
				setSeekbars();
			}
		});
		Button alarmPlus = (Button) findViewById(R.id.alarmPlus);
		alarmPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int n = alarm;
				n++;
				if(n <= VolumeControl.getMaxValue(getBaseContext(), ALARM)) {
					alarm = n;
					setSeekbars();
				}
			}
		});
		Button alarmMinus = (Button) findViewById(R.id.alarmMinus);
		alarmMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int n = alarm;
				n--;
				if(n >= 0) {
					alarm = n;
					setSeekbars();
				}
			}
		});
		// In-call handlers follow the same rules, bounded by the voice call stream's maximum.
		Button incallMute = (Button) findViewById(R.id.incallMuteButton);
		incallMute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				incall = 0;
				setSeekbars();
			}
		});
		Button incallPlus = (Button) findViewById(R.id.incallPlus);
		incallPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int n = incall;
				n++;
				if(n <= VolumeControl.getMaxValue(getBaseContext(), INCALL)) {
					incall = n;
					setSeekbars();
				}
			}
		});
		Button incallMinus = (Button) findViewById(R.id.incallMinus);
		incallMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int n = incall;
				n--;
				if(n >= 0) {
					incall = n;
					setSeekbars();
				}
			}
		});
		// DTMF handlers follow the same rules, bounded by DTMF's maximum.
		Button dtmfMute = (Button) findViewById(R.id.dtmfMuteButton);
		dtmfMute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dtmf = 0;
				setSeekbars();
			}
		});
		Button dtmfPlus = (Button) findViewById(R.id.dtmfPlus);
		dtmfPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int n = dtmf;
				n++;
				if(n <= VolumeControl.getMaxValue(getBaseContext(), DTMF)) {
					dtmf = n;
					setSeekbars();
				}
			}
		});
		Button dtmfMinus = (Button) findViewById(R.id.dtmfMinus);
		dtmfMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int n = dtmf;
				n--;
				if(n >= 0) {
					dtmf = n;
					setSeekbars();
				}
			}
		});
	}
}
