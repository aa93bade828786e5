package com.example.dragrace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothReadThread extends Thread {

	final BluetoothConnection connection;

	/**
	 * The constructor runs on the creating thread: it publishes the streams and sends message 1
	 * before any reading starts.
	 */
	public BluetoothReadThread(BluetoothConnection connection) {
		this.connection = connection;

		// Get input & output streams
		InputStream tmpIn = null;
		OutputStream tmpOut = null;
		try {
			tmpIn = connection.socket.getInputStream();
			tmpOut = connection.socket.getOutputStream();
		} catch (IOException e) {
		}
		connection.inputStream = tmpIn;
		connection.outputStream = tmpOut;
		connection.handler.obtainMessage(1).sendToTarget();
	}

	public void run() {
		// Listen to the input stream
		try {
			while (true) {
				// A new 23-byte buffer for each read, because the handler keeps the array. The
				// loop ends when the peer closes the stream or an IOException is thrown.
				byte[] buffer = new byte[23];
				if (connection.inputStream.read(buffer) < 0) {
					break;
				}
				// send bytes to GUI
				connection.handler.obtainMessage(2, buffer).sendToTarget();
			}
		} catch (IOException e) {
		}
	}
}
