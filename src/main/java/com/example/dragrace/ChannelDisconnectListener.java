/*
 * When the Wi-Fi P2P framework reports that the channel is lost, it has MainActivity set up Wi-Fi
 * P2P again through initWifiP2p.
 */
package com.example.dragrace;

import android.net.wifi.p2p.WifiP2pManager;

class ChannelDisconnectListener implements WifiP2pManager.ChannelListener 
{
	final MainActivity activity;

	ChannelDisconnectListener(MainActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void onChannelDisconnected() 
	{
		activity.initWifiP2p();
	}
};
