package com.example.dragrace;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;

/**
 * Client thread to connect to server.
 */
public class BluetoothConnectThread extends Thread {

	final BluetoothConnection connection;
	private final BluetoothDevice device;

	/**
	 * Constructor.
	 */
	public BluetoothConnectThread(BluetoothConnection connection,
			BluetoothDevice device) {
		this.connection = connection;

		// Create a socket on which to connect.
		BluetoothSocket tmp = null;
		this.device = device; // BluetoothDevice
		try {
			// The socket is created here, before run(), so connection.socket is set even if
			// connecting later fails. If creating it fails, it is null and run() returns.
			tmp = device
					.createRfcommSocketToServiceRecord(BluetoothConnection.SPP_UUID);
		} catch (IOException e) {
			Log.e("", "get  ");
		}
		connection.socket = tmp;
	}

	/**
	 * Runs the thread. This method is called when this thread is started.
	 */
	public void run() {
		// Connect to the server (blocking call).

		Log.e("", " - run");
		if (connection.socket == null) {
			return;
		}
		try {
			// A blocking call. On failure the socket is closed but left in connection.socket, and
			// no read thread starts.
			connection.socket.connect();
		} catch (IOException connectException) {
			// Unable to connect, close socket and exit
			try {
				connection.socket.close();
			} catch (IOException closeException) {
			}
			return;
		}

		// Continue the rest of this split thread
		BluetoothReadThread readThread = new BluetoothReadThread(connection);
		readThread.start();
	}
}
