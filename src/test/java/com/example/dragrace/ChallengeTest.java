/*
 * Exercises challenge mode end to end: three races recorded into one file and read back as three
 * parts, bad files turned away, imported and rated-driver challenges raced, and the final five-way
 * score and rating. Activities are chained with startNext, and static fields of MainActivity,
 * Ending, CarSprite and Beginning carry state from one activity to the next, so tests reset or set
 * those fields directly before each run.
 */
package com.example.dragrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import yo.realdrags.dragrace.R;

public class ChallengeTest extends RaceTestBase {

	/** Races the three parts of a challenge from race 1's start image; returns the last Ending. */
	Ending raceThree(MainActivity main) {
		tap(main, R.id.imageView5);
		Ending ending = finishRace(main, raceView(main), 1f, 0.3f, 12f, 0f);
		// Each part ends on Ending's button3, which starts the next MainActivity; the later parts
		// are entered by different image taps.
		tap(ending, R.id.button3);
		main = startNext(ending, MainActivity.class);
		tap(main, R.id.imageView5, R.id.imageView5);
		// finishRace's last two numbers come back in each saved part, 12 at index 1202 and the
		// final one at 1204, as the first test reads.
		ending = finishRace(main, raceView(main), 1f, 0.3f, 12f, 21f);
		tap(ending, R.id.button3);
		main = startNext(ending, MainActivity.class);
		tap(main, R.id.imageView6, R.id.imageView5);
		ending = finishRace(main, raceView(main), 1f, 0.3f, 12f, 21f);
		tap(ending, R.id.button3);
		return ending;
	}

	/** Job 7: three recorded races are saved as one challenge file, which reads back in three parts. */
	@Test
	public void recordedChallengeIsSavedAfterTheThirdRace() {
		Locale.setDefault(Locale.GERMANY); // a comma for the decimal point
		MainActivity main = startMain();
		tap(main, R.id.imageView3, R.id.imageView4, R.id.imageView4);
		raceThree(main);
		// The name keeps a point although the German locale is set above.
		File file = RaceFileTest.saved("Challenge54.0");
		assertTrue(file.exists());

		// The statics left by the three races are reset before a fresh activity reads the file.
		MainActivity.championshipStage = 0;
		main = startMain();
		MainActivity.challengeMode = true;
		// dataFilePath is set directly so loadRaceFile reads the file without going through the
		// picker.
		main.dataFilePath = Uri.fromFile(file).toString();
		main.loadRaceFile();
		String[] race3 = MainActivity.challengePartThree.split(",");
		// Each part has 1205 comma-separated values: 1200 samples followed by five times, the last
		// at index 1204.
		assertEquals(1205, race3.length);
		assertEquals(21f, Float.parseFloat(race3[1204]), 0f);
		assertEquals(12f, Float.parseFloat(MainActivity.challengePartOne.split(",")[1202]), 0f);
	}

	/** A picked file that can't be read, or holds fewer than three races, leads back to the menu. */
	@Test
	public void unreadableChallengeLeadsBackToTheChallengeMenu() throws Exception {
		MainActivity main = startMain();
		RaceDataSaver single = new RaceDataSaver(main);
		// This tag names a single-race file RaceDATA20.0000, which is readable but holds only one
		// race.
		RaceDataSaver.sessionTag = "20.0000";
		single.saveRaceData();
		File junk = File.createTempFile("junk", ".txt");
		tap(main, R.id.imageView3);
		// Both the one-race file and the empty temporary file must give the same toast and menu
		// text, with challenge mode left off.
		for (File file : new File[] {RaceFileTest.saved("RaceDATA20.0000"), junk}) {
			RaceFileTest.pick(main, Uri.fromFile(file));
			assertEquals("Race File could not be Read!", ShadowToast.getTextOfLatestToast());
			assertEquals("Import/Export a Challenge or Play a Rated Driver.", text(main, R.id.textView3));
			assertFalse(MainActivity.challengeMode);
		}
	}

	/** Job 8: an imported challenge is raced three times and scored. */
	@Test
	public void importedChallengeIsRacedAndScored() {
		MainActivity main = startMain();
		tap(main, R.id.imageView3);
		// The bundled carl.txt asset is picked as the challenge to import.
		RaceFileTest.pick(main, Uri.fromFile(new File("src/main/assets/carl.txt")));
		tap(main, R.id.imageView4);
		// The last Ending's button3 starts one more Ending, which shows the final score.
		Ending last = startNext(raceThree(main), Ending.class);
		assertEquals("0 :\t FINAL SCORE \t: 5", text(last, R.id.textView16));
		// Losing all five comparisons takes 7.5 from the starting rating of 99.32, and the result
		// is saved.
		assertEquals(99.32f - 7.5f, PreferenceManager.getDefaultSharedPreferences(last).getFloat("DriverRating", 0), 1e-4f);
	}

	/** Job 9: each rated driver shows a profile, then loads three races; faster with a higher rating. */
	@Test
	public void ratedDriversLoadTheirChallenges() {
		// Ten images, each a rated driver, ordered so that each loaded third part finishes faster
		// than the previous one.
		int[] images = {R.id.imageView1, R.id.imageView2, R.id.imageView9, R.id.imageView5, R.id.imageView10,
				R.id.imageView8, R.id.imageView6, R.id.imageView3, R.id.imageView4, R.id.imageView11};
		float slower = Float.MAX_VALUE;
		MainActivity main = null;
		for (int image : images) {
			MainActivity.championshipStage = 0;
			MainActivity.challengeMode = false;
			main = startMain();
			// The first tap on a driver's image only shows the profile; the second tap below loads
			// the three races.
			tap(main, R.id.imageView3, R.id.imageView5, image);
			assertTrue(text(main, R.id.textView3).contains("Rating:"));
			tap(main, image);
			assertEquals(1205, MainActivity.challengePartOne.split(",").length);
			assertEquals(1205, MainActivity.challengePartTwo.split(",").length);
			String[] race3 = MainActivity.challengePartThree.split(",");
			float kilometre = Float.parseFloat(race3[1204]);
			// Each kilometre time must be under 24 and below the previous driver's, so the list
			// runs from slowest to fastest.
			assertTrue(kilometre < slower && kilometre < 24);
			slower = kilometre;
		}
		// The last driver, left loaded by the loop, is raced and scored.
		tap(main, R.id.imageView4);
		Ending last = startNext(raceThree(main), Ending.class);
		assertTrue(text(last, R.id.textView15).startsWith("Your New Rating: "));
	}

	/**
	 * Builds an Ending straight from static inputs: you holds the player's five results and them
	 * the opponent's, whose last three go to raceTimes indices 1200, 1202 and 1204. The two arrays
	 * are compared index by index, five comparisons in all.
	 */
	static Ending score(float[] you, float[] them) {
		MainActivity.challengeMode = true;
		MainActivity.championshipStage = 3;
		CarSprite.twinMode = true;
		Ending.relaunching = true;
		Ending.firstQm = you[0];
		Ending.secondOneK = you[1];
		Ending.rt = you[2];
		Ending.qm = you[3];
		Ending.oneK = you[4];
		Ending.opponentFirstQm = them[0];
		Ending.opponentSecondOneK = them[1];
		MainActivity.raceTimes = new float[1205];
		MainActivity.raceTimes[1200] = them[2];
		MainActivity.raceTimes[1202] = them[3];
		MainActivity.raceTimes[1204] = them[4];
		return Robolectric.setupActivity(Ending.class);
	}

	@Test
	public void finalScoreCountsWinsAndRatesByBand() {
		// Lower wins each comparison: 10 beats 11, 17 beats 18, 0.2 beats 0.3, 9 beats 10 and 18
		// beats 19, so 3 to 2 and a rise of 33.9.
		Ending ending = score(new float[] {10, 18, 0.2f, 10, 18}, new float[] {11, 17, 0.3f, 9, 19});
		assertEquals("3 :\t FINAL SCORE \t: 2", text(ending, R.id.textView16));
		assertEquals(99.32f + 33.9f, Beginning.driverRating, 1e-4f);
		// The new rating is also saved under DriverRating.
		assertEquals(Beginning.driverRating, PreferenceManager.getDefaultSharedPreferences(ending).getFloat("DriverRating", 0), 0f);

		Beginning.driverRating = 99.32f; // a loss by less than a second in all is halved
		// Here the player wins only the last two, 12 against 12.5 and 20 against 20.5, a 2 to 3
		// loss.
		score(new float[] {12, 20, 0.5f, 12, 20}, new float[] {11.9f, 19.9f, 0.4f, 12.5f, 20.5f});
		assertEquals(99.32f - 6.25f / 2, Beginning.driverRating, 1e-4f);

		Beginning.driverRating = 99.32f; // ties go to the opponent; 53 s or less on average costs nothing
		// Equal results on all five give the opponent every point.
		ending = score(new float[] {10, 16, 0.3f, 10, 16}, new float[] {10, 16, 0.3f, 10, 16});
		assertEquals("0 :\t FINAL SCORE \t: 5", text(ending, R.id.textView16));
		assertEquals(99.32f, Beginning.driverRating, 1e-4f);
	}
}
