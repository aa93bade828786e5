/*
 * Tests the menus: an upgrade unlocks the next stage only in order and above a rating threshold,
 * the quiz answer sets the handicap once, and the info image opens a web page.
 */
package com.example.dragrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import yo.realdrags.dragrace.R;

public class MenuTest extends RaceTestBase {

	/** Job 2: the next upgrade in order, above its threshold, raises the stage and saves it. */
	@Test
	public void upgradeUnlocksTheNextStage() {
		Beginning beginning = Robolectric.setupActivity(Beginning.class);
		tap(beginning, R.id.button2);
		Upgrades upgrades = startNext(beginning, Upgrades.class);
		// 152 clears the first upgrade's threshold.
		Beginning.driverRating = 152f;
		tap(upgrades, R.id.imageView1, R.id.button1);
		assertEquals(1, Beginning.stage);
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(upgrades).getInt("Stage", 0));
		assertEquals(Beginning.class.getName(), shadowOf(upgrades).getNextStartedActivity().getComponent().getClassName());
		assertTrue(upgrades.isFinishing()); // back can't return to its freed images
	}

	@Test
	public void upgradesSkipNoStageAndNeedMoreThanTheThreshold() {
		Upgrades upgrades = Robolectric.setupActivity(Upgrades.class);
		// 151 is not enough for image 1.
		Beginning.driverRating = 151f;
		tap(upgrades, R.id.imageView1);
		upgrades.unlockNextStage();
		assertEquals(0, Beginning.stage);
		Beginning.driverRating = 1000f;
		// Image 3 is not the next upgrade at stage 0, so even 1000 leaves the stage alone.
		tap(upgrades, R.id.imageView3);
		upgrades.unlockNextStage();
		assertEquals(0, Beginning.stage);
		// From stage 5 image 6 is next in order and lifts the stage to 6.
		Beginning.stage = 5;
		tap(upgrades, R.id.imageView6);
		upgrades.unlockNextStage();
		assertEquals(6, Beginning.stage);
	}

	/** Job 3: the right answer drops the stage offsets from the gear tables. */
	@Test
	public void rightQuizAnswerDropsTheHandicap() {
		Beginning beginning = Robolectric.setupActivity(Beginning.class);
		tap(beginning, R.id.button3);
		QuizzActivity quiz = startNext(beginning, QuizzActivity.class);
		tap(quiz, R.id.button2);
		assertTrue(QuizzActivity.handicapDisabled);
		assertTrue(QuizzActivity.quizTaken);
		assertTrue(quiz.isFinishing());
		DragRaceView race = new DragRaceView(startMain());
		// Gear 1's first step is the plain 0.00131928, not stage 0's value, which is 0.0002 lower.
		assertEquals(0.00131928f, race.gear1Curve[1] - race.gear1Curve[0], 1e-7f);
	}

	@Test
	public void wrongQuizAnswerKeepsTheHandicapAndATakenQuizChangesNothing() {
		QuizzActivity quiz = Robolectric.setupActivity(QuizzActivity.class);
		tap(quiz, R.id.button1);
		assertFalse(QuizzActivity.handicapDisabled);
		assertTrue(QuizzActivity.quizTaken);
		// A second quiz activity sees quizTaken still set, shows the notice and ignores even the
		// right answer.
		quiz = Robolectric.setupActivity(QuizzActivity.class);
		assertTrue(text(quiz, R.id.textView1).startsWith("Quiz already taken"));
		tap(quiz, R.id.button2);
		assertFalse(QuizzActivity.handicapDisabled);
	}

	/** Job 12: the info image opens the game's page. */
	@Test
	public void infoOpensThePage() {
		MainActivity main = startMain();
		tap(main, R.id.imageView7);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// Only the https scheme of the page is checked.
		assertTrue(page.getData().toString().startsWith("https://"));
	}
}
