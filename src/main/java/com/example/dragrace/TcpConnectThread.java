package com.example.dragrace;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Client side: connects to addr within 10 seconds, then starts the same read thread the server
 * side uses.
 */
public class TcpConnectThread extends Thread {

	final TcpConnection tcpLink;
	int timeoutMs = 10000;
	InetSocketAddress addr;
	Socket socket = null;

	public TcpConnectThread(TcpConnection tcpLink, InetSocketAddress addr) {
		this.tcpLink = tcpLink;
		this.addr = addr;
	}

	public void run() {
		try {
			socket = new Socket();
			// bind(null) picks a free local port and address.
			socket.bind(null);
			socket.connect(addr, timeoutMs);
		} catch (IOException e) {
			Log.e("ERROR", "get");
			// On failure the socket is closed, tcpLink.socket is left as it was and no read
			// thread starts.
			try {
				socket.close();
			} catch (IOException closeException) {
			}
			return;
		}
		tcpLink.socket = socket;
		// Continue the rest of the split threads
		TcpReadThread readThread = new TcpReadThread(tcpLink);
		readThread.start();
	}
}
