/*
 * Decodes byte buffers carried in Message objects and routes them by content. A null buffer
 * becomes the connection-success header text. Fixed words update the header or the StartLights
 * flags. Dash-separated records either fill DragRaceView's four-slot racers ring, with the write
 * position kept in the connection's slot, or set the three status strings.
 */
package com.example.dragrace;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final TcpConnection connection;
    MessageHandler(TcpConnection object) { connection = object;}

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        byte[] readBuff = (byte[]) msg.obj;
        if(readBuff != null) {
            // trim strips leading and trailing characters up to space, including NUL bytes, so
            // padding around a word still matches the comparisons below.
            String message = new String(readBuff).trim();

            if (message.equals("Connected!"))
                MainActivity.headerText.setText("Connect!"); // Connect! tag is also used in "MainActivity".
            else if (message.equals("red"))
                StartLights.redShown = true;
            else if (message.equals("yellow"))
                StartLights.yellowShown = true;
            else if (message.equals("green")) {
                StartLights.greenShown = true;
            } else if (message.contains("-")) {
                String[] param = message.split("-");
                // Records with fewer than four fields are dropped, and any extra fields are
                // ignored.
                if (param.length < 4)
                    return;
                try {
                    // A first field starting with "x", or a zero fourth field, marks a status
                    // record. Its fields 1 to 3 go to the status strings, so "x-A-B-C" shows A, B
                    // and C.
                    if (!param[0].startsWith("x") && 0 != Float.parseFloat(param[3])) {
                        int tableIndex = Integer.parseInt(param[0]);
                        int count = Integer.parseInt(param[1]);
                        byte curveCode = Byte.parseByte(param[2]);
                        float distance = Float.parseFloat(param[3]);
                        // The upper bound leaves room for RaceLoop's tableIndex += 4 step without
                        // int overflow.
                        if (tableIndex < 0 || tableIndex > Integer.MAX_VALUE - 4)
                            return;
                        // All four fields are parsed before any racer field is written, so a bad
                        // number cannot leave a slot half updated. flag marks the slot as fresh
                        // for RaceLoop.
                        DragRaceView.racers[connection.slot].flag = true;
                        DragRaceView.racers[connection.slot].tableIndex = tableIndex;
                        DragRaceView.racers[connection.slot].count = count;
                        DragRaceView.racers[connection.slot].curveCode = curveCode;
                        DragRaceView.racers[connection.slot].distance = distance;
                        // Slots wrap from 3 back to 0, so the fifth record overwrites slot 0 even
                        // if RaceLoop has not consumed it yet.
                        connection.slot++;
                        if(connection.slot == 4) connection.slot = 0;
                    } else {
                        DragRaceView.statusText = param[1];
                        DragRaceView.statusText2 = param[2];
                        DragRaceView.statusText3 = param[3];
                    }
                } catch (NumberFormatException e) {
                    return;
                }
            }
        } else {
            // A null buffer is used as the signal that the link is up, and ConnectionTextWatcher
            // reacts to this exact string.
            MainActivity.headerText.setText("Connection SUCCESSFUL...!!!");
        }
    }
}
