/*
 * Tests the two-phone link for each transport and role: Bluetooth through Robolectric's shadow
 * sockets and Wi-Fi Direct through real loopback sockets on port 2903. The test plays the other
 * phone, writing bytes for the app's read thread and reading what the app writes. Read threads
 * hand packets to handlers on the main looper, so waitFor idles that looper until an effect shows.
 * The packets used are Connected!, light names, racer states of four dash-separated fields and
 * results starting with x.
 */
package com.example.dragrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import yo.realdrags.dragrace.R;

public class LinkTest extends RaceTestBase {

	/** Runs the main looper until the other phone's bytes have had their effect. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 250 rounds of 20 ms, about five seconds, idling the main looper each time so
		// messages posted from read threads run; the assertion fails the test if the condition
		// never holds.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idleMain();
		}
		assertTrue(done.getAsBoolean());
	}

	static String read(InputStream in, int length) throws Exception {
		// readNBytes blocks until the exact length arrives or the stream ends, so callers pass the
		// length of the message they expect.
		return new String(in.readNBytes(length));
	}

	/** The peer's results packet, then Ending's second button shows them. */
	void peerTimesShowOnEnding(MainActivity main, OutputStream peer) throws Exception {
		// A results packet holds three times after x; the third is the one waited for, in
		// statusText3.
		peer.write("x-9.900-15.400-17.800".getBytes());
		peer.flush();
		waitFor(() -> "17.800".equals(DragRaceView.statusText3));
		Ending ending = finishRace(main, raceView(main), 1f, 0.3f, 12f, 0f);
		// Ending shows button2 once peer times exist; its tap puts the first and third of them
		// into two texts.
		assertEquals(View.VISIBLE, ending.findViewById(R.id.button2).getVisibility());
		tap(ending, R.id.button2);
		assertEquals("9.900", text(ending, R.id.textView12));
		assertEquals("17.800", text(ending, R.id.textView14));
	}

	/** Job 10, the client phone: picks the paired server, starts both races, sends the lights. */
	@Test
	public void bluetoothClientConnectsAndStartsBothRaces() throws Exception {
		// A single bonded device makes the paired-device list hold exactly one entry, picked at
		// position 0 below.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice server = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(server).setName("Player1");
		shadowOf(adapter).setBondedDevices(Collections.singleton(server));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		tap(main, R.id.imageView2, R.id.imageView4);
		// The shadow adapter starts disabled, so the first tap asks to turn Bluetooth on.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivity().getAction());
		controller.pause().resume(); // the player answers the dialog
		assertFalse(main.isFinishing());
		// Tapping image 4 again lists the paired devices; clicking the first item starts the
		// connection, which ends with START!.
		tap(main, R.id.imageView4);
		((ListView) main.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		waitFor(() -> "START!".equals(text(main, R.id.textView3)));
		assertEquals("Connection SUCCESSFUL...!!!", text(main, R.id.textView1));

		tap(main, R.id.imageView5);
		BluetoothSocket socket = MainActivity.bluetoothSession.socket;
		InputStream peerReads = shadowOf(socket).getOutputStreamSink();
		// Image 5 sends the 10-byte Connected! to the server before the race view opens.
		assertEquals("Connected!", read(peerReads, 10));
		DragRaceView race = raceView(main);
		race.onDraw(canvas);
		// A throttle press between two draws starts the lights, and the client sends red as they
		// begin.
		throttle(race, MotionEvent.ACTION_DOWN);
		race.onDraw(canvas);
		assertEquals("red", read(peerReads, 3));

		OutputStream peer = shadowOf(socket).getInputStreamFeeder();
		// Racer fields in order are table index, count, curve code and distance; the count 12
		// lands in the first slot.
		peer.write("40-12-21-8.5000".getBytes());
		waitFor(() -> DragRaceView.racers[0].flag);
		assertEquals(12, DragRaceView.racers[0].count);
		peerTimesShowOnEnding(main, peer);
		// The 12 passed to finishRace comes back as the first of three times with three decimals,
		// 20 bytes in all.
		assertEquals("x-12.000-0.000-0.000", read(peerReads, 20));
	}

	/** Job 10, the server phone: listens, and the client's "Connected!" and lights drive its race. */
	@Test
	public void bluetoothServerListensAndFollowsTheClient() throws Exception {
		Locale.setDefault(Locale.GERMANY); // a comma for the decimal point
		MainActivity main = startMain();
		tap(main, R.id.imageView2, R.id.imageView4, R.id.imageView6);
		BluetoothDevice client = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
		// deviceConnected makes the listening socket accept this client and returns the socket
		// that carries the link.
		BluetoothSocket socket = shadowOf(MainActivity.bluetoothSession.serverSocket).deviceConnected(client);
		waitFor(() -> "Connection SUCCESSFUL...!!!".equals(text(main, R.id.textView1)));

		OutputStream peer = shadowOf(socket).getInputStreamFeeder();
		// The client's Connected! switches the server's screen to the race view.
		peer.write("Connected!".getBytes());
		waitFor(() -> screen(main) instanceof DragRaceView);
		DragRaceView race = raceView(main);
		throttle(race, MotionEvent.ACTION_DOWN);
		// The server's lights follow the client's: green shows green and starts the race.
		peer.write("green".getBytes());
		waitFor(() -> StartLights.greenShown);
		race.onDraw(canvas);
		assertEquals(race.lights.greenRegion, race.lights.sourceRect);
		assertTrue(DragRaceView.started);
		// the race state that follows green, in the peer's format whatever the locale
		InputStream peerReads = shadowOf(socket).getOutputStreamSink();
		// Polls about five seconds for the first bytes the server writes after green.
		for (int i = 0; i < 250 && peerReads.available() == 0; i++) {
			Thread.sleep(20);
		}
		String sent = new String(peerReads.readNBytes(peerReads.available()));
		// Expects number-number-number-decimal with a point and four places, then anything; (?s)
		// lets the dot match across later packets.
		assertTrue(sent, sent.matches("(?s)\\d+-\\d+-\\d+-\\d+\\.\\d{4}.*"));
		finishRace(main, race, 1f, 0.3f, 12f, 0f); // stops its RaceLoop
		peer.close(); // the client hangs up: the read thread ends
		// Finds the read thread bound to this session among all live threads and gives it five
		// seconds to end.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof BluetoothReadThread && ((BluetoothReadThread) thread).connection == MainActivity.bluetoothSession) {
				thread.join(5000);
				assertFalse(thread.isAlive());
			}
		}
	}

	/**
	 * Fakes a formed Wi-Fi Direct group at the loopback address and broadcasts a connected change;
	 * idling lets the receiver act on it. The tests expect connectionRole 3 for the owner and 4
	 * for the client.
	 */
	static void groupFormed(MainActivity main, boolean owner) {
		WifiP2pInfo info = new WifiP2pInfo();
		info.groupFormed = true;
		info.isGroupOwner = owner;
		info.groupOwnerAddress = InetAddress.getLoopbackAddress();
		shadowOf(main.wifiP2pManager).setConnectionInfo(main.wifiP2pChannel, info);
		NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		main.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
				.putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, connected));
		idleMain();
	}

	/** Back from the Wi-Fi settings that image 6 opens, the receiver listens for the group. */
	static MainActivity wifiMenu() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		tap(main, R.id.imageView2, R.id.imageView6);
		assertEquals(Settings.ACTION_WIFI_IP_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		// Pausing and resuming plays the return from settings, after which the receiver hears the
		// broadcasts.
		controller.pause().resume();
		return main;
	}

	/** Job 11, the group owner: serves TCP 2903; the client's packets start and share the race. */
	@Test
	public void wifiGroupOwnerServesTheClient() throws Exception {
		MainActivity main = wifiMenu();
		groupFormed(main, true);
		assertEquals(3, MainActivity.connectionRole);
		// A real socket connects to the owner's server on loopback, as the client phone would.
		try (Socket client = new Socket(InetAddress.getLoopbackAddress(), 2903)) {
			waitFor(() -> "Connection SUCCESSFUL...!!!".equals(text(main, R.id.textView1)));
			OutputStream peer = client.getOutputStream();
			peer.write("Connected!".getBytes());
			waitFor(() -> screen(main) instanceof DragRaceView);
			// The same racer packet as over Bluetooth must fill the first slot here too.
			peer.write("40-12-21-8.5000".getBytes());
			waitFor(() -> DragRaceView.racers[0].flag);
			peerTimesShowOnEnding(main, peer);
			assertEquals("x-12.000-0.000-0.000", read(client.getInputStream(), 20));
		}
	}

	/** Job 11, the client: image 5 connects to the group owner, then starts both races. */
	@Test
	public void wifiClientConnectsToTheGroupOwner() throws Exception {
		MainActivity main = wifiMenu();
		// The test takes port 2903 itself, as the group owner, before the app tries it.
		try (ServerSocket owner = new ServerSocket(2903, 1, InetAddress.getLoopbackAddress())) {
			new TcpAcceptThread(new TcpConnection()).run(); // port taken: no server, no crash
			groupFormed(main, false);
			assertEquals(4, MainActivity.connectionRole);
			// Image 5 connects to the owner address from the group info; the accept below
			// completes it.
			tap(main, R.id.imageView5);
			try (Socket peer = owner.accept()) {
				waitFor(() -> "START!".equals(text(main, R.id.textView3)));
				// A second tap on image 5 sends Connected! and opens the race view.
				tap(main, R.id.imageView5);
				assertEquals("Connected!", read(peer.getInputStream(), 10));
				assertTrue(screen(main) instanceof DragRaceView);
			}
		}
	}

	static void deliver(Handler handler, String packet) {
		// Calls handleMessage directly with what 2; Arrays.copyOf pads the bytes with zeros to 23
		// like a read buffer, so the handlers must cope with trailing zeros. A null packet sends a
		// null object.
		handler.handleMessage(handler.obtainMessage(2, packet == null ? null : Arrays.copyOf(packet.getBytes(), 23)));
	}

	@Test
	public void bothHandlersReadStatusRacerAndResultPackets() {
		MainActivity main = startMain();
		// Both handlers must read the same packets the same way.
		Handler[] handlers = {new BluetoothConnection().handler, new TcpConnection().handler};
		for (Handler handler : handlers) {
			for (int i = 0; i < 4; i++) {
				// Fresh slots each round keep the first handler's results out of the second's
				// checks.
				DragRaceView.racers[i] = new RacerUpdate();
			}
			StartLights.yellowShown = false;
			// A message with no bytes reports the connection as made.
			deliver(handler, null);
			assertEquals("Connection SUCCESSFUL...!!!", text(main, R.id.textView1));
			deliver(handler, "yellow");
			assertTrue(StartLights.yellowShown);
			// Packets 40-12 through 44-16 fill slots 0 to 3 in turn and then wrap to slot 0.
			for (int i = 0; i < 5; i++) {
				deliver(handler, (40 + i) + "-" + (12 + i) + "-21-8.5");
			}
			assertEquals(16, DragRaceView.racers[0].count); // the fifth went round to slot 0
			// Slot 1 keeps the second packet, 41-13-21-8.5.
			assertEquals(41, DragRaceView.racers[1].tableIndex);
			assertEquals(21, DragRaceView.racers[1].curveCode);
			assertEquals(8.5f, DragRaceView.racers[1].distance, 0f);
			// The next slot is 1, so its count staying at 13 shows that both the three-field
			// packet and the non-numeric one are dropped.
			deliver(handler, "7-8-9");
			deliver(handler, "a-b-c-1.5");
			assertEquals(13, DragRaceView.racers[1].count);
			// The three times after x go to the three status texts as written.
			deliver(handler, "x-9.900-15.400-17.800");
			assertEquals("9.900", DragRaceView.statusText);
			assertEquals("15.400", DragRaceView.statusText2);
			assertEquals("17.800", DragRaceView.statusText3);
		}
	}

	@Test
	public void timedLightsSignalThePeerAndFollowingLightsShowWhatCame() {
		startMain();
		ByteArrayOutputStream peer = new ByteArrayOutputStream();
		// Capturing the Wi-Fi output collects every light name the client sends.
		MainActivity.wifiSession.output = peer;
		MainActivity.connectionRole = 4;
		DragRaceView.gear = "idling";
		DragRaceView.started = false;
		StartLights lights = new StartLights(Bitmap.createBitmap(90, 30, Bitmap.Config.ARGB_8888));
		// startTime is moved back instead of waiting: at once the lights show red, after 3.5
		// seconds yellow, after 6.5 seconds green.
		lights.startTime = System.currentTimeMillis();
		lights.draw(canvas);
		assertEquals(lights.redRegion, lights.sourceRect);
		lights.startTime -= 3500;
		lights.draw(canvas);
		assertEquals(lights.yellowRegion, lights.sourceRect);
		lights.startTime -= 3000;
		lights.draw(canvas);
		assertEquals(lights.greenRegion, lights.sourceRect);
		// Each light is sent once as it first shows, with no separators.
		assertEquals("redyellowgreen", peer.toString());
		assertTrue(DragRaceView.started && StartLights.greenTime > 0);

		// As role 3 the lights ignore the clock and follow the flags set by received packets.
		MainActivity.connectionRole = 3;
		DragRaceView.started = false;
		lights = new StartLights(Bitmap.createBitmap(90, 30, Bitmap.Config.ARGB_8888));
		StartLights.yellowShown = true;
		lights.draw(canvas);
		assertEquals(lights.yellowRegion, lights.sourceRect);
		// Showing yellow clears its flag and does not start the race; only green does.
		assertFalse(StartLights.yellowShown || DragRaceView.started);
		StartLights.greenShown = true;
		lights.draw(canvas);
		assertEquals(lights.greenRegion, lights.sourceRect);
		assertTrue(DragRaceView.started);
	}
}
