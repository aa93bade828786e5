/*
 * Bundles the sockets and streams of one TCP link with a MessageHandler built around it; send
 * writes a string's bytes to output and only logs an IOException.
 */
package com.example.dragrace;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class TcpConnection{
    ServerSocket serverSocket;
    Socket socket;
    OutputStream output;
    InputStream input;
    Long pending;
    Handler handler;
    public int slot;
    public TcpConnection() {
        pending = Long.valueOf(0);
        slot = 0;
        handler = new MessageHandler(this);
    }

    public void send(String message) {
        try {
            // output has to be set before send is called; getBytes uses the platform default
            // charset.
            output.write(message.getBytes());
        } catch(IOException ioe) {
            Log.e("","ERROR");
        }
    }
}
