/*
 * Treats certain exact texts in a watched text view as connection events. The success text for
 * roles 2 or 4 clears two image slots, shows the start image in the middle slot and sets the
 * prompt to START!, while "Connect!" calls the activity's startRace.
 */
package com.example.dragrace;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class ConnectionTextWatcher implements TextWatcher {
    final MainActivity activity;

    ConnectionTextWatcher(MainActivity mainActivity){
        activity = mainActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole new text must match exactly and case-sensitively, so partial edits and any
        // other text are ignored.
        if (s.toString().equals("Connection SUCCESSFUL...!!!")){
            if(MainActivity.connectionRole == 2 || MainActivity.connectionRole == 4) {
                activity.imageSlot4.setImageBitmap(null);
                activity.imageSlot6.setImageBitmap(null);
                activity.imageSlot5.setImageBitmap(activity.raceStartImage);
                activity.primaryText.setText("START!");
            }
        }
        else if(s.toString().equals("Connect!")) {
            activity.startRace();
            Log.e("TV ", "Race Cancelled" );
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
};
