/*
 * Receives the Wi-Fi P2P group details that WifiConnectionReceiver requested and sets
 * MainActivity's static connectionRole from them. The group owner becomes role 3, starts the
 * server and clears all six image slots. Any other member becomes role 4, keeps the owner's
 * address for a later connection and shows only connServerImage, in slot 5. Nothing changes when
 * no group has been formed.
 */
package com.example.dragrace;

import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

class ConnectionInfoHandler implements WifiP2pManager.ConnectionInfoListener 
{
	final WifiConnectionReceiver receiver;

	ConnectionInfoHandler(WifiConnectionReceiver receiver) 
	{
		this.receiver = receiver;
	}

	@Override
	public void onConnectionInfoAvailable(WifiP2pInfo info) 
	{
		// Both branches sit under groupFormed, since the owner flag and owner address only
		// describe a group that exists.
		if (info.groupFormed) 
		{
			if (info.isGroupOwner) 
			{
				MainActivity.connectionRole = 3;
				
				receiver.activity.startServer();
				receiver.activity.primaryText.setText("You are the SERVER! Waiting for CLIENT to connect...");
				receiver.activity.imageSlot1.setImageBitmap(null);
				receiver.activity.imageSlot2.setImageBitmap(null);
				receiver.activity.imageSlot4.setImageBitmap(null);
				receiver.activity.imageSlot3.setImageBitmap(null);
				receiver.activity.imageSlot5.setImageBitmap(null);
				receiver.activity.imageSlot6.setImageBitmap(null);
			} 
			else if (info.groupFormed) 
			{
				// this device is the client
				MainActivity.connectionRole = 4;
				// Stored as address text for the client's later connection to the group owner.
				receiver.activity.selectedHostAddress = info.groupOwnerAddress.getHostAddress();
				receiver.activity.primaryText.setText("You are the CLIENT! Connect to the SERVER ");
				receiver.activity.imageSlot1.setImageBitmap(null);
				receiver.activity.imageSlot2.setImageBitmap(null);
				receiver.activity.imageSlot4.setImageBitmap(null);
				receiver.activity.imageSlot3.setImageBitmap(null);
				receiver.activity.imageSlot5.setImageBitmap(receiver.activity.connServerImage);
				receiver.activity.imageSlot6.setImageBitmap(null);
			}
		}
	}
};
