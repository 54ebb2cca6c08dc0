/*
 * Shows a list of saved locations, with an "Add New Location" row, and a detail panel for the
 * location being edited. All location data is read and written through LocationControl's static
 * methods, keyed by the edited index that it stores. Picking a row sets that index and reloads the
 * panel. The left and right buttons browse profiles in `profile`, while `profileSelected` marks
 * the profile shown as chosen. The On/Off button saves the browsed profile, flips the location's
 * on flag, and starts or stops the LocationControl service as the count of locations that are on
 * reaches one or zero. The locate button starts a LocationThread and a progress dialog that a
 * scheduled task polls until the locater flag clears; the task then posts locationInfo to the main
 * thread, which stores and shows the fix.
 */
package com.peldavio.android.soundcontrolfree;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LocationControlHome extends SherlockListFragment{
	
	/**
	 * Name of the edited location, kept here so that later saves of coordinates or profile write
	 * it back unchanged; loadOtherSide, manageOtherSide and the rename popup set it.
	 */
	String locName = "Location";
	/**
	 * Index of the profile being browsed; toggle keeps it within 0 to numProfiles - 1.
	 */
	int profile = 0; //starts with 0, so it goes to the first profile when cycled
	/**
	 * The profile treated as chosen; cycleName colours the label as selected only when the browsed
	 * profile equals it.
	 */
	int profileSelected = 0;
	/**
	 * Thread for the latest locate request; each press of the locate button makes a new one.
	 */
	LocationThread t;
	/**
	 * Dialog for the current locate request; its progress counts the ticks of searcher while the
	 * search runs.
	 */
	ProgressDialog pd;
	
	PopupWindow popUp;
	Handler refresh;
	/**
	 * Executor that runs searcher; a new one is made for each locate request, and searcher or
	 * onDestroy shuts it down.
	 */
	ScheduledExecutorService sched;
	/**
	 * Runs on the executor thread every 500 ms: while the locater flag is set it adds one to the
	 * dialog's progress, so 10 ticks mean about 5 seconds of searching.
	 */
	Runnable searcher = new Runnable(){
		public void run() {
			if(LocationControl.getLocaterOn(getActivity()))
				pd.setProgress(pd.getProgress() + 1);
			else if (!LocationControl.getLocaterOn(getActivity())){
				pd.dismiss();
				sched.shutdown();
				
				// This code runs on the executor thread, so locationInfo, which changes views, is
				// posted to the main looper instead of being called here.
				refresh = new Handler(Looper.getMainLooper());
				refresh.post(new Runnable(){

					@Override
					public void run() {
						locationInfo();
					}});
			}
		}
	};
	
	/**
	 * Returns null when there is no container; otherwise it inflates without attaching and leaves
	 * the attaching to the fragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (container == null) {
            // No containing frame, so there is no view hierarchy to create.
            return null;
        }
        View v = inflater.inflate(R.layout.front_location_control, container, false);
        return (v);
    }
    
    /**
     * Called when the fragment is made visible.
     */
	@Override
    public void onStart() {
        super.onStart();
        // Views are looked up through the activity from here on, so these steps run only once the
        // fragment's layout is in place.
        setListAdapter(new ColoredAdapter(getActivity(), LocationNames()));

    	adjustDividers();
    	loadOtherSide();
    	handleButtons();
    	colorText();
    	// Listeners are wired only here; onResume refreshes content but keeps these listeners.
    	setButtonClickListener();
    }
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A search still running when the screen goes away ends its dialog and its checks here.
		if(sched != null)
			sched.shutdown();
		if(pd != null)
			pd.dismiss();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the list so that names changed elsewhere show up when the screen returns.
		setListAdapter(new ColoredAdapter(getActivity(), LocationNames()));
    	handleButtons();
    	colorText();
    	manageOtherSide(LocationControl.getLocationEdited(getActivity()));
	}

	
	/**
	 * Shows On or Off for the edited location, with the selected or non-selected text colour; the
	 * second test negates the first, so one of the two applies.
	 */
	private void setChecked(){
		int s = ColorControl.selectedButtonTextColor(getActivity());
		int n = ColorControl.nonSelectedButtonTextColor(getActivity());
		
		Button b1 = (Button) getActivity().findViewById(R.id.ButtonLoc);
		
		if(LocationControl.getLocationOn(getActivity(), LocationControl.getLocationEdited(getActivity()))){
			b1.setText("On");
			b1.setTextColor(s);
		}
		
		if(!LocationControl.getLocationOn(getActivity(), LocationControl.getLocationEdited(getActivity()))){
			b1.setText("Off");
			b1.setTextColor(n);
		}
	}
		
	private void adjustDividers(){
    	ListView lv = getListView();
    	ColorDrawable divider = new ColorDrawable(ColorControl.dividerColor(getActivity()));
    	lv.setDivider(divider);
    	// Divider height is in pixels.
    	lv.setDividerHeight(1);
    }
	
	/**
	 * The four info lines take the info colour, and their visibility comes from
	 * LayoutControl.help, whose result is used as a View visibility constant.
	 */
	private void colorText(){
    	TextView title = (TextView) getActivity().findViewById(R.id.locationNameLarge);
    	TextView t1 = (TextView) getActivity().findViewById(R.id.lat_text);
    	TextView t2 = (TextView) getActivity().findViewById(R.id.textView2);
    	TextView t3 = (TextView) getActivity().findViewById(R.id.textView3);
    	TextView t4 = (TextView) getActivity().findViewById(R.id.textView4);

    	t1.setTextColor(ColorControl.infoTextColor(getActivity()));
    	t2.setTextColor(ColorControl.infoTextColor(getActivity()));
    	t3.setTextColor(ColorControl.infoTextColor(getActivity()));
    	t4.setTextColor(ColorControl.infoTextColor(getActivity()));
    	
    	t1.setVisibility(LayoutControl.help(getActivity()));
    	t2.setVisibility(LayoutControl.help(getActivity()));
    	t3.setVisibility(LayoutControl.help(getActivity()));
    	t4.setVisibility(LayoutControl.help(getActivity()));
    	
    	title.setTextColor(ColorControl.mainTextColor(getActivity()));
    }
	
	/**
	 * Fills the panel from the edited location when at least one location exists.
	 */
	private void loadOtherSide(){
		TextView title = (TextView) getActivity().findViewById(R.id.locationNameLarge);
		locName = LocationControl.returnName(getActivity(), LocationControl.getLocationEdited(getActivity()));
		RelativeLayout L1 = (RelativeLayout) getActivity().findViewById(R.id.LocationLayout);
		
		TextView t = (TextView) getActivity().findViewById(R.id.profileLocText);
		
		if(LocationControl.returnNumLocations(getActivity()) >= 1) {
			L1.setVisibility(View.VISIBLE);
			
			setChecked();
			title.setText(locName);
			t.setText(ProfileControl.returnProfileName(getActivity(), LocationControl.returnLocationProfile(getActivity(), LocationControl.getLocationEdited(getActivity()))));
			// Both fields are reset to the stored profile, so browsing restarts there and
			// cycleName shows it in the selected colour.
			profileSelected = LocationControl.returnLocationProfile(getActivity(), LocationControl.getLocationEdited(getActivity()));
			profile = profileSelected;
			
			cycleName();
			loadLocationInfo();
		}
		else {
			// INVISIBLE, not GONE, so the panel keeps its space when there are no locations.
			L1.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Same as loadOtherSide but leaves profile and profileSelected unchanged, so a browse in
	 * progress survives onResume.
	 */
	private void manageOtherSide(int profileNum){
		TextView title = (TextView) getActivity().findViewById(R.id.locationNameLarge);
		RelativeLayout L1 = (RelativeLayout) getActivity().findViewById(R.id.LocationLayout);
		TextView t = (TextView) getActivity().findViewById(R.id.profileLocText);
		if(LocationControl.returnNumLocations(getActivity()) >= 1){
			L1.setVisibility(View.VISIBLE);
			
			setChecked();
			locName = LocationControl.returnName(getActivity(), LocationControl.getLocationEdited(getActivity()));
			t.setText(ProfileControl.returnProfileName(getActivity(), LocationControl.returnLocationProfile(getActivity(), LocationControl.getLocationEdited(getActivity()))));
			title.setText(locName);
			
			// Uses the profile kept from before, so the label can show a profile still being
			// browsed, in the non-selected colour.
			cycleName();
			loadLocationInfo();
		}
		else
			L1.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The row at position numLocations is the Add row from LocationNames. Tapping it creates a
	 * location at that index, named "Location " plus the index and given 0 for its three numeric
	 * values (with 3 locations, pos 3 makes "Location 3"), then selects it. Any other row only
	 * becomes the edited location.
	 */
	@Override
    public void onListItemClick(ListView l, View v, int pos, long id) {	
		// With no locations, the only row is Add, at position 0.
		if(LocationControl.returnNumLocations(getActivity()) == 0 && pos == 0){
			LocationControl.createLocation(getActivity(), pos, 0, 0, 0, "Location " + pos);
			setListAdapter(new ColoredAdapter(getActivity(), LocationNames()));
			LocationControl.setLocationEdited(getActivity(), 0);
			loadOtherSide();
		}
		else if(LocationControl.returnNumLocations(getActivity()) != 0){
			if(pos == LocationControl.returnNumLocations(getActivity())){
				LocationControl.createLocation(getActivity(), pos, 0, 0, 0, "Location " + pos);
				setListAdapter(new ColoredAdapter(getActivity(), LocationNames()));
				LocationControl.setLocationEdited(getActivity(), pos);
				loadOtherSide();
			}
			else {
				LocationControl.setLocationEdited(getActivity(), pos);
				loadOtherSide();
			}
		}
    }
	
	/**
	 * Writes LocationControl's static lat and lon from the latest fix into the edited location,
	 * keeping its profile and locName. It then shows the stored coordinates together with the
	 * static accuracy and time taken.
	 */
	private void locationInfo(){
		TextView t1 = (TextView) getActivity().findViewById(R.id.lat_text);
    	TextView t2 = (TextView) getActivity().findViewById(R.id.textView2);
    	TextView t3 = (TextView) getActivity().findViewById(R.id.textView3);
    	TextView t4 = (TextView) getActivity().findViewById(R.id.textView4);
    	
		LocationControl.editLocation(getActivity(), LocationControl.getLocationEdited(getActivity()), LocationControl.lat, LocationControl.lon, 
    			LocationControl.returnLocationProfile(getActivity(), LocationControl.getLocationEdited(getActivity())),
    			locName); 
		
		double lat = LocationControl.returnLatitude(getActivity(), LocationControl.getLocationEdited(getActivity()));
    	double lon = LocationControl.returnLongitude(getActivity(), LocationControl.getLocationEdited(getActivity()));
    	float acc = LocationControl.acc;
    	int speed = LocationControl.time_taken;
    	
    	t1.setText("Latitude: " + Double.toString(lat));
    	t2.setText("Longitude: " + Double.toString(lon));
    	t3.setText("Accuracy(m): " + Float.toString(acc));
    	t4.setText("Time Elapsed(s): " + Integer.toString(speed));
	}
	
	/**
	 * Shows the stored coordinates without saving anything. Accuracy and time come from the last
	 * fix of any search, not from this location.
	 */
	private void loadLocationInfo() {
		TextView t1 = (TextView) getActivity().findViewById(R.id.lat_text);
    	TextView t2 = (TextView) getActivity().findViewById(R.id.textView2);
    	TextView t3 = (TextView) getActivity().findViewById(R.id.textView3);
    	TextView t4 = (TextView) getActivity().findViewById(R.id.textView4);
    	
    	double lat = LocationControl.returnLatitude(getActivity(), LocationControl.getLocationEdited(getActivity()));
    	double lon = LocationControl.returnLongitude(getActivity(), LocationControl.getLocationEdited(getActivity()));
    	float acc = LocationControl.acc;
    	int speed = LocationControl.time_taken;
    	
    	t1.setText("Latitude: " + Double.toString(lat));
    	t2.setText("Longitude: " + Double.toString(lon));
    	t3.setText("Accuracy(m): " + Float.toString(acc));
    	t4.setText("Time Elapsed(s): " + Integer.toString(speed));
	}
	
	private void handleButtons() { //called onStart() and onResume()
		// Only sets text colours; the click handlers come from setButtonClickListener.
		int intColor = ColorControl.regularButtonTextColor(getActivity());
		
		Button b1 = (Button) getActivity().findViewById(R.id.deleteLocation);
		Button b3 = (Button) getActivity().findViewById(R.id.locNameButton);
		Button loc = (Button) getActivity().findViewById(R.id.getLocationButton);
		
		Button w1 = (Button) getActivity().findViewById(R.id.leftLocButton);
		Button w2 = (Button) getActivity().findViewById(R.id.rightLocButton);
		
		b1.setTextColor(intColor);
		b3.setTextColor(intColor);
		loc.setTextColor(intColor);
		
		w2.setTextColor(ColorControl.profileChooserButtonTextColor(getActivity()));
		w1.setTextColor(ColorControl.profileChooserButtonTextColor(getActivity()));
	}
	
	/**
	 * Opens a 500 by 250 focusable popup to rename the edited location. Its background drawable,
	 * together with the outside-touchable setting, lets a touch outside the popup dismiss it.
	 */
	private void createPopup() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.name_popup, null, false);
        
        popUp = new PopupWindow(500, 250);
        popUp.setContentView(layout);
        popUp.setBackgroundDrawable(new BitmapDrawable());
        popUp.setOutsideTouchable(true);
        popUp.setFocusable(true);
        
        popUp.showAtLocation(inflater.inflate(R.layout.front_location_control, null), Gravity.TOP|Gravity.CENTER_HORIZONTAL, 10, 60);
        
        final EditText t = (EditText) layout.findViewById(R.id.windowNamer);
        // The field starts filled with the current name.
        t.setText(locName);
        
		Button c = (Button) layout.findViewById(R.id.windowCancel);
		c.setTextColor(ColorControl.regularButtonTextColor(getActivity()));
		c.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				popUp.dismiss();
			}
		});
					
        Button s = (Button) layout.findViewById(R.id.windowSave);
        s.setTextColor(ColorControl.regularButtonTextColor(getActivity()));
        s.setOnClickListener(new OnClickListener(){
        	public void onClick(View v){
        		// Stores the typed text as is, keeping the stored coordinates and profile, then
        		// rebuilds the list and the panel so the new name appears in both.
        		String name = t.getText().toString();
        		locName = name;
        		
        		LocationControl.editLocation(getActivity(), LocationControl.getLocationEdited(getActivity()), 
        				LocationControl.returnLatitude(getActivity(), LocationControl.getLocationEdited(getActivity())),
        				LocationControl.returnLongitude(getActivity(), LocationControl.getLocationEdited(getActivity())),
        				LocationControl.returnLocationProfile(getActivity(), LocationControl.getLocationEdited(getActivity())),
        				locName);
        		setListAdapter(new ColoredAdapter(getActivity(), LocationNames()));
        		loadOtherSide();
        		popUp.dismiss();
        	}
        });
        
	}
	
	/**
	 * Shows a dialog that a touch outside does not close, then runs searcher at once and every 500
	 * ms after on a fresh single-thread executor. Each call replaces pd and sched.
	 */
	private void createWaitingPopup(){
		
	
		pd = new ProgressDialog(getActivity());
		pd.setMessage("Please Wait...");
		pd.setTitle("Finding Current Location.");
		pd.setCanceledOnTouchOutside(false);
		
		pd.show();

		sched = Executors.newSingleThreadScheduledExecutor();
	
		sched.scheduleAtFixedRate(searcher, 0, 500, TimeUnit.MILLISECONDS );
	}
	
	private void setButtonClickListener() {
		Button left = (Button) getActivity().findViewById(R.id.leftLocButton);
		left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggle(-1);
			}
		});
		
		Button name = (Button) getActivity().findViewById(R.id.locNameButton);
		name.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				createPopup();
			}
		});
		
		Button right = (Button) getActivity().findViewById(R.id.rightLocButton);
		right.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggle(1);
			}
		});
		
		Button loc = (Button) getActivity().findViewById(R.id.getLocationButton);
		loc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The flag is set before the thread starts, so the first tick of searcher sees a
				// search in progress; the thread clears the flag once a fix arrives.
				LocationControl.setLocaterOn(getActivity(), true);
				t = new LocationThread(getActivity());
				t.start();
				// Zeroed so the time shown counts only this search.
				LocationControl.time_taken = 0; //start at zero and then let it go up
				createWaitingPopup();
			}
		});
		
		Button delete = (Button) getActivity().findViewById(R.id.deleteLocation);
		delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				delete();				
				// Deleting the last location that was on stops the background service, as Off does.
				if(LocationControl.numLocationsOn(getActivity()) == 0)
					endLocationFinder();
				setListAdapter(new ColoredAdapter(getActivity(), LocationNames()));
				
				// After a delete, the edited index moves back by one but not below 0: deleting
				// index 2 selects 1, and deleting index 0 keeps 0.
				if((LocationControl.getLocationEdited(getActivity()) - 1) >= 0){
					LocationControl.setLocationEdited(getActivity(), LocationControl.getLocationEdited(getActivity()) - 1);
				}
				else {
					LocationControl.setLocationEdited(getActivity(), 0);
				}
				loadOtherSide();
						
			}
		});
		
		TextView t = (TextView) getActivity().findViewById(R.id.profileLocText);
		t.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Marks the browsed profile as chosen for colouring only; nothing is saved until
				// On/Off is pressed.
				profileSelected = profile;
				cycleName();
			}
		});
		
		Button on = (Button) getActivity().findViewById(R.id.ButtonLoc);
		on.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//select profile changed
				
				profileSelected = profile;
				
				// Saves the browsed profile with the location before the on flag changes, so each
				// press of this button also commits the profile choice.
				LocationControl.editLocation(getActivity(), LocationControl.getLocationEdited(getActivity()), 
						LocationControl.returnLatitude(getActivity(), LocationControl.getLocationEdited(getActivity())),
						LocationControl.returnLongitude(getActivity(), LocationControl.getLocationEdited(getActivity())),
						profileSelected,
						locName);
				cycleName();
				
				
				
				if(LocationControl.getLocationOn(getActivity(), LocationControl.getLocationEdited(getActivity())) != true){
					LocationControl.setLocationOn(getActivity(), LocationControl.getLocationEdited(getActivity()), true);
					// The service starts only when this change makes exactly one location on, and
					// it stops when none are left, so it runs while any location is on.
					if(LocationControl.numLocationsOn(getActivity()) == 1)
						startLocationFinder();
				}
				else if(LocationControl.getLocationOn(getActivity(), LocationControl.getLocationEdited(getActivity())) == true){
					LocationControl.setLocationOn(getActivity(), LocationControl.getLocationEdited(getActivity()), false);
					if(LocationControl.numLocationsOn(getActivity()) == 0)
						endLocationFinder();				
				}
				
				setChecked();
			}
		});
	}

	
	/**
	 * Moves by one and wraps around: with 4 profiles, -1 becomes 3 and 4 becomes 0. Only a single
	 * step past either end is wrapped.
	 */
	private void toggle(int whichWay) {
		profile = profile + whichWay;
		int m = ProfileControl.returnNumProfiles(getActivity());
		
		if (profile == -1)
			profile = m - 1;
		if (profile == m)
			profile = 0;
		
		cycleName();
	}
	
	/**
	 * Shows the browsed profile's name, in the selected colour only when it is the chosen profile.
	 */
	private void cycleName(){
		
		TextView t = (TextView) getActivity().findViewById(R.id.profileLocText);
		t.setText(ProfileControl.returnProfileName(getActivity(), profile));
		if(profile == profileSelected)
			t.setTextColor(ColorControl.selectedPCTextColor(getActivity()));
		else
			t.setTextColor(ColorControl.nonSelectedPCTextColor(getActivity()));
	}
	
	/**
	 * Shifts every later location down by one, copying coordinates, profile, name and on flag, and then
	 * deletes the last slot; for example with 4 locations and n=1, entries 2 and 3 move to 1 and 2
	 * and slot 3 is removed. The last remaining location is never deleted.
	 */
	private void delete() {

		int n = LocationControl.getLocationEdited(getActivity());
		
		if(LocationControl.returnNumLocations(getActivity()) != 1){
			// The count is read again on each pass; it drops only on the last pass, after which
			// the loop stops.
			for(int x = n; x < LocationControl.returnNumLocations(getActivity()); x++, n++){
				//get new values
				if( (x + 1) < LocationControl.returnNumLocations(getActivity())){
					int prof = LocationControl.returnLocationProfile(getActivity(), x + 1);
					String name = LocationControl.returnName(getActivity(), x + 1);

					//set old values
					LocationControl.editLocation(getActivity(), n, LocationControl.returnLatitude(getActivity(), x + 1), 
						LocationControl.returnLongitude(getActivity(), x + 1),
							prof, name);
					LocationControl.setLocationOn(getActivity(), n, LocationControl.getLocationOn(getActivity(), x + 1));
				}
				else {
					// Reached only when x is the last index, so one slot is removed per delete.
					LocationControl.deleteLocation(getActivity(), x);
				}
			}
		}
	}
	
	/**
	 * Starting the service while it already runs delivers a new start request and does not create
	 * a second instance.
	 */
	private void startLocationFinder() {
		Intent n = new Intent(getActivity(), LocationControl.class);
		getActivity().startService(n);
	}

	private void endLocationFinder() {
		Intent n = new Intent(getActivity(), LocationControl.class);
		getActivity().stopService(n);
	}
		
	/**
	 * Builds the rows: the names of locations 0 to n-1, then the Add row at index n, which
	 * onListItemClick relies on to tell the Add row from the others. Null names are not added.
	 */
	private Vector<String> LocationNames() {

		Vector<String> Location = new Vector<String>();
		String name;
		
		if(LocationControl.returnNumLocations(getActivity()) != 0){			
			for(int x = 0; x < LocationControl.returnNumLocations(getActivity()); x++){
				
				name = LocationControl.returnName(getActivity(), x);
			
				if(name != null)
					Location.add(x, name);
			}
		}
		Location.add(LocationControl.returnNumLocations(getActivity()), "Add New Location");
		return (Location);
	}
	
	
}
