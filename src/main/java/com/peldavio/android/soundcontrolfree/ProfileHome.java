/*
 * Shows the stored sound profiles as a list with an extra final row for adding one, beside a pane
 * with the selected profile's name and two hidden checkboxes. The selected index is kept in
 * ProfileControl's edited-profile value, which list clicks, the delete and move buttons and both
 * checkboxes read or write. Every action that changes the list rebuilds the adapter from
 * ProfileNames. Views are looked up through the activity, so this work runs from onStart and
 * onResume, after the fragment view exists. Selection and notification-box changes go through
 * startNotification, which shows, refreshes or ends the profile notification and records its state
 * in the ProfileNotificationRunning preference.
 */
package com.peldavio.android.soundcontrolfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.Vector;

public class ProfileHome extends SherlockListFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,Bundle savedInstanceState) {

        if (parent == null) {
            // Currently in a layout without a container, so no reason to create our view.
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to parent
        // itself; parent is still passed so the layout root's parameters are resolved against it.
        View view = inflater.inflate(R.layout.front_profile_control,parent,false);
        return view;

    }

    /**
     * Builds the list and fills the pane, then installs the listeners; handlers are attached here
     * and not in onCreateView because they are found through getActivity().findViewById, which
     * needs the fragment view already attached.
     */
    public void onStart() {
        super.onStart();

        setListAdapter(new ColoredAdapter(getActivity(), ProfileNames()));
        // -1 marks no stored selection; 0 is stored instead so the pane and the buttons read the
        // first profile.
        if(ProfileControl.getProfileEdited(getActivity()) == -1) ProfileControl.setProfileEdited(getActivity(), 0);
        adjustDividers();
        loadOtherSide();
        handleButtons();
        colorText();
        // Listeners are installed after loadOtherSide, so filling the checkboxes from stored
        // values above does not fire them, write flags back or touch the notification.
        setButtonClickListener();
        setCheckedChangeListener();

    }
    /**
     * Runs after onStart on first show and again on return from the editor activities, so the list
     * and pane show whatever is in storage at that moment.
     */
    public void onResume(){
        super.onResume();
        setListAdapter(new ColoredAdapter(getActivity(), ProfileNames()));
        handleButtons();
        colorText();
        // Here the checkbox listeners are already installed, so a setChecked that changes a box's
        // state fires them and writes the same value back for the selected profile.
        manageOtherSide(ProfileControl.getProfileEdited(getActivity()));
    }

    private void adjustDividers() {
        // getListView needs the fragment view created, which holds by onStart.
        ListView lv = getListView();

        ColorDrawable divider = new ColorDrawable(ColorControl.dividerColor(getActivity()));
        lv.setDivider(divider);
        // setDivider takes its height from the drawable's intrinsic height, which a ColorDrawable
        // does not supply, so the height is set to 1 pixel afterwards.
        lv.setDividerHeight(1);
    }

    private void colorText(){
        // Checkbox labels take otherColor and the large title takes mainTextColor.
        int otherColor = ColorControl.otherColor(getActivity());
        CheckBox hiddenOn = (CheckBox)getActivity().findViewById(R.id.hiddenProfileBox);
        CheckBox hiddenNotifOn = (CheckBox)getActivity().findViewById(R.id.hiddenNotificationBox);
        TextView title = (TextView)getActivity().findViewById(R.id.profileNameLarge);

        hiddenOn.setTextColor(otherColor);
        hiddenNotifOn.setTextColor(otherColor);
        title.setTextColor(ColorControl.mainTextColor(getActivity()));
    }

    /**
     * Positions 0 to count-1 select an existing profile; the position equal to the profile count
     * is the Add New Profile row that ProfileNames appends, and it creates a profile there with
     * every volume 0 and vibrate "never".
     */
    public void onListItemClick(ListView l, View v, int pos, long id) {

        // These run before the selection changes, so they reflect the previously selected profile;
        // loadOtherSide repeats them for the new one when a profile exists.
        ProfileControl.setNumberHidden(getActivity());
        ProfileControl.setNumberNotificationHidden(getActivity());
        startNotification();
        // With no profiles the list holds only the add row at position 0, so this creates "Profile
        // 0" and selects it.
        if(ProfileControl.returnNumProfiles(getActivity()) == 0 && pos == 0) {
            ProfileControl.createProfile(getActivity(), pos, "Profile " + 0, 0, 0, 0, 0, 0, 0, 0,
                    "never");
            setListAdapter(new ColoredAdapter(getActivity(), ProfileNames()));
            ProfileControl.setProfileEdited(getActivity(), 0);
            loadOtherSide();
        }
        else if(ProfileControl.returnNumProfiles(getActivity()) != 0){
            // With 3 profiles a click at position 3 creates "Profile 3" and selects it; clicks at
            // 0 to 2 only change the selection.
            if(pos == ProfileControl.returnNumProfiles(getActivity())){
                ProfileControl.createProfile(getActivity(), pos, "Profile " + pos, 0, 0, 0, 0, 0, 0, 0,
                        "never");
                setListAdapter(new ColoredAdapter(getActivity(), ProfileNames()));
                ProfileControl.setProfileEdited(getActivity(), pos);
                loadOtherSide();
            }
            else{
                ProfileControl.setProfileEdited(getActivity(), pos);
                loadOtherSide();
            }
        }
    }

    /**
     * Same as loadOtherSide, but shows the given index instead of the stored selection. The pane
     * is hidden when no profiles remain.
     */
    private void manageOtherSide(int profileNum) {
        TextView title = (TextView)getActivity().findViewById(R.id.profileNameLarge);
        CheckBox hidden = (CheckBox)getActivity().findViewById(R.id.hiddenProfileBox);
        CheckBox hiddenNotif = (CheckBox)getActivity().findViewById(R.id.hiddenNotificationBox);
        RelativeLayout profileLayout = (RelativeLayout)getActivity().findViewById(R.id.ProfileLayout);

        // INVISIBLE hides the pane but keeps its space in the layout.
        if (ProfileControl.returnNumProfiles(getActivity()) >= 1) {
            profileLayout.setVisibility(View.VISIBLE);
            title.setText(ProfileControl.returnProfileName(getActivity(), profileNum));
            hidden.setChecked(ProfileControl.returnHidden(getActivity(), profileNum));
            hiddenNotif.setChecked(ProfileControl.returnNotificationHidden(getActivity(), profileNum));
            ProfileControl.setNumberHidden(getActivity());
            ProfileControl.setNumberNotificationHidden(getActivity());
            startNotification();
        } else profileLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the pane from the stored selection. The hidden counts are refreshed before
     * startNotification compares the notification-hidden count with the profile count.
     */
    private void loadOtherSide(){
        TextView title = (TextView)getActivity().findViewById(R.id.profileNameLarge);
        CheckBox hidden = (CheckBox)getActivity().findViewById(R.id.hiddenProfileBox);
        CheckBox hiddenNotif = (CheckBox)getActivity().findViewById(R.id.hiddenNotificationBox);
        RelativeLayout profileLayout = (RelativeLayout)getActivity().findViewById(R.id.ProfileLayout);

        if(ProfileControl.returnNumProfiles(getActivity()) >= 1){
            profileLayout.setVisibility(View.VISIBLE);
            title.setText(ProfileControl.returnProfileName(getActivity(),ProfileControl.getProfileEdited(getActivity())));
            hidden.setChecked(ProfileControl.returnHidden(getActivity(),ProfileControl.getProfileEdited(getActivity())));
            hiddenNotif.setChecked(ProfileControl.returnNotificationHidden(getActivity(),ProfileControl.getProfileEdited(getActivity())));
            ProfileControl.setNumberHidden(getActivity());
            ProfileControl.setNumberNotificationHidden(getActivity());
            startNotification();
        } else profileLayout.setVisibility(View.INVISIBLE);
    }

    private void startEditor(){
        Intent intent = new Intent(getActivity(), ProfileEditor.class);
        startActivity(intent);
    }
    private void startTriggerEditor(){
        Intent intent = new Intent(getActivity(), TriggerEditor.class);
        startActivity(intent);
    }

    /**
     * If the selected profile's notification is not hidden, the notification is shown and
     * ProfileNotificationRunning is set true. If it is hidden, it is ended only when marked
     * running and returnNumberNotificationHidden equals the profile count; with 3 profiles and 2
     * hidden it stays up.
     */
    private void startNotification(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        // From Honeycomb on notificationStart is used; on older versions a running notification is
        // ended first and updateSingle posts it again.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (!ProfileControl.returnNotificationHidden(getActivity(), ProfileControl.getProfileEdited(getActivity()))) {
                ProfileNotificationService.notificationStart(getActivity());
                editor.putBoolean("ProfileNotificationRunning", true);
                editor.commit();
            } else if (ProfileControl.returnNotificationHidden(getActivity(), ProfileControl.getProfileEdited(getActivity()))
                    && preferences.getBoolean("ProfileNotificationRunning", false)
                    && ProfileControl.returnNumberNotificationHidden(getActivity()) == ProfileControl.returnNumProfiles(getActivity())) {
                ProfileNotificationService.endNotif(getActivity());
                editor.putBoolean("ProfileNotificationRunning", false);
                editor.commit();
            }
        }
        else{
            if (!ProfileControl.returnNotificationHidden(getActivity(), ProfileControl.getProfileEdited(getActivity()))) {
                if (preferences.getBoolean("ProfileNotificationRunning", false))ProfileNotificationService.endNotif(getActivity());
                ProfileNotificationService.updateSingle(getActivity());
                editor.putBoolean("ProfileNotificationRunning", true);
                editor.commit();
            } else if (ProfileControl.returnNotificationHidden(getActivity(), ProfileControl.getProfileEdited(getActivity()))
                    && preferences.getBoolean("ProfileNotificationRunning", false)
                    && ProfileControl.returnNumberNotificationHidden(getActivity()) == ProfileControl.returnNumProfiles(getActivity())) {
                ProfileNotificationService.endNotif(getActivity());
                editor.putBoolean("ProfileNotificationRunning", false);
                editor.commit();
            }
        }
    }

    /**
     * Only sets the six buttons' text colour; their click handlers are attached once in
     * setButtonClickListener.
     */
    private void handleButtons(){
        int intColor = ColorControl.regularButtonTextColor(getActivity());

        Button b1 = (Button)getActivity().findViewById(R.id.selectProfile);
        Button b2 = (Button)getActivity().findViewById(R.id.deleteProfile);
        Button b3 = (Button)getActivity().findViewById(R.id.editVolume);
        Button b4 = (Button)getActivity().findViewById(R.id.editTriggers);
        Button b5 = (Button)getActivity().findViewById(R.id.upButton);
        Button b6 = (Button)getActivity().findViewById(R.id.downButton);


        b1.setTextColor(intColor);
        b2.setTextColor(intColor);
        b3.setTextColor(intColor);
        b4.setTextColor(intColor);
        b5.setTextColor(intColor);
        b6.setTextColor(intColor);

    }

    /**
     * Called only from onStart. Each handler reads the selection when clicked, not when installed,
     * so it acts on whatever profile is current.
     */
    private void setButtonClickListener() {
        final Button select = (Button)getActivity().findViewById(R.id.selectProfile);
        select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = preferences.edit();
                // Applies the selected profile's volumes, then stores its index as
                // ProfileWidgetSelected; the widget is refreshed only when ProfileWidgetOut is
                // true.
                setVolumeLevels();
                editor.putInt("ProfileWidgetSelected", ProfileControl.getProfileEdited(getActivity()));
                editor.commit();
                if (preferences.getBoolean("ProfileWidgetOut", false)) {
                    ProfileWidgetService.cycleText(getActivity());
                    ProfileWidgetService.handleNameBack(getActivity());
                }
            }
        });
        final Button delete = (Button)getActivity().findViewById(R.id.deleteProfile);
        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                delete();
                setListAdapter(new ColoredAdapter(getActivity(), ProfileNames()));
                // After deleting, the selection moves back one place and does not go below 0:
                // selected 2 becomes 1, selected 0 stays 0.
                if ((ProfileControl.getProfileEdited(getActivity()) - 1) >= 0) {
                    ProfileControl.setProfileEdited(getActivity(),ProfileControl.getProfileEdited(getActivity()) - 1);
                }
                else {
                    ProfileControl.setProfileEdited(getActivity(),0);
                }
                loadOtherSide();
            }
        });
        final Button volume = (Button)getActivity().findViewById(R.id.editVolume);
        volume.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startEditor();
            }
        });
        final Button triggers = (Button)getActivity().findViewById(R.id.editTriggers);
        triggers.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startTriggerEditor();
            }
        });
        final Button up = (Button)getActivity().findViewById(R.id.upButton);
        up.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

               moveUp();
            }
        });
        final Button down = (Button)getActivity().findViewById(R.id.downButton);
        down.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                moveDown();
            }
        });

    }

    /**
     * Swaps the selected profile with the one above by reading both profiles' volumes, vibrate and
     * name and writing each set to the other index; hidden flags are not passed to editProfile.
     * With the selection at 2, profile 2's data goes to 1 and profile 1's to 2, and the selection
     * becomes 1 so it follows the moved profile. At 0 nothing happens.
     */
    private void moveUp(){
        int x = ProfileControl.getProfileEdited(getActivity());
        if(x-1 >=0) {
            int phone = ProfileControl.returnVolumeLevels(getActivity(), x, "Phone");
            int notification = ProfileControl.returnVolumeLevels(getActivity(), x, "Notification");
            int system = ProfileControl.returnVolumeLevels(getActivity(), x, "System");
            int media = ProfileControl.returnVolumeLevels(getActivity(), x, "Media");
            int alarm = ProfileControl.returnVolumeLevels(getActivity(), x, "Alarm");
            int incall = ProfileControl.returnVolumeLevels(getActivity(), x, "Incall");
            int dtmf = ProfileControl.returnVolumeLevels(getActivity(), x, "Dtmf");
            String vibrate = ProfileControl.returnVibrate(getActivity(), x);
            String name = ProfileControl.returnProfileName(getActivity(), x);

            int phone2 = ProfileControl.returnVolumeLevels(getActivity(), x - 1, "Phone");
            int notification2 = ProfileControl.returnVolumeLevels(getActivity(), x - 1, "Notification");
            int system2 = ProfileControl.returnVolumeLevels(getActivity(), x - 1, "System");
            int media2 = ProfileControl.returnVolumeLevels(getActivity(), x - 1, "Media");
            int alarm2 = ProfileControl.returnVolumeLevels(getActivity(), x - 1, "Alarm");
            int incall2 = ProfileControl.returnVolumeLevels(getActivity(), x - 1, "Incall");
            int dtmf2 = ProfileControl.returnVolumeLevels(getActivity(), x - 1, "Dtmf");
            String vibrate2 = ProfileControl.returnVibrate(getActivity(), x - 1);
            String name2 = ProfileControl.returnProfileName(getActivity(), x - 1);

            // Both writes use values read beforehand, so the second does not see the first's
            // change.
            ProfileControl.editProfile(getActivity(),x-1,name,phone,notification,system,media,alarm,dtmf,incall,vibrate);
            ProfileControl.editProfile(getActivity(),x,name2,phone2,notification2,system2,media2,alarm2,dtmf2,incall2,vibrate2);
            ProfileControl.setProfileEdited(getActivity(), x-1);
            setListAdapter(new ColoredAdapter(getActivity(), ProfileNames()));
        }
    }
    /**
     * Moves toward the end the same way moveUp moves toward the start. With 3 profiles and the
     * selection at 2, x+1 is 3, not below 3, so nothing moves.
     */
    private void moveDown(){
        int x = ProfileControl.getProfileEdited(getActivity());
        if((x+1) < ProfileControl.returnNumProfiles(getActivity())) {
            int phone = ProfileControl.returnVolumeLevels(getActivity(), x, "Phone");
            int notification = ProfileControl.returnVolumeLevels(getActivity(), x, "Notification");
            int system = ProfileControl.returnVolumeLevels(getActivity(), x, "System");
            int media = ProfileControl.returnVolumeLevels(getActivity(), x, "Media");
            int alarm = ProfileControl.returnVolumeLevels(getActivity(), x, "Alarm");
            int incall = ProfileControl.returnVolumeLevels(getActivity(), x, "Incall");
            int dtmf = ProfileControl.returnVolumeLevels(getActivity(), x, "Dtmf");
            String vibrate = ProfileControl.returnVibrate(getActivity(), x);
            String name = ProfileControl.returnProfileName(getActivity(), x);

            int phone2 = ProfileControl.returnVolumeLevels(getActivity(), x + 1, "Phone");
            int notification2 = ProfileControl.returnVolumeLevels(getActivity(), x + 1, "Notification");
            int system2 = ProfileControl.returnVolumeLevels(getActivity(), x + 1, "System");
            int media2 = ProfileControl.returnVolumeLevels(getActivity(), x + 1, "Media");
            int alarm2 = ProfileControl.returnVolumeLevels(getActivity(), x + 1, "Alarm");
            int incall2 = ProfileControl.returnVolumeLevels(getActivity(), x + 1, "Incall");
            int dtmf2 = ProfileControl.returnVolumeLevels(getActivity(), x + 1, "Dtmf");
            String vibrate2 = ProfileControl.returnVibrate(getActivity(), x + 1);
            String name2 = ProfileControl.returnProfileName(getActivity(), x + 1);

            ProfileControl.editProfile(getActivity(), x + 1, name, phone, notification, system, media, alarm, dtmf, incall, vibrate);
            ProfileControl.editProfile(getActivity(), x, name2, phone2, notification2, system2, media2, alarm2, dtmf2, incall2, vibrate2);
            ProfileControl.setProfileEdited(getActivity(), x + 1);
            setListAdapter(new ColoredAdapter(getActivity(), ProfileNames()));
        }
    }

    private void setVolumeLevels(){
        int profile = ProfileControl.getProfileEdited(getActivity());
        ProfileControl.setVolume(getActivity(), profile,0);
    }

    /**
     * Deletes the edited profile by shifting every later profile, hidden flags included, down one
     * index, then deleting only the last one. With profiles 0..3 and target 1, profile 2 is copied
     * to 1 and 3 to 2, then index 3 is deleted. When only one profile exists, nothing is changed,
     * so the last profile cannot be removed here.
     */
    private void delete() {
        int x;
        int target = ProfileControl.getProfileEdited(getActivity());
        if(ProfileControl.returnNumProfiles(getActivity()) != 1){
            // The bound is re-read from returnNumProfiles on each pass.
            for(x = target; x< ProfileControl.returnNumProfiles(getActivity()); x++){
                if((x+1) < ProfileControl.returnNumProfiles(getActivity())){
                    int phone = ProfileControl.returnVolumeLevels(getActivity(),x+1,"Phone");
                    int notification = ProfileControl.returnVolumeLevels(getActivity(),x+1,"Notification");
                    int system = ProfileControl.returnVolumeLevels(getActivity(),x+1,"System");
                    int media = ProfileControl.returnVolumeLevels(getActivity(),x+1,"Media");
                    int alarm = ProfileControl.returnVolumeLevels(getActivity(),x+1,"Alarm");
                    int incall = ProfileControl.returnVolumeLevels(getActivity(),x+1,"Incall");
                    int dtmf = ProfileControl.returnVolumeLevels(getActivity(),x+1,"Dtmf");
                    String vibrate = ProfileControl.returnVibrate(getActivity(),x+1);
                    // Writes go to target, which starts at the deleted index and advances once per
                    // copied profile, so it stays one behind the source x+1.
                    ProfileControl.editProfile(getActivity(), target,
                            ProfileControl.returnProfileName(getActivity(), x + 1), phone, notification, system,
                            media, alarm, dtmf, incall, vibrate);
                    ProfileControl.setHidden(getActivity(), target, ProfileControl.returnHidden(getActivity(), x + 1));
                    ProfileControl.setNotificationHidden(getActivity(), target, ProfileControl.returnNotificationHidden(getActivity(), x + 1));
                    target++;
                }
                else ProfileControl.deleteProfile(getActivity(), x);
            }
        }
    }

    private void setCheckedChangeListener(){
        CheckBox hiddenOn = (CheckBox)getActivity().findViewById(R.id.hiddenProfileBox);
        hiddenOn.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each change writes the flag to whichever profile is selected at that moment.
                ProfileControl.setHidden(getActivity(), ProfileControl.getProfileEdited(getActivity()), isChecked);
            }

        });
        CheckBox hiddenNotifOn = (CheckBox)getActivity().findViewById(R.id.hiddenNotificationBox);
        hiddenNotifOn.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // From Honeycomb on the flag goes through setNotificationHidden, before that
                // through setOldNotificationHidden; startNotification runs in both cases to show
                // or end the notification.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                    ProfileControl.setNotificationHidden(getActivity(), ProfileControl.getProfileEdited(getActivity()), isChecked);
                    startNotification();
                }
                else{
                    ProfileControl.setOldNotificationHidden(getActivity(), ProfileControl.getProfileEdited(getActivity()), isChecked);
                    startNotification();
                }
            }

        });
    }

    /**
     * Builds the rows: each profile's name at its own index, then the Add New Profile row at index
     * equal to the profile count. With two profiles A and B the rows are A, B, Add New Profile,
     * and position 2 is the add row onListItemClick checks for.
     */
    private Vector<String> ProfileNames() {
        Vector<String> Profiles = new Vector<String>();
        int x;
        if(ProfileControl.returnNumProfiles(getActivity()) != 0){
            for(x=0;x< ProfileControl.returnNumProfiles(getActivity());x++){
                String name = ProfileControl.returnProfileName(getActivity(),x);
                if(name!=null)Profiles.add(x,name);
            }
        }
        Profiles.add(ProfileControl.returnNumProfiles(getActivity()), "Add New Profile");
        return Profiles;
    }
}
