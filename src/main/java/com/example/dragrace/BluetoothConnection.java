package com.example.dragrace;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Bluetooth "connection manager" class.
 */
public class BluetoothConnection {

	// Well known SPP UUID
	public static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// Bluetooth socket and streams
	BluetoothServerSocket serverSocket;
	BluetoothSocket socket;
	InputStream inputStream;
	OutputStream outputStream;
	/**
	 * Next racer slot for an incoming entry. IncomingHandler cycles it through 0 to 3.
	 */
	public int entryIndex = 0;

	/**
	 * The handler binds to the looper of the thread that constructs this object.
	 */
	Handler handler = new IncomingHandler(this);

	public BluetoothConnection() {
	}

	/**
	 * Sends a string out through the established connection.
	 * 
	 * @param dat
	 *            The text to send.
	 */
	public void send(String dat) {

		try {
			// Sends the platform-default encoding of dat with no length prefix or terminator. The
			// reader splits input into 23-byte reads.
			outputStream.write(dat.getBytes());
			Log.e("", "J...");
		} catch (IOException e) {
			Log.e("", "ERROR");
		}
	}
}
