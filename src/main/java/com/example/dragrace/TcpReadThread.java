package com.example.dragrace;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TcpReadThread extends Thread {

	final TcpConnection tcpLink;

	/**
	 * This part runs on the creating thread: it publishes the streams and sends message 1 before
	 * run() starts reading.
	 */
	public TcpReadThread(TcpConnection tcpLink) {
		this.tcpLink = tcpLink;

		// Get input & output streams
		InputStream tmpIn = null;
		OutputStream tmpOut = null;
		try {
			tmpIn = tcpLink.socket.getInputStream();
			tmpOut = tcpLink.socket.getOutputStream();
		} catch (IOException e) {
		}
		tcpLink.input = tmpIn;
		tcpLink.output = tmpOut;
		tcpLink.handler.obtainMessage(1).sendToTarget();
	}

	public void run() {
		// Listen to the input stream
		try {
			while (true) {
				// A new buffer for each read, because the handler keeps the array after the
				// message is sent. Short reads leave the tail bytes zero.
				byte[] buffer = new byte[23];
				// Stop when the peer closes the connection
				if (tcpLink.input.read(buffer) < 0) {
					break;
				}

				// send bytes to GUI
				tcpLink.handler.obtainMessage(2, buffer).sendToTarget();
			}
		} catch (IOException e) {
			Log.e("", "ERROR ");
		}

	}
}
