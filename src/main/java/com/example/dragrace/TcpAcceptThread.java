package com.example.dragrace;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Waits for one incoming TCP connection on port 2903, hands it to a read thread, then stops
 * listening.
 */
public class TcpAcceptThread extends Thread {

	final TcpConnection tcpLink;

	public TcpAcceptThread(TcpConnection tcpLink) {
		this.tcpLink = tcpLink;
		ServerSocket tmp = null;

		// Open a server socket to listen on
		try {
			// An open failure leaves serverSocket null, and run() returns at once.
			tmp = new ServerSocket(2903);
		} catch (IOException e) {
		}
		tcpLink.serverSocket = tmp;
	}

	public void run() {
		tcpLink.socket = null;
		// Keep listening til exception occurs or connection established.
		while (tcpLink.serverSocket != null) {
			try {
				tcpLink.socket = tcpLink.serverSocket.accept();
			} catch (IOException e) {
				break;
			}
			// If server socket has valid socket, thread is done
			if (tcpLink.socket != null) {
				// Continue the rest of the threads
				TcpReadThread readThread = new TcpReadThread(tcpLink);
				readThread.start();
				try {
					// Closing the listener after the first accept means only one peer is ever
					// served.
					tcpLink.serverSocket.close();
				} catch (IOException e) {
				}
				break;
			}
		}
	}
}
