/*
 * Tests saving and loading race files: a good finished race is exported encrypted and a slow one
 * refused, a saved race loads through the picker and runs as a ghost car, and unreadable files
 * leave the data and screen as they were. saved builds the path the game writes to and pick
 * answers its file chooser, so the tests follow the same path and picker flow as the game.
 */
package com.example.dragrace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import yo.realdrags.dragrace.R;

public class RaceFileTest extends RaceTestBase {

	/**
	 * The game's path is the name plus day and month under YoRacing on external storage; Calendar
	 * months start at 0, hence the plus one, and neither number is zero-padded.
	 */
	static File saved(String name) {
		Calendar today = Calendar.getInstance();
		return new File(Environment.getExternalStorageDirectory() + "/YoRacing",
				name + "_" + today.get(Calendar.DAY_OF_MONTH) + "_" + (today.get(Calendar.MONTH) + 1) + ".txt");
	}

	/** Answers the game's file picker with the given file. */
	static void pick(MainActivity main, Uri file) {
		// A resolvable activity for GET_CONTENT of type text/dat lets the game's picker request
		// start.
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "files";
		picker.activityInfo.name = "files.Picker";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("text/dat"), picker);
		tap(main, R.id.imageView6);
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		// The chosen URI comes back as RESULT_OK data, as from a real picker.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(file));
	}

	/** Job 5: a good single race exports an encrypted file; a poor one only says so. */
	@Test
	public void exportSavesAGoodRaceOnly() throws Exception {
		MainActivity main = startMain();
		tap(main, R.id.imageView1, R.id.imageView4, R.id.imageView5);
		Ending ending = finishRace(main, raceView(main), 1f, 0.3f, 12.3456f, 0f);
		assertEquals(View.VISIBLE, ending.findViewById(R.id.button1).getVisibility());
		tap(ending, R.id.button1);
		File file = saved("RaceDATA12.3456");
		// The file is whole 16-byte blocks and longer than 1205 values of two bytes each.
		assertTrue(file.length() % 16 == 0 && file.length() > 1205 * 2);

		main = startMain();
		tap(main, R.id.imageView1, R.id.imageView5, R.id.imageView5);
		// A 25-second race is too slow to share, so no file appears.
		ending = finishRace(main, raceView(main), 0.5f, 0.3f, 14f, 25f);
		tap(ending, R.id.button1);
		assertEquals("Performance Not Good Enough to Share!", ShadowToast.getTextOfLatestToast().trim());
		assertTrue(!saved("RaceDATA25.0000").exists());

		file.delete();
		file.getParentFile().delete();
		// A plain file where the folder belongs makes saving fail with a toast.
		file.getParentFile().createNewFile(); // a file where the folder should be
		new RaceDataSaver(ending).saveRaceData();
		assertEquals("Race could not be Saved!", ShadowToast.getTextOfLatestToast());
	}

	/** Job 6: a saved race loads through the picker and races as a ghost beside the player. */
	@Test
	public void savedRaceRacesAsAGhost() throws Exception {
		MainActivity main = startMain();
		RaceDataSaver saver = new RaceDataSaver(main);
		for (int tick = 0; tick < 1200; tick++) {
			// 1200 samples 1.1 apart, followed by five times at indices 1200 to 1204.
			RaceDataSaver.sampleData[tick] = tick * 1.1f;
		}
		float[] times = {0.25f, 3.5f, 10.5f, 16.25f, 19.75f};
		System.arraycopy(times, 0, RaceDataSaver.sampleData, 1200, 5);
		// The tag gives the file name RaceDATA19.7500.
		RaceDataSaver.sessionTag = "19.7500";
		saver.saveRaceData();
		float[] race1 = RaceDataSaver.sampleData.clone();

		tap(main, R.id.imageView1);
		Uri picked = Uri.parse("content://media/external/file/7"); // as the content and media pickers answer
		// The content resolver serves the saved file's bytes for that URI.
		shadowOf(main.getContentResolver()).registerInputStream(picked, new FileInputStream(saved("RaceDATA19.7500")));
		pick(main, picked);
		// All 1205 values come back unchanged, and ghost mode is on.
		assertArrayEquals(race1, MainActivity.raceTimes, 0f);
		assertTrue(CarSprite.twinMode);
		DragRaceView race = raceView(main);
		int ghostStart = race.effects.twinCarRect.left;
		race.onDraw(canvas);
		throttle(race, MotionEvent.ACTION_DOWN);
		race.lights.startTime -= 6100; // the six seconds of start lights
		race.onDraw(canvas);
		// Waits for the race loop to reach 50 ticks so the ghost has had time to move.
		while (race.targetCount < 50) {
			Thread.sleep(20);
		}
		assertNotEquals(ghostStart, race.effects.twinCarRect.left);

		Ending ending = finishRace(main, race, 1f, 0.3f, 11f, 20f);
		// Ending shows the ghost's times at 1202 and 1204 with four decimals in the default
		// locale.
		assertEquals(String.format("%.4f", 10.5f), text(ending, R.id.textView12));
		assertEquals(String.format("%.4f", 19.75f), text(ending, R.id.textView14));
	}

	@Test
	public void unreadableFileLeavesTheRaceDataAsItWas() throws Exception {
		MainActivity main = startMain();
		// A marker that a successful load would overwrite.
		MainActivity.raceTimes[7] = 7f;
		File junk = File.createTempFile("junk", ".txt");
		try (FileOutputStream out = new FileOutputStream(junk)) {
			out.write("not a race".getBytes());
		}
		tap(main, R.id.imageView1);
		View menu = main.findViewById(R.id.imageView1);
		pick(main, Uri.fromFile(junk));
		assertEquals(7f, MainActivity.raceTimes[7], 0f);
		// The same view instance shows the content view was not replaced.
		assertSame(menu, main.findViewById(R.id.imageView1));
	}
}
