/*
 * Tests DragRaceView's rules directly: how stage, connection role and the quiz shift the gear
 * tables, how clutch loss treats gear 1 and higher gears, and how updateRacer takes peer racer
 * slots by count.
 */
package com.example.dragrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RaceRulesTest extends RaceTestBase {

	/**
	 * The first increment of a gear table, which the offsets change.
	 */
	static float step(Float[] curve) {
		return curve[1] - curve[0];
	}

	@Test
	public void gearTablesFollowStageRoleAndQuiz() {
		DragRaceView race = new DragRaceView(startMain());
		// At stage 0 gear 1 loses 0.0002 per step and gear 5 0.00001; the tables hold 286 and
		// 10137 entries.
		assertEquals(0.00131928f - 0.0002f, step(race.gear1Curve), 1e-7f);
		assertEquals(0.000150439f - 0.00001f, step(race.gear5Curve), 1e-7f);
		assertEquals(286, race.gear1Curve.length);
		assertEquals(10137, race.gear5Curve.length);

		Beginning.stage = 6;
		race.buildGearTables();
		// At stage 6 both offsets turn into gains.
		assertEquals(0.00131928f + 0.00025f, step(race.gear1Curve), 1e-7f);
		assertEquals(0.000150439f + 0.00001f, step(race.gear5Curve), 1e-7f);

		Beginning.stage = 4; // keeps gear 1's starting offset
		race.buildGearTables();
		assertEquals(0.00131928f + 0.0002f, step(race.gear1Curve), 1e-7f);

		// The quiz flag removes the offsets whatever the stage.
		QuizzActivity.handicapDisabled = true;
		race.buildGearTables();
		assertEquals(0.00131928f, step(race.gear1Curve), 1e-7f);
		assertEquals(0.000150439f, step(race.gear5Curve), 1e-7f);

		QuizzActivity.handicapDisabled = false;
		Beginning.stage = 0;
		MainActivity.connectionRole = 3;
		race.buildGearTables();
		// As role 3 at stage 0, gear 2's step is checked against 0.000770591.
		assertEquals(0.000770591f, step(race.gear2Curve), 1e-7f);
	}

	@Test
	public void clutchLossHoldsGearOneInZonesAndCostsHigherGearsTheOvershoot() {
		DragRaceView race = new DragRaceView(startMain());
		DragRaceView.gear = "Gear1";
		// Pairs of needle angle before and after in gear 1: 80 and 50 stay, 60 and 100 fall to
		// 56.25, 120 to 40 and 150 to 22.5, with no loss returned.
		float[][] zones = {{80, 80}, {100, 56.25f}, {60, 56.25f}, {120, 40}, {150, 22.5f}, {50, 50}};
		for (float[] zone : zones) {
			race.needleAngle = zone[0];
			assertEquals(0f, race.applyClutchLoss(), 0f);
			assertEquals(zone[1], race.needleAngle, 0f);
		}
		DragRaceView.gear = "Gear3";
		race.needleAngle = 150;
		race.clutchAngle = 160;
		// In gear 3 a clutch 10 past the needle returns a loss of 2.5, a quarter of it, and leaves
		// the needle.
		assertEquals(2.5f, race.applyClutchLoss(), 1e-5f);
		assertEquals(150f, race.needleAngle, 0f);
		race.clutchAngle = 150;
		assertEquals(0f, race.applyClutchLoss(), 0f);
		DragRaceView.gear = "idling";
		race.clutchAngle = 160;
		// Idling returns no loss even with the clutch past the needle.
		assertEquals(0f, race.applyClutchLoss(), 0f);
	}

	@Test
	public void racerCatchesUpFromASlotBehindTakesAnEqualOneAndWaitsForOneAhead() {
		DragRaceView race = new DragRaceView(startMain());
		RacerUpdate slot = DragRaceView.racers[0];
		slot.flag = true;
		slot.tableIndex = 100;
		slot.curveCode = 21;
		slot.distance = 10f;

		slot.count = 15; // ahead: not taken yet
		race.targetCount = 10;
		race.updateRacer();
		// A slot ahead is not taken: lastCount is 14, the index stays and the flag stays set.
		assertEquals(14, race.lastCount);
		assertEquals(0, race.racerIndex);
		assertTrue(slot.flag);

		slot.count = 8; // two ticks behind: stepped forward on gear 2's table
		race.updateRacer();
		// Two ticks from 8 to 10 add gear 2 steps at indexes 104 and 108, four per tick, to the
		// slot's 10; the slot is consumed and the next one is read next.
		assertEquals(10f + race.gear2Curve[104] + race.gear2Curve[108], race.racerDist, 1e-5f);
		assertEquals(108, race.tableIndex);
		assertFalse(slot.flag);
		assertFalse(race.largeJump);
		assertEquals(1, race.racerIndex);

		RacerUpdate next = DragRaceView.racers[1];
		next.flag = true;
		next.tableIndex = 200;
		next.curveCode = 30;
		next.distance = 42f;
		next.count = 10;
		DragRaceView.tick = 10; // equal to the tick count: taken as it is
		race.updateRacer();
		assertEquals(42f, race.racerDist, 0f);
		assertEquals(200, race.tableIndex);
		assertEquals(30, race.curveCode);
		assertEquals(2, race.racerIndex);

		DragRaceView.racers[2].count = 4; // more than three ticks behind
		DragRaceView.racers[2].curveCode = 11;
		DragRaceView.racers[2].distance = 0f;
		race.updateRacer();
		// Catching up over that many ticks is flagged as a large jump.
		assertTrue(race.largeJump);
	}
}
