/*
 * Holds one racer packet from the peer; flag marks it as received and not yet taken by the race
 * view.
 */
package com.example.dragrace;

public class RacerUpdate {
    boolean flag = false;
    int tableIndex = 0;
    int count = 0;
    byte curveCode = 0;
    Float distance = 0f;
}
