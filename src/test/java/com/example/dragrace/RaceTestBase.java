package com.example.dragrace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yo.realdrags.dragrace.R;

/** Shared steps for the game's tests: the game keeps its state in statics, reset before each. */
@RunWith(RobolectricTestRunner.class)
public abstract class RaceTestBase {

	final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));

	@Before
	public void resetGame() {
		MainActivity.connectionRole = 0;
		MainActivity.championshipStage = 0;
		MainActivity.challengeMode = false;
		CarSprite.twinMode = false;
		Ending.relaunching = false;
		QuizzActivity.handicapDisabled = false;
		QuizzActivity.quizTaken = false;
		Beginning.stage = 0;
		Beginning.driverRating = 99.32f;
	}

	static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, next).setup().get();
	}

	static void tap(Activity activity, int... ids) {
		for (int id : ids) {
			activity.findViewById(id).performClick();
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void idleMain() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the activity shows: its layout's root, or the race view that replaced it. */
	static View screen(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The race view that MainActivity.startRace or loadRaceFile put on screen, its sounds loaded. */
	static DragRaceView raceView(Activity main) {
		DragRaceView race = (DragRaceView) screen(main);
		for (int sound : new int[] {R.raw.engine, R.raw.screech, R.raw.deacce, R.raw.broken}) {
			shadowOf(race.soundPool).notifyResourceLoaded(sound, true);
		}
		return race;
	}

	/** A touch with one pointer per x, y pair, pointer ids in order. */
	static void touch(DragRaceView race, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		race.onTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static void throttle(DragRaceView race, int action) {
		touch(race, action, race.throttleX + race.throttleWidth / 2f, race.throttleY + race.throttleHeight / 2f);
	}

	/**
	 * Finishes a race on the frame that sees it past its end, as RaceLoop leaves it: pace metres a
	 * tick, the given times.
	 */
	Ending finishRace(MainActivity main, DragRaceView race, float pace, float reaction, float quarterMile, float kilometre) {
		race.reactionTime = reaction;
		race.quarterMileTime = quarterMile;
		race.kmTime = kilometre;
		race.targetCount = 1200;
		for (int tick = 0; tick < 1200; tick++) {
			RaceDataSaver.sampleData[tick] = tick * pace;
		}
		race.accelTotal = MainActivity.quarterMileMode ? 530 : 1220;
		race.onDraw(canvas);
		return startNext(main, Ending.class);
	}
}
