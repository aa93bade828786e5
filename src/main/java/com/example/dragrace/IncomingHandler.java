/*
 * Turns text packets from the Bluetooth read thread into game state. Fixed words set the header or
 * the start lights. Dash-separated packets either fill the next of four racer slots in
 * DragRaceView.racers or set three status texts. A message with no byte array, which the read
 * thread posts once its streams are set, shows the success header.
 */
package com.example.dragrace;

import android.os.Handler;
import android.os.Message;

class IncomingHandler extends Handler {
	final BluetoothConnection connection;

	IncomingHandler(BluetoothConnection connection) {
		this.connection = connection;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		byte[] commPacket = (byte[]) msg.obj;

		// Determine status command
		if (commPacket != null) {

			// Convert byte array to a string
			String str = new String(commPacket);
			// trim also drops the zero bytes left in the 23-byte buffer, so "red" followed by
			// twenty zeros matches "red".
			str = str.trim();
			
			if(str.equals("Connected!"))
				MainActivity.headerText.setText("Connect!");
			else if(str.equals("red"))
				StartLights.redShown = true;
			else if(str.equals("yellow"))
				StartLights.yellowShown = true;
			else if(str.equals("green"))
				StartLights.greenShown = true;
			else{
				String dat[] = str.split("-");
				
				// Packets with fewer than four dash-separated fields are ignored
				if (dat.length >= 4) {
					try {
						// A dash-separated entry, unless it starts with "x" or its last value is zero
						if (!dat[0].startsWith("x") && 0.0f != Float.parseFloat(dat[3])) {
							// All four fields are parsed before any slot is written, so a bad
							// number leaves the slot unchanged.
							int tableIndex = Integer.parseInt(dat[0]);
							int count = Integer.parseInt(dat[1]);
							byte curveCode = Byte.parseByte(dat[2]);
							float distance = Float.parseFloat(dat[3]);
							if (connection.entryIndex < 0
									|| connection.entryIndex >= DragRaceView.racers.length) {
								connection.entryIndex = 0;
							}
							DragRaceView.racers[connection.entryIndex].flag = true;
							DragRaceView.racers[connection.entryIndex].tableIndex = tableIndex;
							DragRaceView.racers[connection.entryIndex].count = count;
							DragRaceView.racers[connection.entryIndex].curveCode = curveCode;
							DragRaceView.racers[connection.entryIndex].distance = distance;
							
							// Slots are filled in turn from 0 to 3, then back to 0.
							connection.entryIndex++;
							if(connection.entryIndex == 4)
								connection.entryIndex = 0;
						} else {
							DragRaceView.statusText = dat[1];
							DragRaceView.statusText2 = dat[2];
							DragRaceView.statusText3 = dat[3];
						}
					} catch (NumberFormatException e) {
						// Packets with non-numeric values are ignored
					}
				}
				
			}
		} else {
			MainActivity.headerText.setText("Connection SUCCESSFUL...!!!");
		}
		
	}
}
