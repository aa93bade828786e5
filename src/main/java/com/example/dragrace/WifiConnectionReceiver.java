/*
 * Handles Wi-Fi P2P connection broadcasts. When the attached network info reports a connection, it
 * asks MainActivity's P2P manager for the group details, which ConnectionInfoHandler turns into a
 * server or client role. A broadcast that is not a connection does nothing.
 */
package com.example.dragrace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;

class WifiConnectionReceiver extends BroadcastReceiver 
{
	final MainActivity activity;

	WifiConnectionReceiver(MainActivity mainActivity) 
	{
		this.activity = mainActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// An intent without EXTRA_NETWORK_INFO would leave networkInfo null and make the next line
		// throw, so this receiver relies on getting only intents that carry it.
		NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
		
		if (networkInfo.isConnected()) 
		{
			activity.wifiP2pManager.requestConnectionInfo(activity.wifiP2pChannel, new ConnectionInfoHandler(this));
		
		}
	}
};
