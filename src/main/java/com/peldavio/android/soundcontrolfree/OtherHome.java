/*
 * Shows a settings screen with two notification check boxes, an ads toggle button and a contact
 * button, each colored from ColorControl. Check box and ads state are kept in LayoutControl. The
 * screen reads that state on create and on every resume, and writes it back when the user changes
 * a control. Colors are applied on create and again on resume. The action bar's up arrow closes
 * the activity.
 */
package com.peldavio.android.soundcontrolfree;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class OtherHome extends SherlockFragmentActivity{
	 @Override
	 public void onCreate( Bundle savedInstanceState )	 {
		  super.onCreate( savedInstanceState );
		  
		  setContentView( R.layout.other_layout );
		  getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		  getSupportActionBar().setTitle("Other");
		  
		  // Dividers are colored only here and not in onResume, so they pick up ColorControl's
		  // divider color once per activity creation.
		  handleDividers();
		  handleColors();
		  // Stored states are pushed into the boxes before the change listeners are attached, so
		  // this first restore writes nothing back to LayoutControl.
		  this.setChecked();
		  this.setButtonClickListener();
		  this.setCheckedChangeListener();
	 }
	 
	 @Override
	 public void onResume(){
		super.onResume();
		// Re-reads colors and stored states so that changes made while the screen was away show on
		// return. By now the listeners are attached, so a box whose state differs from the stored
		// value fires its listener, which stores that same value again.
		handleColors();
		this.setChecked();
	 }
	 

	 
	 private void handleColors(){
		TextView title = (TextView) this.findViewById(R.id.notifications_title);
		Button d = (Button) this.findViewById(R.id.contact_button);
		CheckBox loc = (CheckBox) this.findViewById(R.id.loc_notif_box);
		CheckBox time = (CheckBox) this.findViewById(R.id.timer_notif_box);
		
		title.setTextColor(ColorControl.mainTextColor(this.getBaseContext()));
		d.setTextColor(ColorControl.regularButtonTextColor(this.getBaseContext()));
		loc.setTextColor(ColorControl.otherColor(this.getBaseContext()));
		time.setTextColor(ColorControl.otherColor(this.getBaseContext()));
		
	 }
	 
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate arrives as android.R.id.home and only finishes this
		// activity; every other item goes to the superclass.
		case android.R.id.home:
			finishThis();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	 }
	 
	 private void handleDividers(){
		int intColor = ColorControl.dividerColor(this.getBaseContext());
		TableRow t1 = (TableRow) this.findViewById(R.id.divider1);
		TableRow t2 = (TableRow) this.findViewById(R.id.divider2);
		
		 t1.setBackgroundColor(intColor);
		 t2.setBackgroundColor(intColor);
	 }
	 
	private void finishThis(){
		finish();
	}
	
	private void setChecked(){
		// s and n are the ads button's text colors for its on and off states.
		int s = ColorControl.selectedButtonTextColor(this.getBaseContext());
		int n = ColorControl.nonSelectedButtonTextColor(this.getBaseContext());
		CheckBox loc = (CheckBox) this.findViewById(R.id.loc_notif_box);
		CheckBox time = (CheckBox) this.findViewById(R.id.timer_notif_box);
		Button b1 = (Button) this.findViewById(R.id.ad_button);
		
		loc.setChecked(LayoutControl.getLocNotif(this.getBaseContext()));
		time.setChecked(LayoutControl.getTimeNotif(this.getBaseContext()));
		
		// Ads on shows "Ads On" in the selected color; ads off shows "Ads Off" in the non-selected
		// color.
		if(LayoutControl.getAdsOn(this.getBaseContext())){
			b1.setText("Ads On");
			b1.setTextColor(s);
		}else if(!LayoutControl.getAdsOn(this.getBaseContext())){
			b1.setText("Ads Off");
			b1.setTextColor(n);
		}
	}
	
	private void setButtonClickListener(){ 
		Button b1 = (Button) this.findViewById(R.id.ad_button);
		Button d = (Button) this.findViewById(R.id.contact_button);
		
		d.setOnClickListener(new Button.OnClickListener(){ 
			  		   public void onClick(final View v) { 
					      email_dev();
			  		}
		});
		
		// Flips the stored ads flag, then calls setChecked so the button's label and color follow
		// the new value.
		b1.setOnClickListener(new Button.OnClickListener(){ 
	  		   public void onClick(final View v) { 
	  			 if(LayoutControl.getAdsOn(OtherHome.this.getBaseContext()))
	  				 LayoutControl.setAdsOn(OtherHome.this.getBaseContext(), false);
	  			 else 
	  				 LayoutControl.setAdsOn(OtherHome.this.getBaseContext(), true);
	  			 OtherHome.this.setChecked();
	  		   };
	  	});
	}
	private void setCheckedChangeListener(){ 
		CheckBox time = (CheckBox) this.findViewById(R.id.timer_notif_box);
		// Each box writes its new state straight to LayoutControl, and nothing else on screen is
		// redrawn.
		time.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){ 
	  		   public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) { 
	  			 LayoutControl.setTimeNotif(OtherHome.this.getBaseContext(), isChecked);
	  		   };
	  	});
		CheckBox loc = (CheckBox) this.findViewById(R.id.loc_notif_box);
		loc.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){ 
	  		   public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) { 
	  			 LayoutControl.setLocNotif(OtherHome.this.getBaseContext(), isChecked);
	  		   };
	  	});
	}
	
	private void email_dev(){
		// Builds a send intent with a fixed recipient and subject, and lets the user pick the mail
		// app through a chooser.
		Intent email = new Intent(Intent.ACTION_SEND);
		    email.setType("plain/text");
		    email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@soundapp.example" });
		    email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sound Control In App");
		    startActivity(Intent.createChooser(email, "Send mail..."));
	}
	  }
