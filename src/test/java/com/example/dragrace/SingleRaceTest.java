/*
 * Drives one quarter-mile race through the real screens under Robolectric: menu taps, the start
 * lights, a throttle launch and three shifts, until the race lets go of its lights, then checks
 * that Ending shows the reaction and quarter-mile times to four decimals. The test waits with real
 * sleeps for the lights, the needle and the race end. shift turns each gear change into raw
 * touches on the clutch and the lever.
 */
package com.example.dragrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;

import yo.realdrags.dragrace.R;

public class SingleRaceTest extends RaceTestBase {

	/** Job 4: a quarter mile from the menu, through the lights, a launch and a shift, to Ending. */
	@Test
	public void quarterMileRaceRunsToEnding() throws Exception {
		MainActivity main = startMain();
		tap(main, R.id.imageView1, R.id.imageView4, R.id.imageView5);
		DragRaceView race = raceView(main);
		race.onDraw(canvas);
		// A press and release before green must leave the car idling.
		throttle(race, MotionEvent.ACTION_DOWN);
		throttle(race, MotionEvent.ACTION_UP);
		assertEquals("idling", DragRaceView.gear);
		race.onDraw(canvas);
		assertEquals(race.lights.redRegion, race.lights.sourceRect);
		// Redraws every 100 ms until the start flag flips.
		while (!DragRaceView.started) {
			Thread.sleep(100);
			race.onDraw(canvas);
		}
		assertEquals(race.lights.greenRegion, race.lights.sourceRect);
		throttle(race, MotionEvent.ACTION_DOWN);
		assertEquals("Gear1", DragRaceView.gear);
		// Gears 1 to 3 each shift up once, so the car ends in Gear4.
		for (int gear = 1; gear < 4; gear++) {
			// Each shift waits for the needle to reach 150.
			while (race.needleAngle < 150) {
				Thread.sleep(20);
			}
			shift(race, gear);
			assertEquals("Gear" + (gear + 1), DragRaceView.gear);
		}
		float reached = 0;
		// Distance must never fall between frames.
		while (race.lights != null) { // endRace lets go of the lights
			assertTrue(race.accelTotal >= reached);
			reached = race.accelTotal;
			race.onDraw(canvas);
			Thread.sleep(20);
		}
		assertTrue(race.accelTotal > 500);
		Ending ending = startNext(main, Ending.class);
		assertNotEquals(0f, race.quarterMileTime);
		assertEquals(String.format("%.4f", race.reactionTime), text(ending, R.id.textView5));
		assertEquals(String.format("%.4f", race.quarterMileTime), text(ending, R.id.textView7));
	}

	/** Releases the throttle, holds the clutch and drags the lever through the gate into the next gear. */
	static void shift(DragRaceView race, int gear) {
		GearControls lever = race.shifter;
		float[][] gates = {
				{lever.knobZone1Left, lever.knobZone1Top, lever.knob1SlotLeft, lever.knob1SlotTop},
				{lever.knobZone2Left, lever.knobZone2Top, lever.knob2Left, lever.knob2Top},
				{lever.knobZone3Left, lever.knobZone3Top, lever.knob2SlotLeft, lever.knob2SlotTop},
				{lever.knobZone4Left, lever.knobZone4Top, lever.knob3Left, lever.knob3Top}};
		// Gear 1 takes row 0: the zone corner where the knob is grabbed, then the slot corner it
		// is dropped on, each offset 2 pixels inward.
		float[] gate = gates[gear - 1];
		float clutchX = race.clutchX + race.clutchWidth / 2f, clutchY = race.clutchY + race.clutchHeight / 2f;
		throttle(race, MotionEvent.ACTION_UP);
		touch(race, MotionEvent.ACTION_DOWN, clutchX, clutchY);
		// The lever pointer goes down as index 1 while the clutch stays held as index 0.
		touch(race, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), clutchX, clutchY, gate[0] + 2, gate[1] + 2);
		touch(race, MotionEvent.ACTION_MOVE, clutchX, clutchY, gate[0] + 2, gate[1] + 2);
		touch(race, MotionEvent.ACTION_MOVE, clutchX, clutchY, gate[2] + 2, gate[3] + 2);
		touch(race, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), clutchX, clutchY, gate[2] + 2, gate[3] + 2);
		touch(race, MotionEvent.ACTION_UP, clutchX, clutchY);
		throttle(race, MotionEvent.ACTION_DOWN);
	}
}
