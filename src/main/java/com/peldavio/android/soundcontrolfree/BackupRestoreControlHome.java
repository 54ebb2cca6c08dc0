/*
 * Shows a list of four data categories and lets the user back up or restore whichever one is
 * chosen. Tapping a row stores its position in item and retitles the page, and the backup and
 * restore buttons read item and call the matching static BackupRestoreControl method with the base
 * context. item is the only state the list and the buttons share, and it starts at 0, so the first
 * category is chosen until a row is tapped. Text colors come from ColorControl in handleColor, and
 * the divider color in handleDividers, which also runs on every resume.
 */
package com.peldavio.android.soundcontrolfree;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.Vector;

public class BackupRestoreControlHome extends SherlockListActivity {
	
	/*
	 * 0 = Profiles
	 * 1 = Timers
	 * 2 = Locations
	 * 3 = Color Settings
	 */
	private int item = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before handleTitle and setButtonClickListener look up the title
        // and buttons by id, or findViewById would return null.
        setContentView(R.layout.backup_restore_home);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	getSupportActionBar().setTitle("Backup/Restore");
        
        setListAdapter(new ColoredAdapter(BackupRestoreControlHome.this, BackupCats()));
    	
    	handleDividers();
        handleTitle();
       
        setButtonClickListener();
        
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Re-reading the divider color here lets a color changed on another screen show on return;
    	// on first launch this runs right after onCreate's own call.
    	handleDividers();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finishThis();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    private void handleColor() {
    	TextView title = (TextView) findViewById(R.id.backup_title);
    	Button backup = (Button) findViewById(R.id.backup_button);
    	Button restore = (Button) findViewById(R.id.restore_button);
		
		title.setTextColor(ColorControl.mainTextColor(getBaseContext()));
		backup.setTextColor(ColorControl.regularButtonTextColor(getBaseContext()));
		restore.setTextColor(ColorControl.regularButtonTextColor(getBaseContext()));
    }
    
    private void handleTitle() {
    	TextView title = (TextView) findViewById(R.id.backup_title);
    	
    	if (item == 0) {
    		title.setText("Audio Profiles");
    	}
    	if (item == 1) {
    		title.setText("Timed Volume Control");
    	}
    	if (item == 2) {
    		title.setText("Location Volume Control");
    	}
    	if (item == 3) {
    		title.setText("Color Settings");
    	}
    	
    	// The title color is refreshed each time the title changes, together with both button
    	// colors.
    	handleColor();
    }
    
    private void handleDividers() {
    	ListView lv = getListView();
		
		ColorDrawable divider = new ColorDrawable(ColorControl.dividerColor(getBaseContext()));
		
		lv.setDivider(divider);
		// The height is set after the drawable because ListView.setDivider replaces the height
		// with the drawable's intrinsic height, which a ColorDrawable does not give.
		lv.setDividerHeight(1);
    }
    
    private void finishThis() {
		finish();
	}
    
    private void setButtonClickListener() {
    	Button backup = (Button) findViewById(R.id.backup_button);
    	Button restore = (Button) findViewById(R.id.restore_button);
    	
    	backup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each value from 0 to 3 matches one category; any other value makes the click do
				// nothing.
				if (item == 0) {
					BackupRestoreControl.Profile_Backup(getBaseContext());
				}
				if (item == 1) {
					BackupRestoreControl.Timer_Backup(getBaseContext());
				}
				if (item == 2) {
					BackupRestoreControl.Location_Backup(getBaseContext());
				}
				if (item == 3) {
					BackupRestoreControl.Color_Backup(getBaseContext());
				}
				
			}
    		
    	});
    	
    	restore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item == 0) {
					BackupRestoreControl.Profile_Restore(getBaseContext());
				}
				if (item == 1) {
					BackupRestoreControl.Timer_Restore(getBaseContext());
				}
				if (item == 2) {
					BackupRestoreControl.Location_Restore(getBaseContext());
				}
				if (item == 3) {
					BackupRestoreControl.Color_Restore(getBaseContext());
					
					// Update Adapter
					setListAdapter(new ColoredAdapter(BackupRestoreControlHome.this, BackupCats()));
					// With the adapter rebuilt above, each row re-reads the list text color, and
					// this call recolors the title and buttons, so restored colors show at once.
					handleColor();
				}
			}
    		
    	});
    }
    
    /**
     * The index of each entry is the value onListItemClick stores in item, so reordering this list
     * needs the same change in handleTitle and in both click listeners.
     */
    private Vector<String> BackupCats() {
    	Vector<String> categories = new Vector<String>();

		categories.add(0, "Audio Profiles");
		categories.add(1, "Timed Volume Control");
		categories.add(2, "Location Volume Control");
		categories.add(3, "Color Settings");
		
		return categories;
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int pos, long id) {

    	// pos is the row index in the list built by BackupCats, from 0 to 3.
    	item = pos;
    	
    	handleTitle();
    	
    }
    
    
}
