/*
 * Screen for system-wide sound settings: it toggles dial-pad tones, haptic feedback and touch
 * sound effects in Settings.System, lets the user pick the phone ringtone and notification sound
 * through the platform ringtone picker, and links or unlinks phone and notification volume through
 * VolumeControl. onCreate sets up colors, dividers and button states, then wires the listeners;
 * onResume re-reads the settings because they can change outside the app. The three boolean fields
 * cache the setting values so each click can flip them without re-reading, and setChecked
 * refreshes that cache. Picker results come back to onActivityResult by request code.
 */
package com.peldavio.android.soundcontrolfree;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class SystemSettingsHome extends SherlockFragmentActivity{

	/**
	 * Cached copies of the three Settings.System switches; setChecked loads them and the click
	 * listeners flip them, so they decide which way the next click toggles.
	 */
	public boolean hapticOn;
	public boolean dtmfOn;
	public boolean soundeffOn;
	
	/**
	 * Only soundeffOn is set here; the booleans would be false anyway, and setChecked overwrites
	 * all three before any button can be clicked.
	 */
	public SystemSettingsHome(){
		soundeffOn = false;
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.system_audio_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("System Settings");
        // The layout must be set before these helpers, since each looks its views up with
        // findViewById; listeners are wired after setChecked has filled the cached flags.
        handleDividers();
        handleColors();
        setChecked();
        setButtonClickListener();
    }
    
    @Override
    public void onResume(){
		 super.onResume();
		 handleColors();
		 //settings may have changed while away
		 setChecked();
	 }
    
    /**
     * Only the ringtone and notification buttons and two text labels get colors here; the toggle
     * buttons are colored by setChecked according to their state.
     */
    private void handleColors(){
		
		//buttons
		Button phoneRingButton = (Button) findViewById(R.id.phone_ring_button);
		Button notificationButton = (Button) findViewById(R.id.notification_button);
		//text views
		TextView title1 = (TextView) findViewById(R.id.title1);
		TextView ringtoneText = (TextView) findViewById(R.id.ringtone_text);
		//button text color
		phoneRingButton.setTextColor(ColorControl.regularButtonTextColor(getBaseContext()));
		notificationButton.setTextColor(ColorControl.regularButtonTextColor(getBaseContext()));
		//text view color
		title1.setTextColor(ColorControl.mainTextColor(getBaseContext()));
		ringtoneText.setTextColor(ColorControl.mainTextColor(getBaseContext()));
		
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item){
    	boolean result;
    	
    	switch (item.getItemId()){
    	// The action-bar up arrow enabled in onCreate just finishes this screen, returning to
    	// whatever activity is under it; other items go to the superclass.
    	case android.R.id.home: finishThis(); result = true; break;
    	
    	default:
    		result = super.onOptionsItemSelected(item);
    	}
    	
    	return result;
    }
	
	/**
	 * The third divider and the unlink row are shown only on devices where VolumeControl reports
	 * phone and notification volume as linked; otherwise both are removed from the layout with
	 * GONE.
	 */
	private void handleDividers(){
		
		int intColor = ColorControl.dividerColor(getBaseContext());
		
		//unlink row
		TableRow unlinkRow = (TableRow) findViewById(R.id.unlink_row);
		//divider rows
		TableRow dividerRow1 = (TableRow) findViewById(R.id.mainDividerRow1);
		TableRow dividerRow2 = (TableRow) findViewById(R.id.mainDividerRow2);
		TableRow dividerRow3 = (TableRow) findViewById(R.id.mainDividerRow3);
		
		
		//main
		dividerRow1.setBackgroundColor(intColor);
		dividerRow2.setBackgroundColor(intColor);
		
		//if device links phone and notification volume
		if(VolumeControl.deviceLinksPhone(getBaseContext())){
			//make this visible
			dividerRow3.setVisibility(View.VISIBLE);
			unlinkRow.setVisibility(View.VISIBLE);
			dividerRow3.setBackgroundColor(intColor);
		}
		else{
			//hide this
			dividerRow3.setVisibility(View.GONE);
			unlinkRow.setVisibility(View.GONE);
		}
	}
	
	private void finishThis(){
		finish();
	}
	
	private void setChecked(){
    	
    	int selectedColor = ColorControl.selectedButtonTextColor(getBaseContext());
    	int nonSelectedColor = ColorControl.nonSelectedButtonTextColor(getBaseContext());
    	
    	// Each setting is read with default 0, so a missing value counts as off and any nonzero
    	// value as on.
    	hapticOn = (Settings.System.getInt(getBaseContext().getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0);
    	dtmfOn = (Settings.System.getInt(getBaseContext().getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 0) != 0);
    	soundeffOn = (Settings.System.getInt(getBaseContext().getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0) != 0);
    	
    	Button dialPadButton = (Button) findViewById(R.id.dial_pad_button);
    	Button hapticButton = (Button) findViewById(R.id.haptic_button);
    	Button soundEffButton = (Button) findViewById(R.id.sound_eff_button);
    	
    	Button unlinkButton = (Button) findViewById(R.id.unlink_button);
    	
    	// Every toggle gets exactly one of the two colors, the selected one when its cached flag
    	// is true.
    	if(hapticOn){
    		hapticButton.setTextColor(selectedColor);
    	}
    	if(!hapticOn){
    		hapticButton.setTextColor(nonSelectedColor);
    	}
    	
    	if(dtmfOn){
    		dialPadButton.setTextColor(selectedColor);
    	}
    	if(!dtmfOn){
    		dialPadButton.setTextColor(nonSelectedColor);
    	}
    	
    	if(soundeffOn){
    		soundEffButton.setTextColor(selectedColor);
    	}
    	if(!soundeffOn){
    		soundEffButton.setTextColor(nonSelectedColor);
    	}
    	
    	// The unlink button is only updated when the device links the two volumes, matching
    	// handleDividers, which hides its row otherwise.
    	if(VolumeControl.deviceLinksPhone(getBaseContext())){
    		
    		if(VolumeControl.isPhoneUnlinked(getBaseContext())){
    			unlinkButton.setTextColor(selectedColor);
    			unlinkButton.setText("UnLinked");
    		}
    		if(!VolumeControl.isPhoneUnlinked(getBaseContext())){
    			unlinkButton.setTextColor(nonSelectedColor);
    			unlinkButton.setText("Linked");
    		}
    	}
    }
    
    /**
     * Two buttons open ringtone pickers; the other four flip a setting. The button references are
     * final so the anonymous listeners can use them.
     */
    private void setButtonClickListener(){
    	
    	final Button phoneRingButton = (Button) findViewById(R.id.phone_ring_button);
    	phoneRingButton.setOnClickListener(new View.OnClickListener(){
    		
    		@Override
    		public void onClick(View v){
    			openPhoneRingtoneManager();
    		}
    	});
    	
    	final Button notificationButton = (Button) findViewById(R.id.notification_button);
    	notificationButton.setOnClickListener(new View.OnClickListener(){
    		
    		@Override
    		public void onClick(View v){
    			openNotifRingtoneManager();
    		}
    	});
    	
    	final Button dialPadButton = (Button) findViewById(R.id.dial_pad_button);
    	dialPadButton.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v){
    			
    			boolean on;
    	    	
    	    	int selectedColor = ColorControl.selectedButtonTextColor(getBaseContext());
    	    	int nonSelectedColor = ColorControl.nonSelectedButtonTextColor(getBaseContext());
    			
    			// The direction comes from the cached flag, not from a fresh read, so if the
    			// setting changed elsewhere while this screen was open the click follows the
    			// cache; onResume reloads it.
    			if(dtmfOn){
    				dialPadButton.setTextColor(nonSelectedColor);
    				on = false;
    				dtmfOn = false;
    		    	}
    		    	else{
    		    	dialPadButton.setTextColor(selectedColor);
    		    	on = true;
    		    	dtmfOn = true;
    		    	}
    			
    			// The system setting stores 1 for on and 0 for off.
    			Settings.System.putInt(getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, on ? 1 : 0);
    		}
    	});
    	
    	final Button hapticButton = (Button) findViewById(R.id.haptic_button);
    	hapticButton.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v){
    			
    			boolean on;
    	    	
    	    	int selectedColor = ColorControl.selectedButtonTextColor(getBaseContext());
    	    	int nonSelectedColor = ColorControl.nonSelectedButtonTextColor(getBaseContext());
    			
    			// Same flip as the dial-pad button, applied to the haptic feedback setting.
    			if(hapticOn){
    		    		hapticButton.setTextColor(nonSelectedColor);
    		    		on = false;
    		    		hapticOn = false;
    		    	}
    		    	else{
    		    		hapticButton.setTextColor(selectedColor);
    		    		on = true;
    		    		hapticOn = true;
    		    	}
    			
    			Settings.System.putInt(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, on ? 1 : 0);
    		}
    	});
    	
    	final Button soundEffButton = (Button) findViewById(R.id.sound_eff_button);
    	soundEffButton.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v){
    			
    			boolean on;
    	    	
    	    	int selectedColor = ColorControl.selectedButtonTextColor(getBaseContext());
    	    	int nonSelectedColor = ColorControl.nonSelectedButtonTextColor(getBaseContext());
    			
    			if(soundeffOn){
    		    		soundEffButton.setTextColor(nonSelectedColor);
    		    		on = false;
    		    		soundeffOn = false;
    		    	}
    		    	else{
    		    		soundEffButton.setTextColor(selectedColor);
    		    		on = true;
    		    		soundeffOn = true;
    		    	}
    			
    			Settings.System.putInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, on ? 1 : 0);
    		}
    	});
    	
    	// This click uses no cached flag: it asks VolumeControl for the current link state,
    	// inverts it, and then redraws the label and color from the new state.
    	final Button unlinkButton = (Button) findViewById(R.id.unlink_button);
    	unlinkButton.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v){
    			
    			//phone
    			if(VolumeControl.isPhoneUnlinked(getBaseContext())){
    				//relink it
    				VolumeControl.unLinkPhoneAndNotif(getBaseContext(), false);
    			}
    			else{
    				//unlink it
    				VolumeControl.unLinkPhoneAndNotif(getBaseContext(), true);
    			}
    			// setChecked also reloads the three cached toggle flags from Settings.System as a
    			// side effect.
    			setChecked();
    		}
    	});
    	
    }
    
    
    /**
     * Opens the system ringtone picker for the phone ringtone, offering the Silent and Default
     * entries, with Default pointing at the current ringtone setting.
     */
    public void openPhoneRingtoneManager(){
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select ringtone");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_INCLUDE_DRM, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_RINGTONE_URI);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
    
        // Request code 990 is how onActivityResult recognises this picker's answer; 991 is used
        // for the notification picker.
        startActivityForResult(intent, 990);
	}
	
	/**
	 * Same picker set up for notification sounds, with Default pointing at the current
	 * notification setting.
	 */
	public void openNotifRingtoneManager(){
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select ringtone");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_INCLUDE_DRM, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
    
        startActivityForResult(intent, 991);
	}
	
	/**
	 * Handles only the two picker request codes; results with any other code, or without RESULT_OK
	 * such as when the user backs out, change nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode==990){
			if(resultCode == RESULT_OK){
				
				Uri newUri;
				String newStringUri;
				
				// The picked URI may be null for silent; it is converted to a string for the
				// second write below, staying null in that case.
				newUri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				// The default entry returns the URI of this very setting, so it keeps the ringtone
				// as it is; the silent entry returns null, which is stored as no ringtone.
				if (Settings.System.DEFAULT_RINGTONE_URI.equals(newUri)){
					return;
				}
				
				//and set a string version
				if(newUri != null){
					newStringUri = newUri.toString();
				}
				else{
					newStringUri = null;
				}
				
				// The choice is written twice, once through RingtoneManager and once directly as
				// the RINGTONE string setting, both with the same value.
				RingtoneManager.setActualDefaultRingtoneUri(getBaseContext(), RingtoneManager.TYPE_RINGTONE, newUri);
				Settings.System.putString(getContentResolver(), Settings.System.RINGTONE, newStringUri);
			}
		}
		
		else if(requestCode==991){
			if(resultCode == RESULT_OK){
				
				Uri newUri;
				String newStringUri;
				
				newUri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				// As for the ringtone: the default entry keeps the sound, silent stores none.
				if (Settings.System.DEFAULT_NOTIFICATION_URI.equals(newUri)){
					return;
				}
				
				//and set a string version
				if(newUri != null){
					newStringUri = newUri.toString();
				}
				else{
					newStringUri = null;
				}
				
				// Same double write for the notification sound, using the NOTIFICATION_SOUND
				// setting.
				RingtoneManager.setActualDefaultRingtoneUri(getBaseContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
				Settings.System.putString(getContentResolver(), Settings.System.NOTIFICATION_SOUND, newStringUri);
			}
		}
	}
}
