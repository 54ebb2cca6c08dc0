/*
 * Lets the user pick one of 26 color categories from a list, tune its alpha, red, green and blue
 * channels on four seek bars with a live preview, and store the result. A list click sets the
 * shared index item. handleTitle and setSeek then load that category's stored color into the bars.
 * The bars' listeners copy each progress into palpha, pred, pgreen and pblue and rebuild the
 * preview through handleValues. The save button composes the color string again, passes it to the
 * ColorControl setter chosen by item, and refreshes whichever view, widget or notification shows
 * that color.
 */
package com.peldavio.android.soundcontrolfree;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.Vector;

public class ColorControlHome extends SherlockListActivity {
	
	/**
	 * Last color string built by handleValues from the four channel fields. The save button
	 * rebuilds it before storing, so this starting value itself is never what gets saved.
	 */
	private String color = "#00000000";
	/**
	 * Channel values last read from the four seek bars. Each is written only by its own bar's
	 * listener and read only by handleValues, which passes them in alpha, red, green, blue order.
	 */
	private int pred = 0;
	private int pgreen = 0;
	private int pblue = 0;
	private int palpha = 0;
	/**
	 * Index of the category being edited, 0 to 25, matching positions in ColorCats; 0 (Dividers)
	 * is used until a row is clicked. handleTitle, setSeek and the save handler each branch on it,
	 * and a value outside that range matches no branch, leaving the title and bars unchanged and
	 * making save store nothing.
	 */
	private int item = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_color_editor);
		
        // Shows the up arrow in the action bar; pressing it arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Color Customization Settings");
		
		// The adapter lists the 26 labels from ColorCats, and a row's position becomes item in
		// onListItemClick, so the list order must match the index branches below.
		setListAdapter(new ColoredAdapter(this, ColorCats()));
		
		handleDividers();
		setButtonClickListener();
		// Listeners go on before setSeek so that its setProgress calls feed the channel fields and
		// preview through them; without listeners attached, setSeek would move the bars but leave
		// the fields and preview untouched.
		setOnSeekBarChangeListener();
		setSeek();
		// handleTitle runs last and also calls handleColor, giving the labels and save button
		// their stored colors.
		handleTitle();
	}
	
	/**
	 * Reloads the bars and divider for item each time the activity comes back to the foreground,
	 * so they again match the stored values; on first launch this repeats what onCreate just did.
	 */
	public void onResume() {
		super.onResume();
		
		setSeek();
		handleDividers();
	}
	
    /**
     * The action bar's home button, enabled as up in onCreate, closes this screen; every other
     * menu item goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
	    	case android.R.id.home:
	    		finishThis();
	    		return true;
	    		
			default:
				return super.onOptionsItemSelected(item);
    	}
    }
	
	/**
	 * Recolors the large title, the four channel labels and the save button from the stored main
	 * text, info text and regular button text colors, so saving item 1, 3 or 10 shows at once on
	 * this screen. It reads the stored values, not the unsaved preview.
	 */
	private void handleColor() {
		TextView c = (TextView)findViewById(R.id.colorNameLarge);
		TextView a = (TextView)findViewById(R.id.alphaText);
		TextView r = (TextView)findViewById(R.id.redText);
		TextView g = (TextView)findViewById(R.id.greenText);
		TextView b = (TextView)findViewById(R.id.blueText);
		Button save = (Button)findViewById(R.id.saveColor);
		
		c.setTextColor(ColorControl.mainTextColor(getBaseContext()));
		a.setTextColor(ColorControl.infoTextColor(getBaseContext()));
		r.setTextColor(ColorControl.infoTextColor(getBaseContext()));
		g.setTextColor(ColorControl.infoTextColor(getBaseContext()));
		b.setTextColor(ColorControl.infoTextColor(getBaseContext()));
		
		save.setTextColor(ColorControl.regularButtonTextColor(getBaseContext()));
	}

	/**
	 * Shows the selected category's name in the large title, with one separate if per index, then
	 * recolors the labels through handleColor. These names are separate strings from the list
	 * labels in ColorCats and are worded differently for some indices, such as 3 and 18, so
	 * renaming a category means changing both places.
	 */
	private void handleTitle() {
		TextView c = (TextView)findViewById(R.id.colorNameLarge);
		
		if (item == 0) {
			c.setText("Dividers");
		}
		
		if (item == 1) {
			c.setText("Main Text");
		}
		
		if (item == 2) {
			c.setText("List Text");
		}
		
		if (item == 3) {
			c.setText("Info Text");
		}
		
		if (item == 4) {
			c.setText("Other Text");
		}
		
		if (item == 5) {
			c.setText("Profile Chooser Buttons");
		}
		
		if (item == 6) {
			c.setText("Non-Selected Profile Chooser Text");
		}
		
		if (item == 7) {
			c.setText("Selected Profile Chooser Text");
		}
		
		if (item == 8) {
			c.setText("Non-Selected Button Text");
		}
		
		if (item == 9) {
			c.setText("Selected Button Text");
		}
		
		if (item == 10) {
			c.setText("Regular Button Text");
		}		
		
		if (item == 11) {
			c.setText("Widget Button Background");
		}
		
		if (item == 12) {
			c.setText("Widget Button Arrows");
		}
		
		if (item == 13) {
			c.setText("Non-Selected Widget Title");
		}
		
		if (item == 14) {
			c.setText("Selected Widget Title");
		}
		
		if (item == 15) {
			c.setText("Non-Selected Widget Text");
		}	
		
		if (item == 16) {
			c.setText("Selected Widget Text");
		}
		
		if (item == 17) {
			c.setText("Open App Widget Text");
		}
		
		if (item == 18) {
			c.setText("Widget Border");
		}
		
		if (item == 19) {
			c.setText("Inner Widget");
		}
		
		if (item == 20) {
			c.setText("Notification Button Background");
		}
		
		if (item == 21) {
			c.setText("Notification Button Arrows");
		}
		
		if (item == 22) {
			c.setText("Non-Selected Notification Title");
		}
		
		if (item == 23) {
			c.setText("Selected Notification Title");
		}
		
		if (item == 24) {
			c.setText("Open App Notification Text");
		}	
		
		if (item == 25) {
			c.setText("Notification Background");
		}
		
		handleColor();
	}

	/**
	 * Loads the stored color for item into the four bars by splitting it into channels with
	 * Color.alpha, red, green and blue, each in 0 to 255. For a stored 0x80FF0000 the bars get
	 * 128, 255, 0 and 0. The bars' listeners then copy each changed progress into the matching
	 * field and redraw the preview.
	 */
	private void setSeek() {
		
		SeekBar alphaSeek = (SeekBar)findViewById(R.id.alphaBar);
		SeekBar redSeek = (SeekBar)findViewById(R.id.redBar);
		SeekBar greenSeek = (SeekBar)findViewById(R.id.greenBar);
		SeekBar blueSeek = (SeekBar)findViewById(R.id.blueBar);
		
		// Indices 0 to 4 are colors of this app's own screens, 5 to 10 profile chooser and button
		// colors, 11 to 19 widget colors and 20 to 25 notification colors. ColorCats, handleTitle
		// and the save handler use the same grouping.
		if (item == 0) {
			alphaSeek.setProgress(Color.alpha(ColorControl.dividerColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.dividerColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.dividerColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.dividerColor(getBaseContext())));
		}
		
		if (item == 1) {
			alphaSeek.setProgress(Color.alpha(ColorControl.mainTextColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.mainTextColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.mainTextColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.mainTextColor(getBaseContext())));
		}
		
		if (item == 2) {
			alphaSeek.setProgress(Color.alpha(ColorControl.listTextColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.listTextColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.listTextColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.listTextColor(getBaseContext())));
		}
		
		if (item == 3) {
			alphaSeek.setProgress(Color.alpha(ColorControl.infoTextColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.infoTextColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.infoTextColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.infoTextColor(getBaseContext())));
		}
		
		if (item == 4) {
			alphaSeek.setProgress(Color.alpha(ColorControl.otherColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.otherColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.otherColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.otherColor(getBaseContext())));
		}
		
		if (item == 5) {
			alphaSeek.setProgress(Color.alpha(ColorControl.profileChooserButtonTextColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.profileChooserButtonTextColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.profileChooserButtonTextColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.profileChooserButtonTextColor(getBaseContext())));
		}
		
		if (item == 6) {
			alphaSeek.setProgress(Color.alpha(ColorControl.nonSelectedPCTextColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.nonSelectedPCTextColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.nonSelectedPCTextColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.nonSelectedPCTextColor(getBaseContext())));
		}
		
		if (item == 7) {
			alphaSeek.setProgress(Color.alpha(ColorControl.selectedPCTextColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.selectedPCTextColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.selectedPCTextColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.selectedPCTextColor(getBaseContext())));
		}
		
		if (item == 8) {
			alphaSeek.setProgress(Color.alpha(ColorControl.nonSelectedButtonTextColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.nonSelectedButtonTextColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.nonSelectedButtonTextColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.nonSelectedButtonTextColor(getBaseContext())));
		}
		
		if (item == 9) {
			alphaSeek.setProgress(Color.alpha(ColorControl.selectedButtonTextColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.selectedButtonTextColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.selectedButtonTextColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.selectedButtonTextColor(getBaseContext())));
		}
		
		if (item == 10) {
			alphaSeek.setProgress(Color.alpha(ColorControl.regularButtonTextColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.regularButtonTextColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.regularButtonTextColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.regularButtonTextColor(getBaseContext())));
		}
			
		if (item == 11) {
			alphaSeek.setProgress(Color.alpha(ColorControl.widgetButtonBackColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.widgetButtonBackColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.widgetButtonBackColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.widgetButtonBackColor(getBaseContext())));
		}
		
		if (item == 12) {
			alphaSeek.setProgress(Color.alpha(ColorControl.widgetButtonColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.widgetButtonColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.widgetButtonColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.widgetButtonColor(getBaseContext())));
		}
		
		if (item == 13) {
			alphaSeek.setProgress(Color.alpha(ColorControl.nonSelectedWidgetTitleColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.nonSelectedWidgetTitleColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.nonSelectedWidgetTitleColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.nonSelectedWidgetTitleColor(getBaseContext())));
		}
		
		if (item == 14) {
			alphaSeek.setProgress(Color.alpha(ColorControl.selectedWidgetTitleColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.selectedWidgetTitleColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.selectedWidgetTitleColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.selectedWidgetTitleColor(getBaseContext())));
		}
		
		if (item == 15) {
			alphaSeek.setProgress(Color.alpha(ColorControl.nonSelectedWidgetTextColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.nonSelectedWidgetTextColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.nonSelectedWidgetTextColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.nonSelectedWidgetTextColor(getBaseContext())));
		}
		
		if (item == 16) {
			alphaSeek.setProgress(Color.alpha(ColorControl.selectedWidgetTextColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.selectedWidgetTextColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.selectedWidgetTextColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.selectedWidgetTextColor(getBaseContext())));
		}
		
		if (item == 17) {
			alphaSeek.setProgress(Color.alpha(ColorControl.openWidgetTextColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.openWidgetTextColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.openWidgetTextColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.openWidgetTextColor(getBaseContext())));
		}
		
		if (item == 18) {
			alphaSeek.setProgress(Color.alpha(ColorControl.borderWidgetColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.borderWidgetColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.borderWidgetColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.borderWidgetColor(getBaseContext())));
		}
		
		if (item == 19) {
			alphaSeek.setProgress(Color.alpha(ColorControl.innerWidgetColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.innerWidgetColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.innerWidgetColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.innerWidgetColor(getBaseContext())));
		}
		
		if (item == 20) {
			alphaSeek.setProgress(Color.alpha(ColorControl.notificationButtonBackColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.notificationButtonBackColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.notificationButtonBackColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.notificationButtonBackColor(getBaseContext())));
		}
		
		if (item == 21) {
			alphaSeek.setProgress(Color.alpha(ColorControl.notificationButtonColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.notificationButtonColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.notificationButtonColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.notificationButtonColor(getBaseContext())));
		}
		
		if (item == 22) {
			alphaSeek.setProgress(Color.alpha(ColorControl.nonSelectedNotificationTextColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.nonSelectedNotificationTextColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.nonSelectedNotificationTextColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.nonSelectedNotificationTextColor(getBaseContext())));
		}
		
		if (item == 23) {
			alphaSeek.setProgress(Color.alpha(ColorControl.selectedNotificationTextColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.selectedNotificationTextColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.selectedNotificationTextColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.selectedNotificationTextColor(getBaseContext())));
		}
		
		if (item == 24) {
			alphaSeek.setProgress(Color.alpha(ColorControl.openNotificationTextColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.openNotificationTextColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.openNotificationTextColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.openNotificationTextColor(getBaseContext())));
		}
		
		if (item == 25) {
			alphaSeek.setProgress(Color.alpha(ColorControl.notificationBackgroundColor(getBaseContext())));
			redSeek.setProgress(Color.red(ColorControl.notificationBackgroundColor(getBaseContext())));
			greenSeek.setProgress(Color.green(ColorControl.notificationBackgroundColor(getBaseContext())));
			blueSeek.setProgress(Color.blue(ColorControl.notificationBackgroundColor(getBaseContext())));
		}
	}
	
	/**
	 * Applies the stored divider color to the list separators. setDivider takes the separator
	 * height from the drawable, and a ColorDrawable has no height of its own, so the height is set
	 * to 1 pixel afterwards; calling them in the reverse order would lose that height. Runs from
	 * onCreate, from onResume, and after saving item 0.
	 */
	private void handleDividers() {
		ListView lv = getListView();
		ColorDrawable divider = new ColorDrawable(ColorControl.dividerColor(getBaseContext()));
		lv.setDivider(divider);
		lv.setDividerHeight(1);
	}
	
	/**
	 * Ends the activity; called for the action bar's up button.
	 */
	private void finishThis() {
		this.finish();
	}
	
	/**
	 * Wires the save button. A click recomputes color from the current channel fields and stores
	 * it with the ColorControl setter matching item. It then refreshes what shows that color: the
	 * list divider, the labels, the list rows, the widget or the notification.
	 */
	private void setButtonClickListener() {
		Button save = (Button) findViewById(R.id.saveColor);

		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rebuilding color first makes the stored value match the preview, even when the
				// bars were only loaded by setSeek and never dragged.
				handleValues();
				
				if (item == 0) {
					ColorControl.setDividerColor(getBaseContext(), color);
					handleDividers();
				}
				
				if (item == 1) {
					ColorControl.setMainTextColor(getBaseContext(), color);
					handleColor();
				}
				
				if (item == 2) {
					ColorControl.setListTextColor(getBaseContext(), color);
					// A new ColoredAdapter replaces the old one so the rows are rebuilt after the
					// list text color is stored; ColorControlHome.this is needed because plain
					// this here is the click listener.
					setListAdapter(new ColoredAdapter(ColorControlHome.this, ColorCats()));
					handleColor();
				}
				
				if (item == 3) {
					ColorControl.setInfoTextColor(getBaseContext(), color);
					handleColor();
				}
				
				if (item == 4) {
					ColorControl.setOtherColor(getBaseContext(), color);
					handleColor();
				}
				
				// Items 5 to 9 are only stored, with no refresh call after their setters.
				if (item == 5) {
					ColorControl.setProfileChooserButtonColor(getBaseContext(), color);
				}
				
				if (item == 6) {
					ColorControl.setNonSelectedPCTextColor(getBaseContext(), color);
				}
				
				if (item == 7) {
					ColorControl.setSelectedPCTextColor(getBaseContext(), color);
				}
				
				if (item == 8) {
					ColorControl.setNonSelectedButtonTextColor(getBaseContext(), color);
				}
				
				if (item == 9) {
					ColorControl.setSelectedButtonTextColor(getBaseContext(), color);
				}
				
				if (item == 10) {
					ColorControl.setRegularButtonTextColor(getBaseContext(), color);
					handleColor();
				}
					
				if (item == 11) {
					ColorControl.setWidgetButtonBackColor(getBaseContext(), color);
					// Items 11 to 19 call ProfileWidgetService.updateWidget after the setter, so
					// the refresh runs once the new value is already stored.
					ProfileWidgetService.updateWidget(getBaseContext());
				}
				
				if (item == 12) {
					ColorControl.setWidgetButtonColor(getBaseContext(), color);
					ProfileWidgetService.updateWidget(getBaseContext());
				}
				
				if (item == 13) {
					ColorControl.setNonSelectedWidgetTitleColor(getBaseContext(), color);
					ProfileWidgetService.updateWidget(getBaseContext());
				}
				
				if (item == 14) {
					ColorControl.setSelectedWidgetTitleColor(getBaseContext(), color);
					ProfileWidgetService.updateWidget(getBaseContext());
				}
				
				if (item == 15) {
					ColorControl.setNonSelectedWidgetTextColor(getBaseContext(), color);
					ProfileWidgetService.updateWidget(getBaseContext());
				}	
				
				if (item == 16) {
					ColorControl.setSelectedWidgetTextColor(getBaseContext(), color);
					ProfileWidgetService.updateWidget(getBaseContext());
				}
				
				if (item == 17) {
					ColorControl.setOpenWidgetTextColor(getBaseContext(), color);
					ProfileWidgetService.updateWidget(getBaseContext());
				}
				
				if (item == 18) {
					ColorControl.setBorderWidgetColor(getBaseContext(), color);
					ProfileWidgetService.updateWidget(getBaseContext());
				}
				
				if (item == 19) {
					ColorControl.setInnerWidgetColor(getBaseContext(), color);
					ProfileWidgetService.updateWidget(getBaseContext());
				}
				
				if (item == 20) {
					ColorControl.setNotificationButtonBackColor(getBaseContext(), color);
					// Items 20 to 25 likewise call ProfileNotificationService.updateNotif after
					// storing.
					ProfileNotificationService.updateNotif(getBaseContext());
				}
				
				if (item == 21) {
					ColorControl.setNotificationButtonColor(getBaseContext(), color);
					ProfileNotificationService.updateNotif(getBaseContext());
				}
				
				if (item == 22) {
					ColorControl.setNonSelectedNotificationTextColor(getBaseContext(), color);
					ProfileNotificationService.updateNotif(getBaseContext());
				}
				
				if (item == 23) {
					ColorControl.setSelectedNotificationTextColor(getBaseContext(), color);
					ProfileNotificationService.updateNotif(getBaseContext());
				}
				
				if (item == 24) {
					ColorControl.setOpenNotificationTextColor(getBaseContext(), color);
					ProfileNotificationService.updateNotif(getBaseContext());
				}	
				
				if (item == 25) {
					ColorControl.setNotificationBackgroundColor(getBaseContext(), color);
					ProfileNotificationService.updateNotif(getBaseContext());
				}
			}
		});
		
	}
	
	/**
	 * Attaches one listener to each of the four bars. onProgressChanged forwards to
	 * onStartTrackingTouch for a user drag and to onStopTrackingTouch for a setProgress call, and
	 * both do the same thing. So every progress change, from the user or from setSeek, lands in
	 * the channel field and the preview. The framework's own start and stop calls at the ends of a
	 * touch simply repeat that read.
	 */
	private void setOnSeekBarChangeListener() {
		SeekBar alphaSeek = (SeekBar)findViewById(R.id.alphaBar);
		alphaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					onStartTrackingTouch(seekBar);
				} else {
					onStopTrackingTouch(seekBar);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				palpha = seekBar.getProgress();
				handleValues();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				palpha = seekBar.getProgress();
				handleValues();
			}
		});
		
		// The red, green and blue bars repeat the alpha listener, differing only in the field they
		// write.
		SeekBar redSeek = (SeekBar)findViewById(R.id.redBar);
		redSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (fromUser) {
					onStartTrackingTouch(seekBar);
				} else {
					onStopTrackingTouch(seekBar);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				pred = seekBar.getProgress();
				handleValues();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				pred = seekBar.getProgress();
				handleValues();
			}
		});
		
		SeekBar greenSeek = (SeekBar)findViewById(R.id.greenBar);
		greenSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (fromUser) {
					onStartTrackingTouch(seekBar);
				} else {
					onStopTrackingTouch(seekBar);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				pgreen = seekBar.getProgress();
				handleValues();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {	
				pgreen = seekBar.getProgress();
				handleValues();
			}
		});
		
		SeekBar blueSeek = (SeekBar)findViewById(R.id.blueBar);
		blueSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (fromUser) {
					onStartTrackingTouch(seekBar);
				} else {
					onStopTrackingTouch(seekBar);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				pblue = seekBar.getProgress();
				handleValues();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {	
				pblue = seekBar.getProgress();
				handleValues();
			}
		});
	}

	/**
	 * Combines the four channel fields into a color string with ColorControl.getHexFromDec, keeps
	 * it in color for the save button, and paints the preview box with it. Color.parseColor throws
	 * IllegalArgumentException on a string it cannot read, so getHexFromDec's output must stay in
	 * a form it accepts, such as #AARRGGBB.
	 */
	private void handleValues() {
		LinearLayout preview = (LinearLayout)findViewById(R.id.previewBox);
		
		color = ColorControl.getHexFromDec(palpha, pred, pgreen, pblue);
		preview.setBackgroundColor(Color.parseColor(color));
	}
	
    /**
     * Builds the 26 list labels in index order. Vector.add(index, element) appends when index
     * equals the current size, so each line must keep its ascending position; an index past the
     * size throws ArrayIndexOutOfBoundsException. Position n here is the row whose click sets item
     * to n.
     */
    private Vector<String> ColorCats() {
    	Vector<String> categories = new Vector<String>();

    	categories.add(0, "Dividers");
    	categories.add(1, "Main Text");
    	categories.add(2, "List Text");
    	categories.add(3, "Information Text");
    	categories.add(4, "Other Text");
    	
    	categories.add(5, "Profile Chooser Buttons");
    	categories.add(6, "Non-Selected Profile Chooser Text");
    	categories.add(7, "Selected Profile Chooser Text");
    	
    	categories.add(8, "Non-Selected Buttons");
    	categories.add(9, "Selected Buttons");
    	categories.add(10, "Regular Buttons");
    	
    	categories.add(11, "Widget Button Background");
    	categories.add(12, "Widget Button Arrows");
    	categories.add(13, "Non-Selected Widget Title");
    	categories.add(14, "Selected Widget Title");
    	categories.add(15, "Non-Selected Widget Text");
    	categories.add(16, "Selected Widget Text");
    	categories.add(17, "Open App Widget Text");
    	categories.add(18, "Outer Widget");
    	categories.add(19, "Inner Widget");
    	
    	categories.add(20, "Notification Button Background");
    	categories.add(21, "Notification Button Arrows");
    	categories.add(22, "Non-Selected Notification Title");
    	categories.add(23, "Selected Notification Title");
    	categories.add(24, "Open App Notification Text");
    	categories.add(25, "Notification Background");

    	return categories;
    }

	/**
	 * A row click selects that category: item takes the row position, handleTitle shows its name,
	 * and setSeek loads its stored color into the bars, which through their listeners also redraw
	 * the preview. Any unsaved slider values for the previous category are overwritten as the bars
	 * move.
	 */
	public void onListItemClick(ListView l, View v, int pos, long id) {
		item = pos;
		handleTitle();
		setSeek();
    }
}
