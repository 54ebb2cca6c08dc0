/*
 * A settings screen for three numeric values and four on/off flags, all held in LocationControl,
 * ProfileControl and VolumeLockControl. The numeric values are a location accuracy shown in
 * degrees, a location refresh rate and a widget refresh rate, each set with a seek bar. The
 * activity reads stored values to draw the bars, status lines and buttons. It writes a value back
 * on every bar change or button press. handleColors and setChecked redraw from storage in onCreate
 * and again in onResume. Each toggle also asks the widget or notification service to update.
 */
package com.peldavio.android.soundcontrolfree;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class ProfileControlSettings extends SherlockActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_control_settings);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Profile Control Settings");
		
		// Divider colours are applied only here; onResume does not reapply them, unlike the text
		// colours.
		handleDividers();
		
		// handleColors sets bar progress before the listeners are attached below, so this first
		// fill does not run the saving handlers.
		handleColors();
		
		setChecked();
		
		setOnSeekBarChangeListener();
		setButtonClickListener();	
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs straight after onCreate, so the first display is drawn twice. By now
		// the listeners are attached, so a setProgress in handleColors that changes a bar calls
		// onProgressChanged with fromUser false, which writes the value back through the clamping
		// handlers.
		handleColors();
		setChecked();
	}
	
	private void handleColors() {
		TextView t1 = (TextView) findViewById(R.id.loc_acc_stat);
        TextView t2 = (TextView) findViewById(R.id.loc_refresh_stat);
        TextView t3 = (TextView) findViewById(R.id.widget_ref_stat);
        t1.setTextColor(ColorControl.infoTextColor(getBaseContext()));
        t2.setTextColor(ColorControl.infoTextColor(getBaseContext()));
        t3.setTextColor(ColorControl.infoTextColor(getBaseContext()));
        
        // LayoutControl.help supplies the visibility constant used for all three status lines, so
        // they show or hide together.
        t1.setVisibility(LayoutControl.help(this.getBaseContext()));
        t2.setVisibility(LayoutControl.help(this.getBaseContext()));
        t3.setVisibility(LayoutControl.help(this.getBaseContext()));
        
        TextView m1 = (TextView) findViewById(R.id.location_accuracy_text);
        TextView m2 = (TextView) findViewById(R.id.loc_refresh_text);
        TextView m3 = (TextView) findViewById(R.id.widget_refresh_text);
        TextView m4 = (TextView) findViewById(R.id.link_text);
        TextView m5 = (TextView) findViewById(R.id.notif_link_text);
        TextView m6 = (TextView) findViewById(R.id.lock_text);
        TextView m7 = (TextView) findViewById(R.id.notif_lock_text);
        m1.setTextColor(ColorControl.mainTextColor(getBaseContext()));
        m2.setTextColor(ColorControl.mainTextColor(getBaseContext()));
        m3.setTextColor(ColorControl.mainTextColor(getBaseContext()));
        m4.setTextColor(ColorControl.mainTextColor(getBaseContext()));
        m5.setTextColor(ColorControl.mainTextColor(getBaseContext()));
        m6.setTextColor(ColorControl.mainTextColor(getBaseContext()));
        m7.setTextColor(ColorControl.mainTextColor(getBaseContext()));
        
        SeekBar locAccSeek = (SeekBar) findViewById(R.id.seekBar1);
        SeekBar locRefSeek = (SeekBar) findViewById(R.id.loc_ref_bar);
        SeekBar widgetRefSeek = (SeekBar) findViewById(R.id.widget_ref_bar);
        // The listener stores progress divided by 25000, so the bar is set back from accuracy times
        // 25000, rounded so that the stored value comes back unchanged.
        locAccSeek.setProgress((int) Math.round(LocationControl.returnAccuracy(getBaseContext()) * 25000));
        // The two refresh bars use progress directly as the stored rate, with no scaling.
        locRefSeek.setProgress(LocationControl.returnRate(getBaseContext()));
        widgetRefSeek.setProgress(ProfileControl.returnRate(getBaseContext()));
        
        t1.setText(" " + Double.toString(LocationControl.returnAccuracy(getBaseContext())) + " deg");
		t2.setText(setRateText(LocationControl.returnRate(getBaseContext())));
		t3.setText(setRateText(ProfileControl.returnRate(getBaseContext())));
	}

	@Override 
	   public boolean onOptionsItemSelected(MenuItem item) {
	      boolean result;
	      switch (item.getItemId()) {
	         // The Up arrow just finishes this activity, returning to the screen below it in the
	         // task.
	         case android.R.id.home:
	            finishThis();
	            result = true;
	            break;
	         default:
	            result = super.onOptionsItemSelected(item);
	      }
	      return result;
	   }
	
	private void handleDividers() {	
		int intColor = ColorControl.dividerColor(getBaseContext());
		TableRow t1 = (TableRow) findViewById(R.id.divider1);
		TableRow t2 = (TableRow) findViewById(R.id.divider2);
		TableRow t3 = (TableRow) findViewById(R.id.divider3);
		t1.setBackgroundColor(intColor);
		t2.setBackgroundColor(intColor);
		t3.setBackgroundColor(intColor);
	}
	
	private void finishThis(){
		this.finish();
	}
	
	/**
	 * Treats rate as seconds and builds the status text, which starts with a space. Examples: 1
	 * gives " 1 Second", 120 gives " 2 Minutes", 61 gives " 1 Minute and 1 Second".
	 */
	private String setRateText(int rate) {
		String outPut;
		// Values under 60 skip the minute split, including 0 and negatives. For example, 0 gives "
		// 0 Seconds".
		if (rate < 60) {
			if (rate == 1) {
				outPut = " " + rate + " Second";
			} else {
				outPut = " " + rate + " Seconds";
			}
		} else {
			// Integer division: for 125 this gives 2, and the remainder is 5.
			int minute = rate/60;
			int seconds = rate - (minute*60); 
			if (seconds == 0) {
				if (minute == 1) {
					outPut = " " + minute + " Minute";
				} else {
					outPut = " " + minute + " Minutes";
				}
			} else {
				// Minutes and seconds are made singular separately, so each part agrees with its
				// own count.
				String min = " Minutes";
				if (minute == 1) {
					min = " Minute";
				}
				String sec = " Seconds";
				if (seconds == 1) {
					sec = " Second";
				}
				outPut = " " + minute + min + " and " + seconds + sec; 
			}
		}
		return outPut;
	}
	
	private void setOnSeekBarChangeListener() {
		SeekBar locAccSeek = (SeekBar) findViewById(R.id.seekBar1);
        locAccSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

          	// Both branches call handlers with the same body, so every change is saved at once,
          	// whether it comes from a drag or from setProgress.
          	public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
          		
          		if (fromUser) {
          			onStartTrackingTouch(seekBar);
          		} else {
          			onStopTrackingTouch(seekBar);
          		}
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // Progress 0 is raised to 1, so the smallest stored accuracy is 1/25000 = 0.00004.
                // That setProgress re-enters onProgressChanged with fromUser false.
                // onStopTrackingTouch then runs at 1 and passes this check, so the nesting stops
                // after one level.
                if (seekBar.getProgress() == 0) {
                    seekBar.setProgress(1);
                }
                // The divisor is a double, so the division keeps fractions. For example, progress
                // 500 stores 0.02.
                double in = seekBar.getProgress() / 25000.0;
                LocationControl.setLocAccuracy(getBaseContext(), in);
                TextView t1 = (TextView) findViewById(R.id.loc_acc_stat);
                t1.setText(" " + Double.toString(in) + " (deg)");
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() == 0) {
                    seekBar.setProgress(1);
                }
        		double in = seekBar.getProgress() / 25000.0;
        		LocationControl.setLocAccuracy(getBaseContext(), in);
	            TextView t1 = (TextView) findViewById(R.id.loc_acc_stat);
	            t1.setText(" " + Double.toString(in) + " (deg)");
            }
        }); 
        
        SeekBar locRefSeek = (SeekBar) findViewById(R.id.loc_ref_bar);
        locRefSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

          	public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
          		
          		if (fromUser) {
          			onStartTrackingTouch(seekBar);
          		} else {
          			onStopTrackingTouch(seekBar);
          		}
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
               
            	// Location refresh has a floor of 300, which displays as " 5 Minutes". A lower
            	// drag snaps back and re-enters the listener once, as with the accuracy bar.
            	if (seekBar.getProgress() <= 299) {
            		seekBar.setProgress(300);
            	}
                int in = seekBar.getProgress();
                LocationControl.setLocRefresh(getBaseContext(), in);
                TextView t1 = (TextView) findViewById(R.id.loc_refresh_stat);
                // The label reads the rate back from storage rather than using in, so it shows
                // what the setter kept.
                t1.setText(setRateText(LocationControl.returnRate(getBaseContext())));
            	
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            	
            	if (seekBar.getProgress() <= 299) {
            		seekBar.setProgress(300);
            	}
                int in = seekBar.getProgress();
                LocationControl.setLocRefresh(getBaseContext(), in);
                TextView t1 = (TextView) findViewById(R.id.loc_refresh_stat);
                t1.setText(setRateText(LocationControl.returnRate(getBaseContext())));
            }
        }); 
        
        SeekBar widgetRefSeek = (SeekBar) findViewById(R.id.widget_ref_bar);
        widgetRefSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

          	public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
          		
          		if (fromUser) {
          			onStartTrackingTouch(seekBar);
          		} else {
          			onStopTrackingTouch(seekBar);
          		}
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // Widget refresh has a floor of 120, which displays as " 2 Minutes".
                if (seekBar.getProgress() <= 119) {
                    seekBar.setProgress(120);
                }
                int in = seekBar.getProgress();
                ProfileControl.setWidgetRefresh(getBaseContext(), in);
                TextView t1 = (TextView) findViewById(R.id.widget_ref_stat);
                t1.setText(setRateText(ProfileControl.returnRate(getBaseContext())));
            	
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() <= 119) {
                    seekBar.setProgress(120);
                }
                int in = seekBar.getProgress();
                ProfileControl.setWidgetRefresh(getBaseContext(), in);
                TextView t1 = (TextView) findViewById(R.id.widget_ref_stat);
                t1.setText(setRateText(ProfileControl.returnRate(getBaseContext())));
            }
        }); 
	}
	
	/**
	 * Redraws the four toggle buttons from stored flags. A flag read as true shows "On" in the
	 * selected colour. A flag read as false shows "Off" in the non-selected colour. It is called
	 * after every toggle and on resume, so the buttons follow storage, not their own previous
	 * state.
	 */
	private void setChecked() {
		int s = ColorControl.selectedButtonTextColor(getBaseContext());
        int n = ColorControl.nonSelectedButtonTextColor(getBaseContext());  
	    Button b1 = (Button) findViewById(R.id.link_button);
	    Button b2 = (Button) findViewById(R.id.notif_link_button);
	    Button b3 = (Button) findViewById(R.id.lock_button);
	    Button b4 = (Button) findViewById(R.id.notif_lock_button);
	    if (ProfileControl.returnNotificationLinked(getBaseContext())) {
	    	b2.setText("On");
	    	b2.setTextColor(s);
	    } else if (ProfileControl.returnNotificationLinked(getBaseContext()) == false) {
	    	b2.setText("Off");
	    	b2.setTextColor(n);
	       }
	    
	    if (ProfileControl.returnWidgetLinked(getBaseContext())) {
	    	b1.setText("On");
	    	b1.setTextColor(s);
	    } else if (ProfileControl.returnWidgetLinked(getBaseContext()) == false) {
	    	b1.setText("Off");
	    	b1.setTextColor(n);
	       }
	    
	    if (VolumeLockControl.getLockInWidget(getBaseContext())) {
	    	b3.setText("On");
	    	b3.setTextColor(s);
	    } else if (VolumeLockControl.getLockInWidget(getBaseContext()) == false) {
	    	b3.setText("Off");
	    	b3.setTextColor(n);
	       }
	    
	    if (VolumeLockControl.getLockInNotification(getBaseContext())) {
	    	b4.setText("On");
	    	b4.setTextColor(s);
	    } else if (VolumeLockControl.getLockInNotification(getBaseContext()) == false) {
	    	b4.setText("Off");
	    	b4.setTextColor(n);
	       }
	}
	
	private void setButtonClickListener() {
		Button b1 = (Button) findViewById(R.id.link_button);
        // Flips the stored widget flag, then updates the widget so it picks up the new value. The
        // flag must be written before updateWidget and setChecked, which both read it.
        b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ProfileControl.returnWidgetLinked(getBaseContext())) {
			    	ProfileControl.setWidgetLinked(getBaseContext(), false);
			    } else if (ProfileControl.returnWidgetLinked(getBaseContext()) == false) {
			    	ProfileControl.setWidgetLinked(getBaseContext(), true);
			       }
				ProfileWidgetService.updateWidget(getBaseContext());
				setChecked();
			}
        });
        
        Button b2 = (Button) findViewById(R.id.notif_link_button);
        // Same toggle pattern for the notification flag, refreshing the notification instead of
        // the widget.
        b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ProfileControl.returnNotificationLinked(getBaseContext())) {
			    	ProfileControl.setNotificationLinked(getBaseContext(), false);
			    } else if (ProfileControl.returnNotificationLinked(getBaseContext()) == false) {
			    	ProfileControl.setNotificationLinked(getBaseContext(), true);
			       }
				ProfileNotificationService.updateNotif(getBaseContext());
				setChecked();
			}
        });
        
        Button b3 = (Button) findViewById(R.id.lock_button);
        // Flips the stored widget lock flag; the widget is updated to match before the buttons are
        // redrawn.
        b3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (VolumeLockControl.getLockInWidget(getBaseContext())) {
			    	VolumeLockControl.setLockInWidget(getBaseContext(), false);
			    } else if (VolumeLockControl.getLockInWidget(getBaseContext()) == false) {
			    	VolumeLockControl.setLockInWidget(getBaseContext(), true);
			       }
				ProfileWidgetService.updateWidget(getBaseContext());
				setChecked();
			}
        });
        
        Button b4 = (Button) findViewById(R.id.notif_lock_button);
        // Flips the stored notification lock flag, then updates the notification and redraws the
        // buttons.
        b4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (VolumeLockControl.getLockInNotification(getBaseContext())) {
			    	VolumeLockControl.setLockInNotification(getBaseContext(), false);
			    } else if (VolumeLockControl.getLockInNotification(getBaseContext()) == false) {
			    	VolumeLockControl.setLockInNotification(getBaseContext(), true);
			       }
				ProfileNotificationService.updateNotif(getBaseContext());
				setChecked();
			}
        });
	}
}
