package com.example.dragrace;

import android.bluetooth.BluetoothServerSocket;

import java.io.IOException;

/**
 * Server thread to listen for client connection request.
 */
public class BluetoothAcceptThread extends Thread {

	final BluetoothConnection connection;

	/**
	 * Constructor.
	 */
	public BluetoothAcceptThread(BluetoothConnection connection) {
		this.connection = connection;
		BluetoothServerSocket tmp = null;

		// Get a BluetoothServerSocket to listen
		try {
			// Listens for RFCOMM clients under the SPP UUID. If this fails, serverSocket is left
			// null and run() returns at once.
			tmp = MainActivity.bluetoothAdapter
					.listenUsingRfcommWithServiceRecord("BT SERVER",
							BluetoothConnection.SPP_UUID);
		} catch (IOException e) {
		}
		connection.serverSocket = tmp;
	}

	public void run() {
		connection.socket = null;
		// Keep listening til exception occurs or connection established.
		while (connection.serverSocket != null) {
			try {
				// Blocks until a client connects. Closing the server socket makes this throw,
				// which ends the loop.
				connection.socket = connection.serverSocket.accept();
			} catch (IOException e) {
				break;
			}
			// If server socket has valid socket, thread is done
			if (connection.socket != null) {
				// Continue the rest of this split thread
				BluetoothReadThread readThread = new BluetoothReadThread(
						connection);
				readThread.start();
				try {
					// Only the listener is closed after the first client: the accepted socket
					// stays open for the read thread.
					connection.serverSocket.close();
				} catch (IOException e) {
				}
				break;
			}
		}
	}
}
