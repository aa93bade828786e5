/*
 * Turns a tap on a discovered-device row into a Bluetooth connection attempt on a new
 * BluetoothConnectThread that shares the activity's session.
 */
package com.example.dragrace;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;

import java.util.Objects;

class DeviceClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    DeviceClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes discoveredDevices directly, so the list rows must stay in the
        // same order as that list.
        BluetoothDevice device = activity.discoveredDevices.get(position);
        MainActivity.headerText.setText("Connecting...");

        // requireNonNull throws NullPointerException when no Bluetooth session exists, before any
        // thread starts.
        new BluetoothConnectThread(Objects.requireNonNull(MainActivity.bluetoothSession), device).start();
    }
}
