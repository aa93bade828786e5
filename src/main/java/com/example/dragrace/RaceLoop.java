/*
 * Runs the game tick, aiming at 20 ms per pass, for as long as view.pointerDown stays true. Each
 * pass first moves the rev needle, the engine rate, the engine sound and gearSteps, depending on
 * whether a throttle pointer is held. Once the race has started it adds distance from the current
 * gear's curve table. When connected, it also sends local state to the peer and replays the
 * opponent's distance from the racers ring that MessageHandler fills. It then records samples and
 * shifts the player or twin car rects by the distance gap, records milestone times and sleeps out
 * the rest of the tick. All state lives on the view and in static fields that other threads also
 * touch.
 */
package com.example.dragrace;

import android.util.Log;

import java.util.Locale;

class RaceLoop implements Runnable {
    final DragRaceView view;

    RaceLoop(DragRaceView raceView) { view = raceView; }

    @Override
    public void run() {

        long beginTime;
        long timeDiff;

        // pointerDown is checked once per tick, so clearing it, as SurfaceCallback does, ends the
        // loop after the current pass.
        while(view.pointerDown) {

            beginTime = System.currentTimeMillis();

            // -1 means no throttle finger is down, and any other id counts as held.
            if (view.throttlePointerId != -1) {

                /** RPM increase phase **/
                view.throttleLevel = 1f;
                view.soundPool.setVolume(view.engineStreamId, view.throttleLevel, view.throttleLevel);
                // loadRequired becomes the last digit of limitCode, which is sent to the peer: 1
                // on throttle, 0 off.
                view.loadRequired = 1;

                // Below 157.705 the needle, the engine rate and gearSteps all rise. Above it, only
                // the needle and gearSteps rise, so the engine pitch stops climbing.
                if (view.needleAngle <= 157.705F) {
                    view.needleAngle += view.decAcce;
                    view.engineRate += view.acce;
                    view.gearSteps += 4;
                } else if (view.needleAngle > 157.705 && view.needleAngle < 180F) {
                    view.needleAngle += view.decAcce;
                    view.gearSteps += 4;
                    // A step that reaches 180 is undone and the rate is pinned at 2.0, so the
                    // needle hovers just under 180. For example, with decAcce 2 a needle at 179
                    // goes to 181 and is set back to 179.
                    if (view.needleAngle >= 180F) {
                        view.needleAngle -= view.decAcce;
                        view.gearSteps -= 4;
                        view.engineRate = 2.0F;
                    }
                }

                // The rate is applied only while the engine sound is active, and the deceleration
                // stream gets its rate in the off-throttle branch.
                if (view.soundState.equals("engine")) {
                    view.soundPool.setRate(view.engineStreamId, view.engineRate);
                }

            } else if (view.throttlePointerId == -1) {

                /** RPM decrease phase **/
                view.loadRequired = 0;
                // Off throttle the needle falls by decAcce/4 per tick once started, and by a
                // further full decAcce before the start. With decAcce 2 that is 0.5 per tick
                // racing and 2.5 per tick idling.
                if (view.needleAngle <= 157.705F && view.needleAngle > 22.5F) {
                    if(!DragRaceView.started) {
                        view.needleAngle -= view.decAcce;
                        view.engineRate -= view.acce;
                    }
                    view.needleAngle -= view.decAcce / 4F;
                    view.engineRate -= view.acce / 4F;
                    view.gearSteps--;
                    if(view.gearSteps < 0)
                        view.gearSteps = 0;


                    // Volume fades by 0.001 per tick, about 0.05 per second, so it takes about 900
                    // ticks (18 s) to go from 1.0 to 0.1. At 0.1 or below only the field is set to
                    // 0.2 and the SoundPool volume is not touched here.
                    if (view.throttleLevel > 0.1F) {
                        view.throttleLevel -= 0.001F;
                        view.soundPool.setVolume(view.engineStreamId, view.throttleLevel, view.throttleLevel);
                    } else view.throttleLevel = 0.2F;

                } else if (view.needleAngle > 157.705F) {
                    if(!DragRaceView.started)
                    view.needleAngle -= view.decAcce;
                    view.needleAngle -= view.decAcce / 4F;

                    view.gearSteps--;
                } else if (view.needleAngle <= 22.5F) {
                    view.needleAngle = 22.5F;
                    view.engineRate = 0.5F;
                    view.gearSteps = 0;
                }

                if (view.soundState.equals("deAcce")) {
                    view.soundPool.setRate(view.deAcceStreamId, view.engineRate);
                }
            }

            // All physics calcs (state change) begin here.

            if (DragRaceView.started) {
            // elapsedTime advances only inside this block, so it must already be nonzero for the
            // physics to begin.
            if (view.elapsedTime != 0.0F) {
                // Each gear adds its curve entry at gearSteps to accelTotal, with the index capped
                // at the table's last used entry (285, 836, 1796, 4044 or 10136). In first gear,
                // gearSteps 300 adds gear1Curve[285]. A gearCode outside 1 to 5 adds nothing.
                if(view.gearCode == 1) {
                    // First gear Physics...
                    if (view.gearSteps < 285) {
                        view.accelTotal += view.gear1Curve[view.gearSteps];
                    } else {
                        view.accelTotal += view.gear1Curve[285];
                    }
                } else if(view.gearCode == 2) {
                    // Second gear Physics...
                    if (view.gearSteps < 836) {
                        view.accelTotal += view.gear2Curve[view.gearSteps];
                    } else {
                        view.accelTotal += view.gear2Curve[836];
                    }
                }
                else if(view.gearCode == 3) {
                    // Third gear Physics...
                    if (view.gearSteps < 1796) {
                        view.accelTotal += view.gear3Curve[view.gearSteps];
                    } else {
                        view.accelTotal += view.gear3Curve[1796];
                    }
                }
                else if(view.gearCode == 4) {
                    // Fourth gear Physics...
                    if (view.gearSteps < 4044) {
                        view.accelTotal += view.gear4Curve[view.gearSteps];
                    } else {
                        view.accelTotal += view.gear4Curve[4044];
                    }
                }
                else if(view.gearCode == 5) {
                    // Fifth gear Physics...
                    if (view.gearSteps < 10136) {
                        view.accelTotal += view.gear5Curve[view.gearSteps];
                    } else {
                        view.accelTotal += view.gear5Curve[10136];
                    }
                }

                // Converting m/sec to km/hr.
        view.speedValue = view.needleAngle * view.gearDecay * 3.6F;

                // Advance the race time by one 20 ms tick.
                view.elapsedTime += 0.02F;
            }

            // A positive connectionRole means a multiplayer link: roles 1 and 2 send over
            // Bluetooth and 3 and up over Wi-Fi.
            if(MainActivity.connectionRole > 0){

                // Send the state on a gear/throttle change or when crossing a gear's shift window.
                if(view.limitCode != (byte)(view.gearCode * 10 + view.loadRequired)
                        || view.loadRequired == 1 && ((view.gearSteps >= 8200 && view.gearSteps <= 8203) ||
                            (view.gearSteps >= 3364 && view.gearSteps <= 3367) ||
                            (view.gearSteps >= 1464 && view.gearSteps <= 1467) ||
                            (view.gearSteps >= 604 && view.gearSteps <= 607))){
                        // limitCode packs gear and throttle as gear*10 + load, so third gear on
                        // throttle is 31. limitCode is updated even before the start, so earlier
                        // changes are absorbed without being sent.
                        view.limitCode = (byte)(view.gearCode * 10 + view.loadRequired);
                        // The fields follow MessageHandler's order (tableIndex, count, curveCode,
                        // distance), for example "604-151-11-12.3456". Locale.US keeps a '.'
                        // decimal point so Float.parseFloat accepts it.
                        String message = Integer.toString(view.gearSteps) + "-" + Integer.toString(view.targetCount+1) + "-" + Byte.toString(view.limitCode) + "-" + String.format(Locale.US, "%.4f", view.accelTotal);

                        if(DragRaceView.started) {
                            if (MainActivity.connectionRole < 3)
                                MainActivity.bluetoothSession.send(message);
                            else if (MainActivity.connectionRole > 2)
                                MainActivity.wifiSession.send(message);

                            view.clientBusy = false;
                        }
                }

                // A new slot is taken from the ring only when no slot is pending, and tick is set
                // to the remote count before updateRacer runs.
                if(DragRaceView.racers[view.racerIndex].flag && !view.serverPending) {
                    DragRaceView.tick = DragRaceView.racers[view.racerIndex].count;
                    view.serverPending = true;
                    view.updateRacer();
                }

                // When lastCount equals targetCount, the pending slot is adopted. Index, curve and
                // distance snap to the remote values, the slot's flag is cleared, and racerIndex
                // moves round the four slots.
                if(view.lastCount == view.targetCount) {
                    view.tableIndex = DragRaceView.racers[view.racerIndex].tableIndex;
                    view.curveCode = DragRaceView.racers[view.racerIndex].curveCode;
                    view.racerDist = DragRaceView.racers[view.racerIndex].distance;
                    view.serverPending = false;
                    DragRaceView.racers[view.racerIndex].flag = false;
                    view.racerIndex++;
                    if(view.racerIndex == 4) view.racerIndex = 0;
                    view.lastCount = 0;
                } else {
                    // Otherwise the opponent is dead-reckoned with the local rules. A code ending
                    // in 1 (throttle) advances tableIndex by 4, and one ending in 0 steps it back
                    // by 1. racerDist adds the same gear table with the same caps, and an unknown
                    // code leaves it unchanged.
                    if(view.curveCode == 11) {
                        view.tableIndex += 4;
                        if(view.tableIndex <= 285)
                            view.racerDist += view.gear1Curve[view.tableIndex];
                        else if(view.tableIndex > 285) {
                            view.racerDist += view.gear1Curve[285];
                            // Past the cap the index is clamped (332, 974, 2093, 4714 or 11824).
                            // For example, code 21 at 835 becomes 839 and adds gear2Curve[836].
                            if(view.tableIndex >= 332)
                                view.tableIndex = 332;
                        }
                    } else if(view.curveCode == 10) {
                        view.tableIndex--;
                        // An index that falls below zero is held at 0 and still adds the first
                        // entry.
                        if(view.tableIndex < 0) {
                            view.tableIndex = 0;
                            view.racerDist += view.gear1Curve[view.tableIndex];
                        } else if(view.tableIndex <= 285)
                            view.racerDist += view.gear1Curve[view.tableIndex];
                        else if(view.tableIndex > 285)
                            view.racerDist += view.gear1Curve[285];
                    } else if(view.curveCode == 21) {
                        view.tableIndex += 4;
                        if(view.tableIndex <= 836)
                            view.racerDist += view.gear2Curve[view.tableIndex];
                        else if(view.tableIndex > 836) {
                            view.racerDist += view.gear2Curve[836];
                            if(view.tableIndex >= 974)
                                view.tableIndex = 974;
                        }
                    } else if(view.curveCode == 20) {
                        view.tableIndex--;
                        if(view.tableIndex < 0) {
                            view.tableIndex = 0;
                            view.racerDist += view.gear2Curve[view.tableIndex];
                        } else if(view.tableIndex <= 836)
                            view.racerDist += view.gear2Curve[view.tableIndex];
                    else if(view.tableIndex > 836)
                        view.racerDist += view.gear2Curve[836];
                    } else if(view.curveCode == 31) {
                        view.tableIndex += 4;
                        if(view.tableIndex <= 1796)
                            view.racerDist += view.gear3Curve[view.tableIndex];
                        else if(view.tableIndex > 1796) {
                            view.racerDist += view.gear3Curve[1796];
                            if(view.tableIndex >= 2093)
                                view.tableIndex = 2093;
                        }
                    } else if(view.curveCode == 30) {
                        view.tableIndex--;
                        if(view.tableIndex < 0) {
                            view.tableIndex = 0;
                            view.racerDist += view.gear3Curve[view.tableIndex];
                        } else if(view.tableIndex <= 1796)
                            view.racerDist += view.gear3Curve[view.tableIndex];
                        else if(view.tableIndex > 1796)
                            view.racerDist += view.gear3Curve[1796];
                    } else if(view.curveCode == 41) {
                        view.tableIndex += 4;
                        if(view.tableIndex <= 4044)
                            view.racerDist += view.gear4Curve[view.tableIndex];
                        else if(view.tableIndex > 4044) {
                            view.racerDist += view.gear4Curve[4044];
                            if(view.tableIndex >= 4714)
                                view.tableIndex = 4714;
                        }
                    } else if(view.curveCode == 40) {
                        view.tableIndex--;
                        if(view.tableIndex < 0) {
                            view.tableIndex = 0;
                            view.racerDist += view.gear4Curve[view.tableIndex];
                        } else if(view.tableIndex <= 4044)
                            view.racerDist += view.gear4Curve[view.tableIndex];
                        else if(view.tableIndex > 4044)
                            view.racerDist += view.gear4Curve[4044];
                    } else if(view.curveCode == 51) {
                        view.tableIndex += 4;
                        if(view.tableIndex <= 10136)
                            view.racerDist += view.gear5Curve[view.tableIndex];
                        else if(view.tableIndex > 10136) {
                            view.racerDist += view.gear5Curve[10136];
                            if(view.tableIndex >= 11824)
                                view.tableIndex = 11824;
                        }
                    } else if(view.curveCode == 50) {
                        view.tableIndex--;
                        if(view.tableIndex < 0) {
                            view.tableIndex = 0;
                            view.racerDist += view.gear5Curve[view.tableIndex];
                        } else if(view.tableIndex <= 10136)
                            view.racerDist += view.gear5Curve[view.tableIndex];
                        else if(view.tableIndex > 10136)
                            view.racerDist += view.gear5Curve[10136];
                    }
                }
            }

            // Only the first 1200 ticks, 24 s at 20 ms, are sampled. targetCount counts every
            // tick, including those before the start, and then stays at 1200.
            if(view.targetCount < 1200) {
                RaceDataSaver.sampleData[view.targetCount] = view.accelTotal;
                view.targetCount++;
                if(view.targetCount == 1200) {
                    Log.e("SAD Thread", "Conter: " + view.targetCount);
                    Log.e("SAD", "Power: |" + view.engineRate);
                }
            }
            // Twin mode draws the opponent. It uses the live racerDist when connected, otherwise
            // the recorded raceTimes at the previous tick. targetCount is at least 1 here because
            // the step above has run.
            if(CarSprite.twinMode) {
                float racerDistance;
                if (MainActivity.connectionRole > 0)
                    racerDistance = view.racerDist;
                else {
                    racerDistance = MainActivity.raceTimes[view.targetCount - 1];
                    // In quarter-mile mode a zero entry after tick 2 means the recording has
                    // ended. The last nonzero value is latched so the ghost stays at its finish
                    // for every later tick.
                    if(MainActivity.quarterMileMode && racerDistance == 0 && view.targetCount > 2) {
                            if(MainActivity.raceTimes[view.targetCount - 2] > 0)
                                view.ghostFinalDistance = MainActivity.raceTimes[view.targetCount - 2];
                    }
                    if(view.ghostFinalDistance != 0)
                        racerDistance = view.ghostFinalDistance;
                }

                // The gap in metres times unitScale gives pixels, and shiftCount holds the last
                // tick's gap so only the change is applied. A 2.5 m gap at unitScale 40 gives 100
                // px, and a previous value of 96 gives a delta of 4.
                int shiftDistance = (int) ((view.accelTotal - racerDistance)*view.unitScale);

                // When ahead, a growing gap moves the twin back once the player's right edge
                // reaches roadLength. A shrinking gap moves the twin while the player is at the
                // left edge (30 or less). Otherwise the player car moves. When behind, only the
                // twin moves, and a zero gap moves nothing.
                if (shiftDistance > 0) {
                    int shiftDelta = shiftDistance - view.shiftCount;
                    if(shiftDelta > 0 && view.effects.carRect.right >= view.roadLength) {
                        view.effects.twinCarRect.left -= shiftDelta;
                        view.effects.twinCarRect.right -= shiftDelta;
                        view.effects.twinShadowRect.left -= shiftDelta;
                        view.effects.twinShadowRect.right -= shiftDelta;
                        view.effects.twinWheelRectA.left -= shiftDelta;
                        view.effects.twinWheelRectA.right -= shiftDelta;
                        view.effects.twinWheelRectB.left -= shiftDelta;
                        view.effects.twinWheelRectB.right -= shiftDelta;
                        view.effects.twinTyreRectA.left -= shiftDelta;
                        view.effects.twinTyreRectA.right -= shiftDelta;
                        view.effects.twinTyreRectB.left -= shiftDelta;
                        view.effects.twinTyreRectB.right -= shiftDelta;
                   } else if(shiftDelta < 0 && view.effects.carRect.left <= 30) {
                        view.effects.twinCarRect.left -= shiftDelta;
                        view.effects.twinCarRect.right -= shiftDelta;
                        view.effects.twinShadowRect.left -= shiftDelta;
                        view.effects.twinShadowRect.right -= shiftDelta;
                        view.effects.twinWheelRectA.left -= shiftDelta;
                        view.effects.twinWheelRectA.right -= shiftDelta;
                        view.effects.twinWheelRectB.left -= shiftDelta;
                        view.effects.twinWheelRectB.right -= shiftDelta;
                        view.effects.twinTyreRectA.left -= shiftDelta;
                        view.effects.twinTyreRectA.right -= shiftDelta;
                        view.effects.twinTyreRectB.left -= shiftDelta;
                        view.effects.twinTyreRectB.right -= shiftDelta;
                   } else {
                        view.effects.carRect.left += shiftDelta;
                        view.effects.carRect.right += shiftDelta;
                        view.effects.shadowRect.left += shiftDelta;
                        view.effects.shadowRect.right += shiftDelta;
                        view.effects.wheelRectA.left += shiftDelta;
                        view.effects.wheelRectA.right += shiftDelta;
                        view.effects.wheelRectB.left += shiftDelta;
                        view.effects.wheelRectB.right += shiftDelta;
                        view.effects.tyreRectA.left += shiftDelta;
                        view.effects.tyreRectA.right += shiftDelta;
                        view.effects.tyreRectB.left += shiftDelta;
                        view.effects.tyreRectB.right += shiftDelta;
                    }
                } else if (shiftDistance < 0) {
                    int shiftDelta = shiftDistance - view.shiftCount;
                    view.effects.twinCarRect.left -= shiftDelta;
                    view.effects.twinCarRect.right -= shiftDelta;
                    view.effects.twinShadowRect.left -= shiftDelta;
                    view.effects.twinShadowRect.right -= shiftDelta;
                    view.effects.twinWheelRectA.left -= shiftDelta;
                    view.effects.twinWheelRectA.right -= shiftDelta;
                    view.effects.twinWheelRectB.left -= shiftDelta;
                    view.effects.twinWheelRectB.right -= shiftDelta;
                    view.effects.twinTyreRectA.left -= shiftDelta;
                    view.effects.twinTyreRectA.right -= shiftDelta;
                    view.effects.twinTyreRectB.left -= shiftDelta;
                    view.effects.twinTyreRectB.right -= shiftDelta;
                }
                view.shiftCount = shiftDistance;
            }
        }
            // The 0 to 100 time is recorded on the first tick whose speed is in the window, and
            // later ticks leave it alone.
            if(view.speedValue >= 99.8F && view.speedValue <= 102.0F && view.zeroHundredTime == 0.0F)
            view.zeroHundredTime = view.elapsedTime;

            // The time is scaled by the overshoot: 12.0 s at accelTotal 403 gives
            // 12.0/403*402.336, about 11.98 s. Because of the else-if chain, the half-mile and km
            // branches run only once the shorter marks already hold times.
            if(view.accelTotal >= 402.000F && view.quarterMileTime == 0.0F) {
                BackgroundRenderer.finishActive = true;
                view.quarterMileTime = (view.elapsedTime/view.accelTotal) * 402.336F;
            } else if(view.accelTotal >= 804.000F && view.halfMileTime == 0.0F) {
                BackgroundRenderer.finishActive = true;
                view.halfMileTime = (view.elapsedTime/view.accelTotal) * 804.672F;
            } else if(view.accelTotal >= 1000.0F && view.kmTime == 0.0F) {
                BackgroundRenderer.finishActive = true;
                view.kmTime = (view.elapsedTime/view.accelTotal) * 1000.0F;
            }

            // A nonzero savedTicks sets racing once more than 50 ticks (1 s) have passed since it.
            if(view.savedTicks != 0) {
                if((view.targetCount - view.savedTicks) > 50) view.racing = true;
            }

            // The sleep fills the rest of the 20 ms, and an overrun skips it. A 7 ms pass sleeps
            // 13 ms, or 18 ms when largeJump adds its one-off 5 ms.
            timeDiff = 20 - (System.currentTimeMillis() - beginTime);
            if(view.largeJump) {
                timeDiff += 5;
                view.largeJump = false;
            }
            if (timeDiff > 0) {
                try {
                    Thread.sleep(timeDiff);
                } catch (Exception exp) {
                    // Exceptions are printed and the loop carries on.
                    System.out.println(exp);
                }
            }
        }
    }
}
