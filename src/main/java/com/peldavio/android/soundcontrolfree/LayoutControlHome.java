/*
 * Presents a settings screen of toggle buttons that decide which volume streams and extra controls
 * the app shows. The stored flags are read and written through LayoutControl, and the colors come
 * from ColorControl. onCreate paints the dividers, text colors and button labels, then wires the
 * listeners. onResume repeats the color and label passes so the screen matches changes made
 * elsewhere. Each click flips one stored flag and then calls setChecked, which re-reads all flags,
 * so the labels follow the stored state rather than any field kept in the activity.
 */
package com.peldavio.android.soundcontrolfree;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class LayoutControlHome extends SherlockFragmentActivity{

	
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every helper below looks views up by id, so the layout has to be set first. Otherwise
		// findViewById returns null and the setText or setTextColor calls would throw.
		setContentView(R.layout.ui_layout_editor);
		
		// Shows the up arrow in the action bar. Its press arrives in onOptionsItemSelected as
		// android.R.id.home, which closes the screen.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Layout Control");
		
		// Dividers are painted only here, while text colors and labels are also refreshed in
		// onResume.
		handleDividers();
		handleColors();
		setChecked();
		setButtonClickListener();
		
	}	
	
	
    /**
     * Reapplies text colors and labels when the screen returns to the foreground. The listeners
     * and divider colors set in onCreate stay as they were.
     */
    public void onResume() {
    	super.onResume();

    	handleColors();
    	setChecked();
    }
    
    /**
     * Only the default button's text and the two headings are recolored here; the toggle buttons
     * get their colors from setChecked.
     */
    private void handleColors() {
    	Button d = (Button) findViewById(R.id.default_button);
    	TextView t1 = (TextView) findViewById(R.id.visible_streams);
    	TextView t2 = (TextView) findViewById(R.id.inapp_text);
    	
    	d.setTextColor(ColorControl.regularButtonTextColor(getBaseContext()));
    	t1.setTextColor(ColorControl.mainTextColor(getBaseContext()));
    	t2.setTextColor(ColorControl.mainTextColor(getBaseContext()));
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Returning true marks the up press as handled; any other item id falls through to the
	    // superclass.
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	finishThis();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}    
	
	private void handleDividers() {
		int intColor = ColorControl.dividerColor(getBaseContext());
    	TableRow t1 = (TableRow) findViewById(R.id.divider1);
    	TableRow t2 = (TableRow) findViewById(R.id.divider2);
    	t1.setBackgroundColor(intColor);
    	t2.setBackgroundColor(intColor);
	}

    
   
    
    private void finishThis() {
    	finish();
    }
    
    /**
     * Derives each button's label and color from the stored flags. For the six stream buttons, a
     * true result from getStreamHidden gives the "On" label in color s, so with phone hidden the
     * button reads "Phone On". For the help, mute and volume buttons the mapping is reversed:
     * false gives "On" with s, and true gives "Off" with n. Each flag is a boolean, so exactly one
     * branch of each pair runs.
     */
    private void setChecked() {
    	
    	// s is used for every "On" label and n for every "Off" label below.
    	int s = ColorControl.selectedButtonTextColor(getBaseContext());
    	int n = ColorControl.nonSelectedButtonTextColor(getBaseContext());
    	
    	Button b1 = (Button) findViewById(R.id.phone_button);
    	Button b2 = (Button) findViewById(R.id.system_button);
    	Button b3 = (Button) findViewById(R.id.dtmf_button);
    	Button b4 = (Button) findViewById(R.id.incall_button);
    	Button b5 = (Button) findViewById(R.id.media_button);
    	Button b6 = (Button) findViewById(R.id.alarm_button);
    	Button b7 = (Button) findViewById(R.id.mute_button);
    	Button b8 = (Button) findViewById(R.id.increment_buttons);
    	Button b9 = (Button) findViewById(R.id.help_text);
    	
    	if(LayoutControl.getStreamHidden(getBaseContext(), VolumeControl.phone) == true) {
    		b1.setText("Phone On");
    		b1.setTextColor(s);
    	} else if(LayoutControl.getStreamHidden(getBaseContext(), VolumeControl.phone) == false){
    		b1.setText("Phone Off");
    		b1.setTextColor(n);
    	}
    	   	
    	if(LayoutControl.getStreamHidden(getBaseContext(), VolumeControl.system) == true) {
    		b2.setText("System On");
    		b2.setTextColor(s);
    	} else if(LayoutControl.getStreamHidden(getBaseContext(), VolumeControl.system) == false){
    		b2.setText("System Off");
    		b2.setTextColor(n);
    	}
    	
    	if(LayoutControl.getStreamHidden(getBaseContext(), VolumeControl.dtmf) == true) {
    		b3.setText("Dtmf On");
    		b3.setTextColor(s);
    	} else if(LayoutControl.getStreamHidden(getBaseContext(), VolumeControl.dtmf) == false){
    		b3.setText("Dtmf Off");
    		b3.setTextColor(n);
    	}
    	
    	if(LayoutControl.getStreamHidden(getBaseContext(), VolumeControl.incall) == true) {
    		b4.setText("Incall On");
    		b4.setTextColor(s);
    	} else if(LayoutControl.getStreamHidden(getBaseContext(), VolumeControl.incall) == false) {
    		b4.setText("Incall Off");
    		b4.setTextColor(n);
    	}
    	
    	if(LayoutControl.getStreamHidden(getBaseContext(), VolumeControl.media) == true) {
    		b5.setText("Media On");
    		b5.setTextColor(s);
    	} else if(LayoutControl.getStreamHidden(getBaseContext(), VolumeControl.media) == false){
    		b5.setText("Media Off");
    		b5.setTextColor(n);
    	}    	
    	
    	if(LayoutControl.getStreamHidden(getBaseContext(), VolumeControl.alarm) == true) {
    		b6.setText("Alarm On"); 
    		b6.setTextColor(s);
    	} else if(LayoutControl.getStreamHidden(getBaseContext(), VolumeControl.alarm) == false){
    		b6.setText("Alarm Off");
    		b6.setTextColor(n);
    	} 
    	
    	
    	if(LayoutControl.getHelp(getBaseContext()) == false) {
    		b9.setText("Help/Info Text On"); 
    		b9.setTextColor(s);
    	} else if(LayoutControl.getHelp(getBaseContext()) == true){
    		b9.setText("Help/Info Text Off");
    		b9.setTextColor(n);
    	} 
    	
    	if(LayoutControl.getMuters(getBaseContext()) == false) {
    		b7.setText("Mute Buttons On");
    		b7.setTextColor(s);
    	} else if(LayoutControl.getMuters(getBaseContext()) == true){
    		b7.setText("Mute Buttons Off");
    		b7.setTextColor(n);
    	} 
    	
    	if(LayoutControl.getIncrementers(getBaseContext()) == false) {
    		b8.setText("Volume Buttons On");
    		b8.setTextColor(s);
    	} else if(LayoutControl.getIncrementers(getBaseContext()) == true){
    		b8.setText("Volume Buttons Off");
    		b8.setTextColor(n);
    	} 
    	
    	
    }
    
    /**
     * Attaches one listener per button. Each toggle reads its flag, writes the opposite value,
     * then calls setChecked so the label and color change at once. Without that call the button
     * would keep its old text until the next onResume.
     */
    private void setButtonClickListener() {
    	Button b1 = (Button) findViewById(R.id.phone_button);
    	Button b2 = (Button) findViewById(R.id.system_button);
    	Button b3 = (Button) findViewById(R.id.dtmf_button);
    	Button b4 = (Button) findViewById(R.id.incall_button);
    	Button b5 = (Button) findViewById(R.id.media_button);
    	Button b6 = (Button) findViewById(R.id.alarm_button);
    	Button b7 = (Button) findViewById(R.id.mute_button);
    	Button b8 = (Button) findViewById(R.id.increment_buttons);
    	Button b9 = (Button) findViewById(R.id.help_text);
    	Button d = (Button) findViewById(R.id.default_button);
    	
    	// Hands control to VolumeControl.testStreams and then re-reads every flag, so the labels
    	// show whatever that call leaves stored.
    	d.setOnClickListener(new View.OnClickListener() {
    		
    		public void onClick(View v) {
    			VolumeControl.testStreams(getBaseContext());
    			setChecked();
    		}
    	});
       	
    	b1.setOnClickListener(new View.OnClickListener() {
    		
    		public void onClick(View v) {
    			// Stream toggles follow one pattern: a stored true is written back as false, and
    			// anything else as true.
    			if(LayoutControl.getStreamHidden(getBaseContext(), VolumeControl.phone) == true) {
    				LayoutControl.setStreamHidden(getBaseContext(), VolumeControl.phone, false);
    			} else {
    				LayoutControl.setStreamHidden(getBaseContext(), VolumeControl.phone, true);
    			}
    			setChecked();
    		}
    	});
    	
    	b2.setOnClickListener(new View.OnClickListener() {
    		
    		public void onClick(View v) {
    			if(LayoutControl.getStreamHidden(getBaseContext(), VolumeControl.system) == true) {
    				LayoutControl.setStreamHidden(getBaseContext(), VolumeControl.system, false);
    			} else {
    				LayoutControl.setStreamHidden(getBaseContext(), VolumeControl.system, true);
    			}
    			setChecked();
    		}
    	});

    	b3.setOnClickListener(new View.OnClickListener() {
    		
    		public void onClick(View v) {
    			if(LayoutControl.getStreamHidden(getBaseContext(), VolumeControl.dtmf) == true) {
    				LayoutControl.setStreamHidden(getBaseContext(), VolumeControl.dtmf, false);
    			} else {
    				LayoutControl.setStreamHidden(getBaseContext(), VolumeControl.dtmf, true);
    			}
    			setChecked();
    		}
    	});
    	
    	b4.setOnClickListener(new View.OnClickListener() {
    		
    		public void onClick(View v) {
    		
    			if(LayoutControl.getStreamHidden(getBaseContext(), VolumeControl.incall) == true) {
    				LayoutControl.setStreamHidden(getBaseContext(), VolumeControl.incall, false);
    			} else {
    				LayoutControl.setStreamHidden(getBaseContext(), VolumeControl.incall, true);
    			}
    			setChecked();
    		}
    	});
    	
    	b5.setOnClickListener(new View.OnClickListener() {
    		
    		public void onClick(View v) {
    			if(LayoutControl.getStreamHidden(getBaseContext(), VolumeControl.media) == true) {
    				LayoutControl.setStreamHidden(getBaseContext(), VolumeControl.media, false);
    			} else {
    				LayoutControl.setStreamHidden(getBaseContext(), VolumeControl.media, true);
    			}
    			setChecked();
    		}
    	});
    	
    	b6.setOnClickListener(new View.OnClickListener() {
    		
    		public void onClick(View v) {
    			
    			if(LayoutControl.getStreamHidden(getBaseContext(), VolumeControl.alarm) == true) {
    				LayoutControl.setStreamHidden(getBaseContext(), VolumeControl.alarm, false);
    			} else {
    				LayoutControl.setStreamHidden(getBaseContext(), VolumeControl.alarm, true);
    			}
    			setChecked();
    		}
    	});
    	
    	b7.setOnClickListener(new View.OnClickListener() {
    		
    		public void onClick(View v) {
    			
    			// Writes the negation of what getMuters returned. Since setChecked builds this
    			// label from getMuters alone, the text changes only as far as setMutersHidden
    			// changes what getMuters reads.
    			if(LayoutControl.getMuters(getBaseContext()) == true) {
    				LayoutControl.setMutersHidden(getBaseContext(), false);
    			} else {
    				LayoutControl.setMutersHidden(getBaseContext(), true);
    			}
    			setChecked();
    		}
    	});
    	
    	b8.setOnClickListener(new View.OnClickListener() {
    		
    		public void onClick(View v) {
    			
    			// Same pairing as the mute button: read through getIncrementers, written through
    			// setIncrementersHidden, with the label derived from getIncrementers.
    			if(LayoutControl.getIncrementers(getBaseContext()) == true) {
    				LayoutControl.setIncrementersHidden(getBaseContext(), false);
    			} else {
    				LayoutControl.setIncrementersHidden(getBaseContext(), true);
    			}
    			setChecked();
    		}
    	});
    	
    	b9.setOnClickListener(new View.OnClickListener() {
    		
    		public void onClick(View v) {
    			
    			// Same pairing for help text: read through getHelp, written through setHelpHidden,
    			// with the label derived from getHelp.
    			if(LayoutControl.getHelp(getBaseContext()) == true) {
    				LayoutControl.setHelpHidden(getBaseContext(), false);
    			} else {
    				LayoutControl.setHelpHidden(getBaseContext(), true);
    			}
    			setChecked();
    		}
    	});
    	
    }
}
